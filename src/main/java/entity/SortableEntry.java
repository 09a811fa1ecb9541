/*
 * One tag seen by an inventory: PC, EPC, TID and USER as hex text and bytes, RSSI and antenna
 * port as display text, and how often it was seen (1 for a new entry). Entries sort by
 * prefix + suffix, the PC and EPC hex.
 */
package entity;

public class SortableEntry {
    private String pc;
    private String epc;
    private byte[] epcBytes;
    private String tid;
    private byte[] tidBytes;
    private String user;
    private byte[] userBytes;
    private String rssi;
    private String antenna;
    private float epcTidRssi;
    private int epcTidAntennaPort;
    private int count = 1;
    private int phase;

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public void setEpcBytes(byte[] epcBytes) {
        this.epcBytes = epcBytes;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTidBytes(byte[] tidBytes) {
        this.tidBytes = tidBytes;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserBytes(byte[] userBytes) {
        this.userBytes = userBytes;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getAnt() {
        return antenna;
    }

    public void setAntenna(String antenna) {
        this.antenna = antenna;
    }

    public void setEpcTidRssi(float epcTidRssi) {
        this.epcTidRssi = epcTidRssi;
    }

    public void setEpcTidAntennaPort(int epcTidAntennaPort) {
        this.epcTidAntennaPort = epcTidAntennaPort;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPhase() {
        return phase;
    }

    public String getPrefix() {
        return pc;
    }

    public String getSuffix() {
        return epc;
    }
}
