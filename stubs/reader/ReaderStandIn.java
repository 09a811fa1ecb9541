/*
 * Stand-in for the UHF RFID reader device (no such reader exists on the machines this project is
 * built and tested on). It speaks the reader's frame protocol (A5 5A | length | command | payload |
 * XOR | 0D 0A, a reply carries command + 1) and answers from its own state: a few tags with their
 * reserved, EPC, TID and USER memory, passwords and lock bits, and the reader settings. What is
 * written is what later reads return. It is reached over TCP on the loopback address, through a
 * device file (one end of a socat pseudo-terminal pair) or through any other byte link a caller
 * hands to receive().
 */
package reader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReaderStandIn {

    /** Where replies and tag reports go. */
    public interface Link {
        void send(byte[] frame) throws IOException;
    }

    /** One tag: memory banks 0 reserved (kill and access password), 1 EPC (CRC, PC, EPC), 2 TID, 3 USER. */
    public static class Tag {
        public final byte[][] bank = new byte[4][];
        /** Lock state per field: 0 kill password, 1 access password, 2 EPC, 3 TID, 4 USER. */
        public final boolean[] locked = new boolean[5];

        public Tag(String epc, String tid, String user, String killPwd, String accessPwd) {
            bank[0] = hex(killPwd + accessPwd);
            byte[] e = hex(epc);
            bank[1] = new byte[4 + e.length];
            // The first word of the EPC bank, which Gen2 tags fill with a StoredCRC over PC and
            // EPC, stays zero here, and no later write recomputes it.
            bank[1][2] = (byte) ((e.length / 2) << 3);
            System.arraycopy(e, 0, bank[1], 4, e.length);
            bank[2] = hex(tid);
            bank[3] = hex(user);
        }

        /** PC word and EPC, as inventory reports them (the PC gives the EPC length). */
        byte[] pcAndEpc() {
            int len = 2 + ((bank[1][2] & 0xFF) >> 3) * 2;
            return Arrays.copyOfRange(bank[1], 2, Math.min(2 + len, bank[1].length));
        }

        String accessPwd() {
            return toHex(Arrays.copyOfRange(bank[0], 4, 8));
        }

        String killPwd() {
            return toHex(Arrays.copyOfRange(bank[0], 0, 4));
        }
    }

    public final List<Tag> tags = new ArrayList<>();
    public final int[] powers = new int[16];
    public int antennaMask = 0x0001;
    public int region = 0x01;
    public int hopKHz;
    public final byte[] gen2 = {0x00, 0x40, (byte) 0xF0, 0x10};
    public int continuousWave;
    public int linkProfile = 1;
    public int airProtocol;
    public int tagFocus;
    public int fastId;
    public int fastInventory;
    public int dataMode;
    public int userPtr;
    public int userLen;
    /** Select filter for inventory: bank, bit pointer, bit length, data; length 0 means none. */
    public int filterBank;
    public int filterPtr;
    public int filterLen;
    public byte[] filterData = new byte[0];
    public final byte[] localAddress = {(byte) 192, (byte) 168, 1, 100, 0x22, (byte) 0xB8};
    public final byte[] destAddress = {(byte) 192, (byte) 168, 1, 1, 0x1F, (byte) 0x90};
    public int workMode;
    public int beep = 1;
    public int relay;
    public final byte[] inputs = {0, 1};
    public final byte[] trigger = {0, 0, 10, 0, 20, 0};
    public final byte[] version = {1, 2, 3};
    public int temperatureCentiDegrees = 2650;
    public boolean inBootLoader;
    /** Room for firmware in the boot loader's flash; a block beyond it is refused. */
    public int flashSize = 256 * 1024;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public volatile boolean inventoryRunning;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private volatile Link link;
    private Thread inventoryThread;
    private ServerSocket server;
    private final List<java.io.Closeable> open = new ArrayList<>();

    public ReaderStandIn() {
        Arrays.fill(powers, 30);
        tags.add(new Tag("E2000017221101441890ABCD", "E2801160200074CF085D0A01",
                "1111222233334444555566667777888899990000AAAABBBBCCCCDDDDEEEEFFFF", "11111111", "00000000"));
        tags.add(new Tag("300833B2DDD9014000000001", "E2801160200074CF085D0A02",
                "0102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F20", "22222222", "12345678"));
        tags.add(new Tag("AABBCCDDEEFF001122334455", "E2801160200074CF085D0A03",
                "00000000000000000000000000000000000000000000000000000000000000FF", "33333333", "00000000"));
    }

    /** Serves the reader on 127.0.0.1 at the given port (0: any free port) and returns the port. */
    public synchronized int serveTcp(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    register(socket);
                    OutputStream out = socket.getOutputStream();
                    pump(socket.getInputStream(), frame -> {
                        synchronized (out) {
                            out.write(frame);
                            out.flush();
                        }
                    });
                } catch (IOException e) {
                    // closed: accept the next connection, or end with the server
                }
            }
        }, "reader-standin-tcp");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Serves the reader on a device file, e.g. one end of a socat pseudo-terminal pair. */
    public void serveDevice(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        FileOutputStream out = new FileOutputStream(path);
        register(in);
        register(out);
        Thread t = new Thread(() -> {
            try {
                pump(in, frame -> {
                    out.write(frame);
                    out.flush();
                });
            } catch (IOException e) {
                // device closed
            }
        }, "reader-standin-device");
        t.setDaemon(true);
        t.start();
    }

    /** The reader goes away: its server, connections and device files close and inventory stops. */
    public synchronized void shutDown() {
        inventoryRunning = false;
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (java.io.Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
    }

    private synchronized void register(java.io.Closeable c) {
        open.add(c);
    }

    private void pump(InputStream in, Link out) throws IOException {
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            receive(Arrays.copyOf(buf, n), out);
        }
    }

    /** Takes raw bytes from a link, answers every complete frame on that link. */
    public synchronized void receive(byte[] bytes, Link out) throws IOException {
        link = out;
        pending.write(bytes, 0, bytes.length);
        byte[] b = pending.toByteArray();
        int i = 0;
        while (i < b.length) {
            if ((b[i] & 0xFF) != 0xA5) {
                i++; // heartbeat bytes and noise
                continue;
            }
            if (b.length - i < 4) break;
            int len = (b[i + 2] & 0xFF) << 8 | b[i + 3] & 0xFF;
            if (len < 8) {
                i++;
                continue;
            }
            if (b.length - i < len) break;
            byte xor = 0;
            for (int k = i + 2; k < i + len - 3; k++) xor ^= b[k];
            if (b[i + 1] == 0x5A && xor == b[i + len - 3]) {
                int cmd = b[i + 4] & 0xFF;
                byte[] reply = handle(cmd, Arrays.copyOfRange(b, i + 5, i + len - 3));
                if (reply != null) out.send(frame(cmd + 1, reply));
                i += len;
            } else {
                i++;
            }
        }
        pending.reset();
        pending.write(b, i, b.length - i);
    }

    public static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 8];
        f[0] = (byte) 0xA5;
        f[1] = 0x5A;
        f[2] = (byte) (f.length >> 8);
        f[3] = (byte) f.length;
        f[4] = (byte) cmd;
        System.arraycopy(payload, 0, f, 5, payload.length);
        byte xor = 0;
        for (int k = 2; k < f.length - 3; k++) xor ^= f[k];
        f[f.length - 3] = xor;
        f[f.length - 2] = 0x0D;
        f[f.length - 1] = 0x0A;
        return f;
    }

    private static final byte[] OK = {1};
    private static final byte[] OK_TAG = {1, 0};
    private static final byte[] FAIL_TAG = {0, 1};

    /** Answers one request; null sends no reply. */
    byte[] handle(int cmd, byte[] p) {
        switch (cmd) {
            case 0x02: return version.clone();
            case 0x06: airProtocol = p[1] & 0xFF; return OK;
            case 0x10:
                powers[(p[1] & 0xFF) - 1] = ((p[2] & 0xFF) << 8 | p[3] & 0xFF) / 100;
                return OK;
            case 0x12: {
                byte[] r = new byte[1 + 16 * 5];
                for (int a = 0; a < 16; a++) {
                    int v = powers[a] * 100;
                    r[1 + a * 5] = (byte) (a + 1);
                    r[2 + a * 5] = r[4 + a * 5] = (byte) (v >> 8);
                    r[3 + a * 5] = r[5 + a * 5] = (byte) v;
                }
                return r;
            }
            case 0x14: hopKHz = (p[0] & 0xFF) << 16 | (p[1] & 0xFF) << 8 | p[2] & 0xFF; return OK;
            case 0x20: System.arraycopy(p, 0, gen2, 0, 4); return OK;
            case 0x22: return gen2.clone();
            case 0x24: continuousWave = p[0]; return OK;
            case 0x26: return new byte[]{(byte) continuousWave};
            case 0x28: antennaMask = (p[1] & 0xFF) << 8 | p[2] & 0xFF; return OK;
            case 0x2A: return new byte[]{(byte) (antennaMask >> 8), (byte) antennaMask};
            case 0x2C: region = p[1] & 0xFF; return OK;
            case 0x2E: return new byte[]{1, (byte) region};
            case 0x34: return new byte[]{1, (byte) (temperatureCentiDegrees >> 8), (byte) temperatureCentiDegrees};
            case 0x52: linkProfile = p[2] & 0xFF; return OK;
            case 0x54: return new byte[]{1, 0, (byte) linkProfile};
            case 0x5C: tagFocus = p[0]; return OK;
            case 0x60: fastId = p[0]; return OK;
            case 0x64: fastInventory = p[0]; return OK;
            case 0x66: return new byte[]{1, (byte) fastInventory};
            case 0x6E:
                filterBank = p[1];
                filterPtr = (p[2] & 0xFF) << 8 | p[3] & 0xFF;
                filterLen = (p[4] & 0xFF) << 8 | p[5] & 0xFF;
                filterData = Arrays.copyOfRange(p, 6, p.length);
                return OK;
            case 0x70:
                dataMode = p[1];
                if (dataMode == 2) {
                    userPtr = p[2] & 0xFF;
                    userLen = p[3] & 0xFF;
                }
                return OK;
            case 0x72: return new byte[]{1, (byte) dataMode, (byte) userPtr, (byte) userLen};
            case 0x74: reset(); return OK;
            case 0x80: {
                for (Tag t : tags) {
                    if (selected(t)) return report(t);
                }
                return new byte[0];
            }
            case 0x82: startInventory(); return null;
            case 0x84: return read(p);
            case 0x86: return write(p);
            case 0x88: return lock(p);
            case 0x8A: return kill(p);
            case 0x8C: inventoryRunning = false; return OK;
            case 0xA1: return network(p);
            case 0xC0: inBootLoader = (p[0] & 0xFF) == 0xEE; return OK;
            case 0xC2: firmware.reset(); return inBootLoader ? OK : new byte[]{0};
            case 0xC4:
                if (!inBootLoader || firmware.size() + p.length > flashSize) return new byte[]{0};
                firmware.write(p, 0, p.length);
                return OK;
            case 0xC6:
                if (!inBootLoader) return new byte[]{0};
                inBootLoader = false;
                return OK;
            default: return new byte[]{0};
        }
    }

    private byte[] network(byte[] p) {
        switch (p[0]) {
            case 1: System.arraycopy(p, 1, destAddress, 0, 6); return OK;
            case 2: return concat(new byte[]{2}, destAddress);
            case 3: System.arraycopy(p, 1, localAddress, 0, 6); return OK;
            case 4: return concat(new byte[]{4}, localAddress);
            case 5: workMode = p[1]; return OK;
            case 6: return new byte[]{6, (byte) workMode};
            case 7: beep = p[1]; return OK;
            case 8: return new byte[]{8, (byte) beep};
            case 9: relay = p[3]; return OK;
            case 10: return new byte[]{10, inputs[0], inputs[1]};
            case 11: System.arraycopy(p, 1, trigger, 0, 6); return OK;
            case 12: return concat(new byte[]{12}, trigger);
            default: return new byte[]{0};
        }
    }

    /** Factory settings; the tags stay. */
    private void reset() {
        ReaderStandIn d = new ReaderStandIn();
        System.arraycopy(d.powers, 0, powers, 0, 16);
        antennaMask = d.antennaMask;
        region = d.region;
        System.arraycopy(d.gen2, 0, gen2, 0, 4);
        continuousWave = fastId = tagFocus = fastInventory = dataMode = userPtr = userLen = filterLen = workMode = 0;
        linkProfile = d.linkProfile;
        beep = d.beep;
    }

    private void startInventory() {
        inventoryRunning = true;
        if (inventoryThread != null && inventoryThread.isAlive()) return;
        inventoryThread = new Thread(() -> {
            while (inventoryRunning) {
                try {
                    List<byte[]> reports = new ArrayList<>();
                    synchronized (this) {
                        for (Tag t : tags) {
                            if (selected(t)) reports.add(frame(0x83, report(t)));
                        }
                    }
                    for (byte[] r : reports) {
                        if (inventoryRunning && link != null) link.send(r);
                    }
                    Thread.sleep(50);
                } catch (IOException | InterruptedException e) {
                    inventoryRunning = false;
                }
            }
        }, "reader-standin-inventory");
        inventoryThread.setDaemon(true);
        inventoryThread.start();
    }

    /** Inventory record: PC, EPC, [TID, [USER words]] per the data mode, RSSI (2), antenna port (1). */
    private byte[] report(Tag t) {
        byte[] r = t.pcAndEpc();
        if (dataMode >= 1) r = concat(r, t.bank[2]);
        if (dataMode == 2) r = concat(r, range(t.bank[3], userPtr * 2, userLen * 2));
        // The RSSI is a fixed value set by the tag's position in the list, not a measured signal
        // as a real reader reports.
        int rssi = 65535 - 600 - tags.indexOf(t) * 25;
        int antenna = Integer.numberOfTrailingZeros(antennaMask) + 1;
        return concat(r, new byte[]{(byte) (rssi >> 8), (byte) rssi, (byte) antenna});
    }

    private boolean selected(Tag t) {
        return filterLen == 0 || matches(t, filterBank, filterPtr, filterLen, filterData);
    }

    private static boolean matches(Tag t, int bank, int ptr, int bits, byte[] data) {
        if (bank < 1 || bank > 3) return false;
        byte[] mem = t.bank[bank];
        for (int k = 0; k < bits; k++) {
            int pos = ptr + k;
            if (pos / 8 >= mem.length || k / 8 >= data.length) return false;
            int a = mem[pos / 8] >> (7 - pos % 8) & 1;
            int b = data[k / 8] >> (7 - k % 8) & 1;
            if (a != b) return false;
        }
        return true;
    }

    /**
     * Access request layout: password (4), filter bank, ptr (2), bit count (2), filter data; then
     * for read and write the memory bank, word pointer (2) and word count (2).
     */
    private static final class Access {
        String pwd;
        Tag tag;
        int rest;
        int bank;
        int ptr;
        int cnt;
    }

    private Access access(byte[] p) {
        Access a = new Access();
        a.pwd = toHex(Arrays.copyOfRange(p, 0, 4));
        int fBank = p[4];
        int fPtr = (p[5] & 0xFF) << 8 | p[6] & 0xFF;
        int fCnt = (p[7] & 0xFF) << 8 | p[8] & 0xFF;
        int fBytes = fCnt == 0 ? 0 : (fCnt + 7) / 8;
        byte[] fData = Arrays.copyOfRange(p, 9, 9 + fBytes);
        a.rest = 9 + fBytes;
        if (p.length >= a.rest + 5) {
            a.bank = p[a.rest];
            a.ptr = (p[a.rest + 1] & 0xFF) << 8 | p[a.rest + 2] & 0xFF;
            a.cnt = (p[a.rest + 3] & 0xFF) << 8 | p[a.rest + 4] & 0xFF;
        }
        for (Tag t : tags) {
            if (fCnt == 0 || matches(t, fBank, fPtr, fCnt, fData)) {
                a.tag = t;
                break;
            }
        }
        return a;
    }

    /** A password of zeros leaves the tag open; any other must be its access password (secured). */
    private static int state(Access a) {
        if (a.tag == null) return -1;
        if (a.pwd.equals("00000000")) return 0;
        return a.pwd.equals(a.tag.accessPwd()) ? 1 : -1;
    }

    private static int field(int bank, int wordPtr) {
        return bank == 0 ? (wordPtr < 2 ? 0 : 1) : bank + 1;
    }

    /** Whether the request's memory area can be reached: -1 no, else the tag's state (0 open, 1 secured). */
    private static int reach(Access a) {
        int s = state(a);
        if (s < 0 || a.bank < 0 || a.bank > 3) return -1;
        return a.cnt == 0 || (a.ptr + a.cnt) * 2 > a.tag.bank[a.bank].length ? -1 : s;
    }

    private byte[] read(byte[] p) {
        Access a = access(p);
        int s = reach(a);
        if (s < 0 || a.bank == 0 && a.tag.locked[field(0, a.ptr)] && s == 0) return FAIL_TAG;
        return concat(new byte[]{1, 0, (byte) (a.cnt >> 8), (byte) a.cnt}, range(a.tag.bank[a.bank], a.ptr * 2, a.cnt * 2));
    }

    private byte[] write(byte[] p) {
        Access a = access(p);
        int s = reach(a);
        if (s < 0 || p.length < a.rest + 5 + a.cnt * 2) return FAIL_TAG;
        if (a.tag.locked[field(a.bank, a.ptr)] && s == 0) return FAIL_TAG;
        System.arraycopy(p, a.rest + 5, a.tag.bank[a.bank], a.ptr * 2, a.cnt * 2);
        return OK_TAG;
    }

    /** Lock payload: 20 bits, mask pairs in bits 19..10 and action pairs in bits 9..0 (kill, access, EPC, TID, USER). */
    private byte[] lock(byte[] p) {
        Access a = access(p);
        if (state(a) != 1) return FAIL_TAG;
        // Only the first bit of each two-bit mask and action pair is read. So the Gen2 permalock
        // bit is ignored here, and a field locked with it can still be unlocked, unlike on a real
        // Gen2 tag.
        int code = (p[a.rest] & 0x0F) << 16 | (p[a.rest + 1] & 0xFF) << 8 | p[a.rest + 2] & 0xFF;
        for (int f = 0; f < 5; f++) {
            if ((code >> (19 - 2 * f) & 1) == 1) {
                a.tag.locked[f] = (code >> (9 - 2 * f) & 1) == 1;
            }
        }
        return OK_TAG;
    }

    /** Kill: the password given must be the tag's kill password, and that must not be zero. */
    private byte[] kill(byte[] p) {
        Access a = access(p);
        if (a.tag == null || a.pwd.equals("00000000") || !a.pwd.equals(a.tag.killPwd())) return FAIL_TAG;
        tags.remove(a.tag);
        return OK_TAG;
    }

    private static byte[] range(byte[] mem, int from, int len) {
        return Arrays.copyOfRange(mem, Math.min(from, mem.length), Math.min(from + len, mem.length));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
