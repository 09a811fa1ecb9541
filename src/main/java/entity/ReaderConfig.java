/*
 * How an inventory tag record is parsed. The enabled flag is the one isGetTid reads: when set,
 * a record ends with RSSI (2 bytes) and the antenna port (1 byte), otherwise with RSSI only.
 */
package entity;

public class ReaderConfig {
    private boolean getTid;
    private InventoryParam inventoryParam;
    private int inventoryMode;

    public void setEnabled(boolean enabled) {
        this.getTid = enabled;
    }

    public boolean isGetTid() {
        return getTid;
    }

    public InventoryParam getInventoryParam() {
        return inventoryParam;
    }

    public void setInventoryParam(InventoryParam inventoryParam) {
        this.inventoryParam = inventoryParam;
    }

    public int getInventoryMode() {
        return inventoryMode;
    }
}
