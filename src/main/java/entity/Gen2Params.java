/*
 * The Gen2 air-interface settings, in the order the reader packs them: target, action, T, Q,
 * startQ, minQ, maxQ, dr, coding, P, Sel, Session, G, linkFrequency.
 */
package entity;

/**
 * UhfUsbReader.getGen2 fills each field from one position of the reply, index 0 to 13 in the
 * header comment's order, and setGen2 reads them back in that order for command 32.
 */
public class Gen2Params {
    /**
     * Every field starts at 0, so a fresh instance passed to setGen2 sends fourteen zero values.
     */
    private int target;
    private int action;
    private int t;
    private int q;
    /**
     * getGen2 passes char values to these setters, so fields read back from the reader hold 0 to
     * 65535.
     */
    private int startQ;
    private int minQ;
    private int maxQ;
    private int dr;
    private int coding;
    private int p;
    private int sel;
    private int session;
    private int g;
    /**
     * setGen2 casts each value to char before building the command, keeping only the low 16 bits:
     * 65537 arrives as 1 and -1 as 65535.
     */
    private int linkFrequency;

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getQ() {
        return q;
    }

    public void setQ(int q) {
        this.q = q;
    }

    public int getStartQ() {
        return startQ;
    }

    public void setStartQ(int startQ) {
        this.startQ = startQ;
    }

    public int getMinQ() {
        return minQ;
    }

    public void setMinQ(int minQ) {
        this.minQ = minQ;
    }

    public int getMaxQ() {
        return maxQ;
    }

    public void setMaxQ(int maxQ) {
        this.maxQ = maxQ;
    }

    public int getDr() {
        return dr;
    }

    public void setDr(int dr) {
        this.dr = dr;
    }

    public int getCoding() {
        return coding;
    }

    public void setCoding(int coding) {
        this.coding = coding;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getSel() {
        return sel;
    }

    public void setSel(int sel) {
        this.sel = sel;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getLinkFrequency() {
        return linkFrequency;
    }

    /**
     * Stores the value as given; the narrowing to char happens only in setGen2.
     */
    public void setLinkFrequency(int linkFrequency) {
        this.linkFrequency = linkFrequency;
    }
}
