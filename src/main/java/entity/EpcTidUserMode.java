/*
 * The inventory data mode: 0 = EPC, 1 = EPC+TID, 2 = EPC+TID+USER. In mode 2 the user bank is
 * read from word userPtr for userLen words.
 */
package entity;

/**
 * No setters: fields are written only by Builder.build, which maps offset to userPtr and length to
 * userLen.
 */
public class EpcTidUserMode {
    private int mode;
    private int userPtr;
    private int userLen;

    public int getMode() {
        return mode;
    }

    public int getUserPtr() {
        return userPtr;
    }

    public int getUserLen() {
        return userLen;
    }

    /**
     * Unset values stay 0, so an empty Builder builds mode 0 (EPC) with userPtr 0 and userLen 0.
     */
    public static class Builder {
        private int mode;
        private int offset;
        private int length;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setLength(int length) {
            this.length = length;
            return this;
        }

        /**
         * Each call makes a new object from the current values, so one Builder can build several;
         * the mode is not range-checked.
         */
        public EpcTidUserMode build() {
            EpcTidUserMode result = new EpcTidUserMode();
            result.mode = mode;
            result.userPtr = offset;
            result.userLen = length;
            return result;
        }
    }
}
