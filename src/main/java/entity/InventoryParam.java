/*
 * Options for starting an inventory. The options stay null until a builder is applied; the two
 * option flags choose the start frame's mode bytes. The tag-data flags tell the tag parser which
 * extra trailer follows TID/USER; null means none.
 */
package entity;

public class InventoryParam {
    private Options options;
    private TagDataFlags tagDataFlags;

    public void apply(InventoryParamBuilder builder) {
        options = builder.options;
    }

    public Options getOptions() {
        return options;
    }

    public TagDataFlags getTagDataFlags() {
        return tagDataFlags;
    }

    public static class Options {
        private boolean enabled;
        private boolean extended;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isExtended() {
            return extended;
        }
    }

    public static class TagDataFlags {
        private boolean antennaPortEnabled;
        private boolean rssiEnabled;

        public boolean isAntennaPortEnabled() {
            return antennaPortEnabled;
        }

        public boolean isRssiEnabled() {
            return rssiEnabled;
        }
    }

    public static class InventoryParamBuilder {
        private final Options options = new Options();

        public InventoryParamBuilder setEnabled(boolean enabled) {
            options.enabled = enabled;
            return this;
        }
    }
}
