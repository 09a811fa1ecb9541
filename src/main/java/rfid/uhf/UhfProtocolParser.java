/*
 * Builds command frames for a UHF RFID reader and decodes the payloads of its replies. Each
 * buildCommandN method lays out a command-specific payload and hands it, with command code N, to
 * buildFrame, which adds the A5 5A header, a two-byte total length, an XOR check byte and a CR LF
 * trailer. The reply methods take a payload already cut out of a frame; many read a first byte of
 * 1 as success, while parseInventoryList expects a first byte of 0. parseTagFrame decodes one tag
 * record and uses the ReaderConfig flags to decide which trailing bytes carry RSSI, antenna or
 * TID-related values. No method reads state left by an earlier call, so calls may come in any
 * order.
 */
package rfid.uhf;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import types.Antenna;
import entity.AntennaPower;
import entity.InventoryParam;
import entity.ReaderConfig;
import entity.SortableEntry;
import logging.DebugLog;
import protocol.Protocol;
import uhf.TagDataParser;
import util.HexUtils;

public abstract class UhfProtocolParser {
    /**
     * Tag passed to DebugLog by log(); every message from this class also gets a fixed prefix
     * there.
     */
    private String logTag = "UHFProtocolParseByJava_qcom";

    /**
     * Named array offsets used by the reply parsers in place of literal indexes.
     */
    final int index0 = 0;
    final int index1 = 1;
    final int index2 = 2;
    final int index3 = 3;
    final int index4 = 4;
    final int index5 = 5;
    final int index6 = 6;
    final int index7 = 7;
    final int index8 = 8;

    /**
     * Frame start and end byte values; buildFrame writes the same values as the literals -91, 90,
     * 13 and 10.
     */
    final int frameHeadHigh = 0xA5;
    final int frameHeadLow = 0x5A;
    final int carriageReturn = 0x0D;
    final int lineFeed = 0x0A;

    ArrayList entries = new ArrayList();

    /**
     * Shared by nearly every build and parse method, so the output of all of them goes through
     * DebugLog under one tag.
     */
    protected void log(String str) {
        DebugLog.debug(logTag, "UHFProtocolParseFromJava==>" + str);
    }

    /**
     * Decodes a per-antenna power reply into a list of 16 AntennaPower entries when at least one
     * entry is present. Null or empty input throws IllegalArgumentException, while a short reply
     * or a first byte other than 0 returns null. Each entry is 5 bytes starting at index 1: an
     * antenna number, then a big-endian power value in hundredths that buildCommand16 writes as
     * power*100. The two bytes after that are skipped.
     */
    public List parseInventoryList(byte[] data) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }
        // A first byte of 0 is read here as the success status, unlike the parsers below, which
        // test for 1.
        if (data.length < 4 || data[index0] != 0x00) {
            return null;
        }
        if (data.length >= index4) {
            // Counts only whole 5-byte entries after the status byte. For example, an 11-byte
            // reply gives (11-1)/5 = 2 entries, and any leftover bytes are ignored.
            int antennaCount = (data.length - 1) / (1 + 2 + 2);
            ArrayList<AntennaPower> list = new ArrayList<>();
            int powerLast = 0;
            for (int i = 0; i < antennaCount; i++) {
                int value = data.length;
                if (value >= index2 + i * 5) {
                    int antennaNo = data[index1 + i * 5];
                    // Antenna number 0 is treated as antenna 1.
                    if (antennaNo == 0) antennaNo = 1;
                    // Example: power bytes 0B B8 give 11*256 + 184 = 3000, and 3000/100 = 30. The
                    // & 0xFF keeps each byte unsigned.
                    int power = ((data[index1 + i * 5 + 1] & 0xFF) * 256 + (data[index1 + i * 5 + 2] & 0xFF)) / 100;
                    // The power of antenna 1 becomes the fallback for zero-power entries after it
                    // and for antennas the reply leaves out. Because it is set only when antenna 1
                    // is reached, a zero-power entry listed before antenna 1 keeps 0.
                    if (antennaNo == 1) {
                        powerLast = power;
                    }
                    if (power == 0) power = powerLast;
                    AntennaPower inventoryAntennaPower = new AntennaPower();
                    inventoryAntennaPower.setAntenna(Antenna.fromValue(antennaNo));
                    inventoryAntennaPower.setPower(power);
                    list.add(inventoryAntennaPower);
                }
            }

            // Fill in every antenna from 1 to 16 that the reply did not list
            if (list.size() > 0) {
                // Antennas missing from the reply get powerLast. So a reply listing only antenna 1
                // at 30 yields 16 entries that all carry 30, with the listed one first.
                for (int i = 1; i <= 16; i++) {
                    boolean hasD = false;
                    for (int j = 0; j < list.size(); j++) {
                        if (i == list.get(j).getAnt().getValue()) {
                            hasD = true;
                            break;
                        }
                    }
                    if (!hasD) {
                        AntennaPower inventoryAntennaPower = new AntennaPower();
                        inventoryAntennaPower.setAntenna(Antenna.fromValue(i));
                        inventoryAntennaPower.setPower(powerLast);
                        list.add(inventoryAntennaPower);
                    }
                }
            }
            return list;
        }
        return null;
    }

    public byte[] buildCommand2() {
        byte[] buffer = new byte[0];
        return buildFrame(2, buffer);
    }


    /**
     * Two-byte payload: a 0 followed by the low byte of value.
     */
    public byte[] buildCommand6(int value) {
        byte[] buffer = new byte[2];
        buffer[0] = 0;
        buffer[1] = (byte) value;
        return buildFrame(6, buffer);
    }

    /**
     * Payload 02, the antenna, then power*100 twice as big-endian 16 bits. For example, antenna 1
     * at power 30 gives 3000 = 0x0BB8 and the payload 02 01 0B B8 0B B8. Powers above 655 overflow
     * the 16 bits.
     */
    public byte[] buildCommand16(int antenna, int power) {
        byte[] buffer = new byte[6];
        int value = power * 100;
        buffer[0] = 2;
        buffer[1] = (byte) antenna;
        buffer[2] = (byte) (value >> 8 & 0xff);
        buffer[3] = (byte) (value & 0xff);
        // the same 16-bit value is written a second time
        buffer[4] = buffer[2];
        buffer[5] = buffer[3];
        return buildFrame(16, buffer);
    }

    public byte[] buildCommand18() {
        byte[] buffer = new byte[0];
        return buildFrame(18, buffer);
    }

    /**
     * Sends value as three big-endian bytes and drops anything above 24 bits. For example,
     * 0x012345 becomes 01 23 45.
     */
    public byte[] buildCommand20(int value) {
        byte[] buffer = {(byte) (value >> 16 & 0xff), (byte) (value >> 8 & 0xff), (byte) (value & 0xff)};
        return buildFrame(20, buffer);
    }

    /**
     * Payload 00, a length byte of 2, then the param and value bytes. It uses the same command
     * code 112 as buildCommand112 and buildCommand112Reset, but with a longer payload.
     */
    public byte[] buildCommand112Params(int param, int value) {
        int paramLen = 2;
        byte[] buffer = new byte[paramLen + 2];
        buffer[0] = 0;
        buffer[1] = (byte) paramLen;
        buffer[paramLen] = (byte) param;
        buffer[paramLen + 1] = (byte) value;
        return buildFrame(112, buffer);
    }

    /**
     * Returns 1 or 0 from the second byte when the first byte is 1. It returns -1 for null, a
     * reply shorter than 2 bytes, a failed status, or a second byte other than 0 or 1.
     */
    public int parseFastInventoryMode(byte[] data) {
        log("responseSetFastInventoryMode!");
        int result = -1;
        if (data != null && data.length >= 2) {
            if (data[0] == 1) {
                if (data[1] == 1) {
                    result = 1;
                } else if (data[1] == 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Success is a first byte of 1. Null or empty input gives false.
     */
    public boolean isSetFastInventoryModeSuccess(byte[] data) {
        log("responseSetFastInventoryMode!");
        return data != null && data.length >= 1 && data[0] == 1;
    }

    /**
     * Packs fourteen small fields into 4 bytes. Each char is masked to its field width (3, 3, 1,
     * 1, 4, 4, 4, 1, 2, 1, 2, 2, 1, 3 bits), so higher bits are dropped instead of spilling into
     * the next field.
     */
    public byte[] buildCommand32(char param0, char param1, char param2, char param3, char param4, char param5, char param6, char param7, char param8, char param9, char param10, char param11, char param12, char param13) {
        // packed as parseQueryParams unpacks them
        byte[] buffer = new byte[4];
        // Byte 0 holds param0 in bits 7-5, param1 in bits 4-2, param2 in bit 1 and param3 in bit
        // 0. For example, values 5, 1, 1, 0 give 0xA6.
        buffer[0] = (byte) ((param0 & 7) << 5 | (param1 & 7) << 2 | (param2 & 1) << 1 | (param3 & 1));
        buffer[1] = (byte) ((param4 & 15) << 4 | (param5 & 15));
        buffer[2] = (byte) ((param6 & 15) << 4 | (param7 & 1) << 3 | (param8 & 3) << 1 | (param9 & 1));
        buffer[3] = (byte) ((param10 & 3) << 6 | (param11 & 3) << 4 | (param12 & 1) << 3 | (param13 & 7));
        return buildFrame(32, buffer);
    }

    public byte[] buildCommand34() {
        byte[] buffer = new byte[0];
        return buildFrame(34, buffer);
    }

    /**
     * One-byte payload holding the low byte of flag.
     */
    public byte[] buildCommand36(char flag) {
        byte[] buffer = new byte[1];
        buffer[0] = (byte) flag;
        return buildFrame(36, buffer);
    }

    public byte[] buildCommand38() {
        byte[] buffer = new byte[0];
        return buildFrame(38, buffer);
    }

    /**
     * Two-byte payload: a 1 followed by the low byte of value.
     */
    public byte[] buildCommand44(int value) {
        byte[] buffer = new byte[2];
        buffer[0] = 1;
        buffer[1] = (byte) value;
        return buildFrame(44, buffer);
    }

    public byte[] buildCommand46() {
        byte[] buffer = new byte[0];
        return buildFrame(46, buffer);
    }

    public byte[] buildCommand52() {
        byte[] buffer = new byte[0];
        return buildFrame(52, buffer);
    }

    /**
     * Three-byte payload 00 01 followed by the low byte of value.
     */
    public byte[] buildCommand82(int value) {
        byte[] buffer = new byte[3];
        buffer[0] = 0;
        buffer[1] = 1;
        buffer[2] = (byte) value;
        return buildFrame(82, buffer);
    }

    /**
     * Fixed payload 00 01 under code 112. buildCommand112Reset sends 00 00 under the same code.
     */
    public byte[] buildCommand112() {
        byte[] buffer = {0, 1};
        return buildFrame(112, buffer);
    }

    public byte[] buildCommand112Reset() {
        byte[] buffer = {0, 0};
        return buildFrame(112, buffer);
    }

    /**
     * Payload is the low byte of value followed by a 0.
     */
    public byte[] buildCommand92(int value) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) value;
        buffer[1] = 0;
        return buildFrame(92, buffer);
    }

    public byte[] buildCommand96(char flag) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) flag;
        buffer[1] = 0;
        return buildFrame(96, buffer);
    }


    public byte[] buildCommand84() {
        byte[] buffer = new byte[0];
        return buildFrame(84, buffer);
    }

    /**
     * One byte: 1 for enable, 0 otherwise.
     */
    public byte[] buildCommand100(boolean enable) {
        byte[] buffer = {(byte) (enable ? 1 : 0)};
        return buildFrame(100, buffer);
    }

    /**
     * Sends two zero bytes as the payload, not an empty one.
     */
    public byte[] buildCommand102() {
        byte[] buffer = new byte[2];
        return buildFrame(102, buffer);
    }

    /**
     * Builds a filter command: 00, bank, a 16-bit pointer, a 16-bit length in bits, then
     * ceil(dataLen/8) bytes taken from the hex string. It returns null for negative dataLen, for a
     * positive dataLen with empty data, or when dataLen needs more bits than the hex digits hold.
     */
    public byte[] buildCommand110(char bank, int ptr, int dataLen, String data) {
        log("setFilterSendData ufBank:" + (int) bank);
        log("setFilterSendData ufPtr:" + ptr);
        log("setFilterSendData datalen:" + dataLen);
        log("setFilterSendData databuf:" + data);
        if (dataLen >= 0 && dataLen >= 0) {
            if (dataLen > 0) {
                if (HexUtils.isNullOrEmpty(data)) {
                    return null;
                }
                // Each hex digit carries 4 bits. For example, "ABC" holds 12 bits, so a dataLen of
                // 13 is refused.
                if (dataLen > data.length() * 4) {
                    log("setFilterSendData datalen> databuf.length()*4");
                    return null;
                }
                // Appends a 0 digit so that hexToBytes receives whole bytes. For example, "ABC"
                // becomes "ABC0", which gives AB C0.
                if (data.length() % 2 != 0) {
                    data = data + "0";
                }
            } else {
                // With a zero length no data bytes are copied, since both the loop and the
                // remainder check below see 0. The placeholder only gives hexToBytes something to
                // convert.
                data = "00";
            }
            byte[] dataBytes = HexUtils.hexToBytes(data);
            byte[] buffer = new byte[1024];
            int byteIndex = 0;
            buffer[0] = 0;
            buffer[1] = (byte) bank;
            // Pointer and length are split big-endian. This holds for values below 65536, and
            // higher bits are lost in the (byte) casts.
            buffer[2] = (byte) (ptr / 256);
            buffer[3] = (byte) (ptr % 256);
            buffer[4] = (byte) (dataLen / 256);
            buffer[5] = (byte) (dataLen % 256);
            int index = 6;
            // Worked example: dataLen 12 copies 12/8 = 1 full byte (AB), and the remainder of 4
            // bits then copies C0. The payload is 00 bank ptrHi ptrLo 00 0C AB C0.
            while (byteIndex < dataLen / 8) {
                buffer[index] = dataBytes[byteIndex];
                byteIndex++;
                index++;
            }
            // a partial last byte is sent whole
            if (dataLen % 8 > 0) {
                buffer[index] = dataBytes[byteIndex];
                index++;
            }
            // The payload is trimmed to the bytes actually written. The fixed 1024-byte work
            // buffer limits the data part to 1018 bytes.
            return buildFrame(110, Arrays.copyOf(buffer, index));
        }
        return null;
    }

    public byte[] buildCommand114(char first, char second) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) first;
        buffer[1] = (byte) second;
        return buildFrame(114, buffer);
    }

    public byte[] buildCommand128() {
        byte[] buffer = new byte[0];
        return buildFrame(128, buffer);
    }

    /**
     * Copies only the first two bytes, so data must hold at least two.
     */
    public byte[] buildCommand130(byte[] data) {
        byte[] buffer = new byte[2];
        buffer[0] = data[0];
        buffer[1] = data[1];
        return buildFrame(130, buffer);
    }

    /**
     * Builds a tag read: 4 password bytes, a filter (bank, 16-bit pointer, 16-bit bit count,
     * filter bytes), then the target bank, 16-bit pointer and 16-bit count. The password must be
     * exactly 4 bytes after hex decoding. Negative target values throw IllegalArgumentException.
     */
    public byte[] buildCommand132(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt) {
        byte[] pwd = HexUtils.hexToBytes(accessPwd);
        if (pwd == null || pwd.length != 4) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }
        int filterIndex = 0;
        byte[] filter;
        // A zero filterCnt means no filter. Bank 1 and pointer 0 are sent with a count of 0, and
        // no filter bytes are written, so the payload is always 14 bytes.
        if (filterCnt == 0) {
            filter = new byte[1];
            filterPtr = 0;
            filterBank = 1;
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            filter = HexUtils.hexToBytes(filterData);
            if (filter == null || filter.length == 0) {
                throw new IllegalArgumentException("filterData cannot be empty!");
            }
            // Number of whole bytes needed for filterCnt bits, rounded up. For example, 96 bits
            // need 12 bytes and 100 bits need 13.
            int filterBytes = filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1);
            if (filter.length < filterBytes) {
                throw new IllegalArgumentException("filterCnt error !");
            }
        }
        byte[] buffer = new byte[1024];
        buffer[0] = pwd[0];
        buffer[1] = pwd[1];
        buffer[2] = pwd[2];
        buffer[3] = pwd[3];
        buffer[4] = (byte) filterBank;
        buffer[5] = (byte) (filterPtr / 256);
        buffer[6] = (byte) (filterPtr % 256);
        buffer[7] = (byte) (filterCnt / 256);
        buffer[8] = (byte) (filterCnt % 256);
        int index = 9;
        // Copies the full filter bytes, and the check below adds one more for a partial byte. This
        // is the same scheme buildCommand110 uses.
        while (filterIndex < filterCnt / 8) {
            buffer[index] = filter[filterIndex];
            filterIndex++;
            index++;
        }
        if (filterCnt % 8 > 0) {
            buffer[index] = filter[filterIndex];
            index++;
        }
        // The target fields follow right after the variable-length filter. With a 96-bit filter
        // they start at offset 9 + 12 = 21, and the payload is 26 bytes.
        buffer[index] = (byte) bank;
        buffer[index + 1] = (byte) (ptr / 256);
        buffer[index + 2] = (byte) (ptr % 256);
        buffer[index + 3] = (byte) (cnt / 256);
        buffer[index + 4] = (byte) (cnt % 256);
        return buildFrame(132, Arrays.copyOf(buffer, index + 5));
    }

    /**
     * Builds a tag write with the same password and filter layout as buildCommand132, followed by
     * cnt 16-bit words of data. writeData must be a non-empty hex string whose length is a
     * multiple of 4, that is, whole words.
     */
    public byte[] buildCommand134(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String writeData) {
        byte[] pwd = HexUtils.hexToBytes(accessPwd);
        if (pwd == null || pwd.length != 4) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }
        if (writeData == null || writeData.length() == 0) {
            throw new IllegalArgumentException("writeData is Empty!");
        }
        if (writeData.length() % 4 != 0) {
            throw new IllegalArgumentException("writeData length err!");
        }
        byte[] writeBytes = HexUtils.hexToBytes(writeData);
        // cnt counts 16-bit words, so 2*cnt bytes are sent. Any extra bytes in writeData are
        // ignored. For example, cnt 1 with "11223344" sends only 11 22, while cnt 3 with the same
        // string throws IllegalArgumentException.
        int writeLen = cnt * 2;
        if (writeBytes.length < writeLen) {
            throw new IllegalArgumentException("writeData cnt error!");
        }
        int writeIndex = 0;
        byte[] filter;
        // A zero filter count again sends bank 1, pointer 0 and no filter bytes.
        if (filterCnt == 0) {
            filter = new byte[1];
            filterPtr = 0;
            filterBank = 1;
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            filter = HexUtils.hexToBytes(filterData);
            if (filter == null || filter.length == 0) {
                throw new IllegalArgumentException("filterCnt error !");
            }
            int filterBytes = filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1);
            if (filter.length < filterBytes) {
                throw new IllegalArgumentException("filterCnt error 2!");
            }
        }
        byte[] buffer = new byte[1024];
        buffer[0] = pwd[0];
        buffer[1] = pwd[1];
        buffer[2] = pwd[2];
        buffer[3] = pwd[3];
        buffer[4] = (byte) filterBank;
        buffer[5] = (byte) (filterPtr / 256);
        buffer[6] = (byte) (filterPtr % 256);
        buffer[7] = (byte) (filterCnt / 256);
        buffer[8] = (byte) (filterCnt % 256);
        int index = 9;
        int filterIndex = 0;
        while (filterIndex < filterCnt / 8) {
            buffer[index] = filter[filterIndex];
            filterIndex++;
            index++;
        }
        if (filterCnt % 8 > 0) {
            buffer[index] = filter[filterIndex];
            index++;
        }
        buffer[index] = (byte) bank;
        buffer[index + 1] = (byte) (ptr / 256);
        buffer[index + 2] = (byte) (ptr % 256);
        buffer[index + 3] = (byte) (cnt / 256);
        buffer[index + 4] = (byte) (cnt % 256);
        int dataIndex = index + 5;
        // The write data follows the 5 target bytes. The payload ends at dataIndex = 9 + filter
        // bytes + 5 + 2*cnt.
        while (writeIndex < writeLen) {
            buffer[dataIndex] = writeBytes[writeIndex];
            writeIndex++;
            dataIndex++;
        }
        return buildFrame(134, Arrays.copyOf(buffer, dataIndex));
    }

    /**
     * Builds a lock command: the password and filter, in the same layout as buildCommand132,
     * followed by a lock code that must decode to exactly 3 bytes.
     */
    public byte[] buildCommand136(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, String lockCode) {
        byte[] pwd = HexUtils.hexToBytes(accessPwd);
        byte[] lock = HexUtils.hexToBytes(lockCode);
        if (pwd == null || pwd.length != 4) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }
        if (lock == null || lock.length != 3) {
            throw new IllegalArgumentException("lockCode error !");
        }
        byte[] filter;
        if (filterCnt == 0) {
            filter = new byte[1];
            filterPtr = 0;
            filterBank = 1;
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            filter = HexUtils.hexToBytes(filterData);
            if (filter == null || filter.length == 0) {
                throw new IllegalArgumentException("ufilterData cannot be empty!");
            }
            int filterBytes = filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1);
            if (filter.length < filterBytes) {
                throw new IllegalArgumentException("filterCnt error !");
            }
        }
        byte[] buffer = new byte[1024];
        buffer[0] = pwd[0];
        buffer[1] = pwd[1];
        buffer[2] = pwd[2];
        buffer[3] = pwd[3];
        buffer[4] = (byte) filterBank;
        buffer[5] = (byte) (filterPtr / 256);
        buffer[6] = (byte) (filterPtr % 256);
        buffer[7] = (byte) (filterCnt / 256);
        buffer[8] = (byte) (filterCnt % 256);
        int index = 9;
        int filterIndex = 0;
        while (filterIndex < filterCnt / 8) {
            buffer[index] = filter[filterIndex];
            filterIndex++;
            index++;
        }
        if (filterCnt % 8 > 0) {
            buffer[index] = filter[filterIndex];
            index++;
        }
        // The 3 lock bytes follow the filter directly, so with no filter the payload is 12 bytes.
        buffer[index] = lock[0];
        buffer[index + 1] = lock[1];
        buffer[index + 2] = lock[2];
        return buildFrame(136, Arrays.copyOf(buffer, index + 3));
    }

    /**
     * Builds a command carrying only the password and filter, in the same layout as
     * buildCommand132. With no filter the payload is 9 bytes.
     */
    public byte[] buildCommand138(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
        byte[] pwd = HexUtils.hexToBytes(accessPwd);
        if (pwd == null || pwd.length != 4) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }
        int filterIndex = 0;
        byte[] filter;
        if (filterCnt == 0) {
            filter = new byte[1];
            filterPtr = 0;
            filterBank = 1;
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            filter = HexUtils.hexToBytes(filterData);
            if (filter == null || filter.length == 0) {
                throw new IllegalArgumentException("filterData cannot be empty!");
            }
            int filterBytes = filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1);
            if (filter.length < filterBytes) {
                throw new IllegalArgumentException("filterCnt error !");
            }
        }
        byte[] buffer = new byte[1024];
        buffer[0] = pwd[0];
        buffer[1] = pwd[1];
        buffer[2] = pwd[2];
        buffer[3] = pwd[3];
        buffer[4] = (byte) filterBank;
        buffer[5] = (byte) (filterPtr / 256);
        buffer[6] = (byte) (filterPtr % 256);
        buffer[7] = (byte) (filterCnt / 256);
        buffer[8] = (byte) (filterCnt % 256);
        int index = 9;
        while (filterIndex < filterCnt / 8) {
            buffer[index] = filter[filterIndex];
            filterIndex++;
            index++;
        }
        if (filterCnt % 8 > 0) {
            buffer[index] = filter[filterIndex];
            index++;
        }
        return buildFrame(138, Arrays.copyOf(buffer, index));
    }

    public byte[] buildCommand140() {
        byte[] buffer = new byte[0];
        return buildFrame(140, buffer);
    }

    /**
     * Modes 0 to 3 each map to a fixed byte value. Any other mode leaves the payload byte at 0.
     */
    public byte[] buildCommand192(char mode) {
        byte[] buffer = new byte[1];
        if (mode == 1) {
            buffer[0] = (byte) 204;
        } else if (mode == 0) {
            buffer[0] = (byte) 238;
        } else if (mode == 2) {
            buffer[0] = (byte) 187;
        } else if (mode == 3) {
            buffer[0] = (byte) 170;
        }

        return buildFrame(192, buffer);
    }

    public byte[] buildCommand194() {
        byte[] buffer = new byte[0];
        return buildFrame(194, buffer);
    }

    /**
     * The payload is always 64 bytes. Shorter data is zero-padded and longer data is cut at 64, so
     * the frame is always 72 bytes. Null data returns null.
     */
    public byte[] buildCommand196Padded(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] buffer = new byte[64];
        for (int i = 0; i < 64; ++i) {
            if (data.length > i) {
                buffer[i] = data[i];
            }
        }
        return buildFrame(196, buffer);
    }

    public byte[] buildCommand198() {
        byte[] buffer = new byte[0];
        return buildFrame(198, buffer);
    }

    public byte[] buildCommand200() {
        byte[] buffer = new byte[0];
        return buildFrame(200, buffer);
    }

    public byte[] buildEmptyData() {
        return HexUtils.hexToBytes("");
    }


    // Frame: A5 5A, total length (2 bytes), command, payload, XOR of bytes from index 2, CR LF
    public byte[] buildFrame(int command, byte[] data) {
        if (data == null) {
            log("makeSendData \u8f93\u5165sendbuf=null");
            return null;
        } else {
            // The 8 extra bytes are 2 header bytes, 2 length bytes, the command byte, the check
            // byte and the CR LF pair.
            byte[] sendbuf = new byte[data.length + 8];
            byte lrc = 0;
            sendbuf[0] = -91;
            sendbuf[1] = 90;
            // The length covers the whole frame, big-endian. For example, a 64-byte payload gives
            // 00 48.
            sendbuf[2] = (byte) ((data.length + 8) / 256);
            sendbuf[3] = (byte) ((data.length + 8) % 256);
            sendbuf[4] = (byte) command;
            int index = 5;

            int lrclen;
            for (lrclen = 0; lrclen < data.length; ++lrclen) {
                sendbuf[index] = data[lrclen];
                ++index;
            }

            // The XOR runs from the length bytes through the last payload byte. It leaves out the
            // header and must finish before the trailer bytes are written.
            for (lrclen = 2; lrclen < index; ++lrclen) {
                lrc = (byte) (lrc ^ sendbuf[lrclen]);
            }

            sendbuf[index] = lrc;
            sendbuf[index + 1] = 13;
            sendbuf[index + 2] = 10;
            if (DebugLog.isDebugEnabled()) {
                this.log(Integer.toHexString(command) + "==>makeSendData\u7684\u6570\u636e:" + HexUtils.toHexString(sendbuf, sendbuf.length));
            }

            return sendbuf;
        }
    }

    // Layout: PC (2 bytes), EPC, then optional TID/user data and trailing RSSI/antenna bytes
    public static SortableEntry parseTagFrame(byte[] frame, ReaderConfig config) {
        if (frame != null && frame.length != 0) {
            if (frame.length < 3) {
                return null;
            } else {
                boolean isGetEpcAntennaPortDataVilid = false;
                boolean isRssiDataVilid = false;
                boolean isGetTIDVilid = false;

                if (config != null) {
                    InventoryParam inventoryParam = config.getInventoryParam();
                    config.getInventoryMode();
                    if (inventoryParam != null && inventoryParam.getTagDataFlags() != null) {
                        isGetEpcAntennaPortDataVilid = inventoryParam.getTagDataFlags().isAntennaPortEnabled();
                        isRssiDataVilid = inventoryParam.getTagDataFlags().isRssiEnabled();
                    }

                    isGetTIDVilid = config.isGetTid();
                }

                SortableEntry entry = new SortableEntry();

                int totalLen = frame.length;
                int epcLen = 0;
                int startIndex = 0;

                byte[] pc = Arrays.copyOfRange(frame, 0, 2);
                startIndex += pc.length;
                // The top 5 bits of the first PC byte give the EPC length in 16-bit words. For
                // example, 0x30 >> 3 = 6 words, which is 12 bytes.
                epcLen = (int) ((pc[0] & 0xff) >> 3) * 2;
                // If the frame is shorter than the PC says, copyOfRange fills the missing EPC
                // bytes with zeros.
                byte[] epc = Arrays.copyOfRange(frame, startIndex, startIndex + epcLen);
                entry.setPc(HexUtils.toHex(pc, pc.length));
                String epcDesparse = HexUtils.toHex(epc, epc.length);
                entry.setEpcBytes(epc);
                entry.setEpc(epcDesparse);
                if (epcDesparse == null || epcDesparse.isEmpty()) {
                    entry.setEpc("");
                }
                // The fixed tail after the EPC: 3 bytes (RSSI plus antenna) when TID is requested,
                // otherwise 2 bytes of RSSI.
                int tmplen = isGetTIDVilid ? 3 : 2;
                startIndex += epcLen;

                // The tail is always read from the end of the frame, so it only needs the frame to
                // hold that many bytes beyond the EPC.
                if (totalLen >= startIndex + tmplen) {
                    byte[] epcAntennaPort;
                    byte[] rssi;
                    if (isGetTIDVilid) {
                        epcAntennaPort = Arrays.copyOfRange(frame, frame.length - 1, frame.length);
                        rssi = Arrays.copyOfRange(frame, frame.length - 3, frame.length - 1);
                    } else {
                        rssi = Arrays.copyOfRange(frame, frame.length - 2, frame.length);
                        epcAntennaPort = null;
                    }

                    if (rssi != null) {
                        // RSSI is 65535 minus the 16-bit raw value, in tenths. For example, raw FC
                        // E0 = 64736 gives 799/10 = 79.9, which is stored as "-79.90". Results
                        // outside the open range 0 to 200 are stored as an empty string.
                        float rssiInt = (65535 - (Integer.parseInt(HexUtils.toHex(rssi, rssi.length), 16))) / 10.0F;
                        entry.setRssi(rssiInt < 200.0F && rssiInt > 0.0F ? "-" + (new DecimalFormat("##0.00")).format(rssiInt) : "");
                    }

                    if (epcAntennaPort != null) {
                        entry.setAntenna("" + (epcAntennaPort[0] & 0xff));
                    }
                }

                // Only frames longer than EPC plus tail carry TID-related data. That data lies
                // between the EPC and a trailer whose size depends on the RSSI and antenna flags.
                if (totalLen > startIndex + tmplen) {
                    byte[] tid;
                    // The same trailer the reads below take: RSSI (3 bytes) when both are enabled.
                    if (isRssiDataVilid) {
                        tmplen += 3;
                    } else if (isGetEpcAntennaPortDataVilid) {
                        tmplen += 2;
                    }

                    // More than 12 bytes between the EPC and the trailer means the first 12 are
                    // the TID and the rest, up to the trailer, is user data. Otherwise all of it
                    // is stored as the TID, and the user fields are left unset.
                    if (totalLen > startIndex + tmplen + 12) {
                        tid = Arrays.copyOfRange(frame, startIndex, startIndex + 12);
                        startIndex += 12;
                        entry.setTid(HexUtils.toHex(tid, tid.length));
                        entry.setTidBytes(tid);
                        byte[] user = Arrays.copyOfRange(frame, startIndex, totalLen - tmplen);
                        entry.setUserBytes(user);
                        entry.setUser(HexUtils.toHex(user, user.length));
                    } else {
                        tid = Arrays.copyOfRange(frame, startIndex, frame.length - tmplen);
                        entry.setTid(HexUtils.toHex(tid, tid.length));
                        entry.setTidBytes(tid);
                    }

                    if (isRssiDataVilid) {
                        byte[] epcAndTidRssi = Arrays.copyOfRange(frame, frame.length - tmplen, frame.length - tmplen + 3);
                        // A 24-bit big-endian value divided by 1000. For example, 00 03 E8 = 1000
                        // gives 1.0.
                        int epcAndTidRssiInt = (epcAndTidRssi[0] & 0xff) << 16 | (epcAndTidRssi[1] & 0xff) << 8 | epcAndTidRssi[2] & 0xff;
                        float deal = (float) epcAndTidRssiInt / 1000.0F;
                        entry.setEpcTidRssi(deal);
                    } else if (isGetEpcAntennaPortDataVilid) {
                        // A 16-bit big-endian antenna port read from the start of the 5-byte
                        // trailer.
                        byte[] epcAndTidAntennaPort = Arrays.copyOfRange(frame, frame.length - tmplen, frame.length - tmplen + 2);
                        int deal = (epcAndTidAntennaPort[0] & 0xff) << 8 | epcAndTidAntennaPort[1] & 0xff;
                        entry.setEpcTidAntennaPort(deal);
                    }
                }

                return entry;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null for a null packet or empty packet data; otherwise it decodes the packet's data
     * with parseTagFrame.
     */
    public SortableEntry parseTagData(Protocol.Packet packet, ReaderConfig config) {
        this.log("parseReadTagDataEPC_TID_USER!");
        if (packet == null) {
            return null;
        } else {
            byte[] data = packet.data;
            return data != null && data.length > 0 ? parseTagFrame(data, config) : null;
        }
    }

    public boolean isFastIdSuccess(byte[] data) {
        this.log("parseFastIdData!");
        return !(data == null || data.length <= 0) && data[0] == 1;
    }

    /**
     * Returns the mode byte from data[1] when the status byte is 1, and -1 for null, short or
     * failed replies. A mode byte of 0xFF is indistinguishable from that -1.
     */
    public byte isFrequencyModeValid(byte[] data) {
        this.log("parseGetFrequencyModeData!");
        byte result = -1;
        if (data != null && data.length > 1 && data[0] == 1) {
            result = data[1];
        }
        return result;
    }

    /**
     * The reverse of buildCommand32: splits 4 bytes into 14 fields using the same bit widths. For
     * example, a first byte of 0xA6 gives 5, 1, 1, 0. It returns null for fewer than 4 bytes.
     */
    public byte[] parseQueryParams(byte[] data) {
        log("");
        if (data != null && data.length >= 4) {
            byte[] params = new byte[14];
            params[0] = (byte) ((data[0] & 224) >> 5);
            params[1] = (byte) ((data[0] & 28) >> 2);
            params[2] = (byte) ((data[0] & 2) >> 1);
            params[3] = (byte) (data[0] & 1);
            params[4] = (byte) ((data[1] & 240) >> 4);
            params[5] = (byte) (data[1] & 15);
            params[6] = (byte) ((data[2] & 240) >> 4);
            params[7] = (byte) ((data[2] & 8) >> 3);
            params[8] = (byte) ((data[2] & 6) >> 1);
            params[9] = (byte) (data[2] & 1);
            params[10] = (byte) ((data[3] & 192) >> 6);
            params[11] = (byte) ((data[3] & 48) >> 4);
            params[12] = (byte) ((data[3] & 8) >> 3);
            params[13] = (byte) (data[3] & 7);
            return params;
        } else {
            return null;
        }
    }

    /**
     * Returns 1 only when the first byte is 1, and 0 for any other first byte or for null or empty
     * input, so a failed read looks the same as CW off.
     */
    public int isCWOn(byte[] data) {
        this.log("parseGetCWData!");
        int ret = 0;
        if (data != null && data.length >= 1) {
            if (data[0] == 1) {
                ret = 1;
            } else {
                ret = 0;
            }
        }
        return ret;
    }


    /**
     * Returns the three bytes after a success status, or null for a reply shorter than 4 bytes or
     * a status other than 1.
     */
    public byte[] parseEpcTidModeData(byte[] data) {
        this.log("parseGetEPCTIDModeData!");
        if (data != null && data.length >= 4 && data[0] == 1) {
            return new byte[]{data[1], data[2], data[3]};
        } else {
            return null;
        }
    }

    /**
     * Reads data[2] as unsigned, skipping data[1]. It returns -1 for a short or failed reply,
     * which cannot clash with a real value because those fall in 0 to 255.
     */
    public int parseRFLink(byte[] data) {
        this.log("parseGetRFLinkData!");
        return data != null && data.length >= 3 && data[0] == 1 ? data[2] & 255 : -1;
    }

    /**
     * Passes non-empty data to TagDataParser.parse with the flag true; null or empty data returns
     * null.
     */
    public SortableEntry parseReadData(byte[] data) {
        this.log("parseReadData!");

        if (data != null && data.length > 0) {
           return TagDataParser.parse(data, true);
        }
        return null;
    }

    /**
     * Success needs a status of 1 and a second byte of 0. isLockSuccess and isWriteSuccess apply
     * the same test.
     */
    public boolean isKillSuccess(byte[] data) {
        this.log("parseKillData!");
        return data != null && data.length > 1 && data[0] == 1 && data[index1] == 0;
    }

    public boolean isLockSuccess(byte[] data) {
        this.log("parseLockData!");
        return data != null && data.length > 1 && data[0] == 1 && data[index1] == 0;
    }

    /**
     * Returns the read words as a hex string when the status is 1 and the second byte is 0. Bytes
     * 2-3 give the word count.
     */
    public String parseReadString(byte[] byData) {
        this.log("parseReadData!");
        if (byData != null && byData.length > index3 && byData[0] == 1 && byData[index1] == 0) {
            // Words are turned into bytes. For example, 00 02 means 4 data bytes taken from index
            // 4.
            int len = ((byData[index2] & 0xFF) * 256 + (byData[index3] & 0xFF)) * 2;
            this.log("parseReadData! len=" + len);
            // A count larger than the bytes actually present returns null instead of reading past
            // the end.
            if (len > byData.length - index4) {
                return null;
            }

            byte[] xx = new byte[len];

            for (int i = 0; i < len; ++i) {
                xx[i] = byData[i + index4];
            }

            return HexUtils.toHexString(xx, xx.length);
        } else {
            return null;
        }
    }

    /**
     * Builds "V" + a + "." + b + c by adding 48 to each byte. For example, 01 02 03 gives "V1.23".
     * Only byte values 0 to 9 come out as digits.
     */
    public String parseVersion(byte[] data) {
        log("");
        if (data != null && data.length >= 3) {
            char[] version = new char[5];
            version[index0] = 'V';
            version[index1] = (char) (data[0] + 48);
            version[index2] = 46;
            version[index3] = (char) (data[index1] + 48);
            version[index4] = (char) (data[index2] + 48);
            return new String(version);
        } else {
            return null;
        }
    }

    public boolean isSetCWSuccess(byte[] data) {
        this.log("parseSetCWData!");
        return data != null && data.length >= 1 && data[0] == 1;
    }

    /**
     * Both this method and isSetEpcTidUserModeReply delegate to isSetEpcTidUserModeResult, so all
     * three give the same answer.
     */
    public boolean isSetEpcTidUserModeData(byte[] data) {
        return this.isSetEpcTidUserModeResult(data);
    }

    public boolean isSetEpcTidUserModeResult(byte[] data) {
        this.log("parseSetEPCAndTIDUserModeData!");
        return data != null && data.length > 0 && data[0] == 1;
    }

    public boolean isSetEpcTidUserModeReply(byte[] data) {
        return this.isSetEpcTidUserModeResult(data);
    }

    public boolean isSetFilterSuccess(byte[] data) {
        this.log("parseSetFilterData!");
        return data != null && data.length > 0 && data[0] == 1;
    }

    public boolean isSetFrequencyModeSuccess(byte[] data) {
        this.log("parseSetFrequencyModeData!");
        return data != null && data.length > 0 && data[0] == 1;
    }

    /**
     * The generic status check: true only for a first byte of 1.
     */
    public boolean isSuccessResponse(byte[] data) {
        log("");
        return data != null && data.length > 0 && data[0] == 1;
    }

    public boolean isSetJumpFrequencySuccess(byte[] data) {
        this.log("parseSetJumpFrequencyData!");
        return data != null && data.length >= 1 && data[0] == 1;
    }

    public boolean isSetPowerSuccess(byte[] data) {
        this.log("parseSetPowerData!");
        return data != null && data.length > 0 && data[0] == 1;
    }

    /**
     * Tests for a status of 0 followed by a second byte of 1. Both bytes must be present,
     * otherwise the result is false.
     */
    public boolean isSetFilterFailure(byte[] data) {
        this.log("parseSetFilterData!");
        return data != null && data.length > 1 && data[0] == 0 && data[index1] == 1;
    }


    public boolean isSetRFLinkSuccess(byte[] data) {
        this.log("parseSetRFLinkData!");
        return data != null && data.length > 0 && data[0] == 1;
    }

    public boolean isSetTagfocusSuccess(byte[] data) {
        this.log("parseSetTagfocusData!");
        return data != null && data.length >= 1 && data[0] == 1;
    }

    /**
     * Null or empty input throws IllegalArgumentException. A status other than 1 returns -1, which
     * cannot be told apart from a reading of -1. A status of 1 needs at least 3 bytes.
     */
    public int parseTemperature(byte[] data) {
        if (data != null && data.length != 0) {
            if (data.length > 0 && data[0] == 0x01) {
                byte[] raw = new byte[]{data[1], data[2]};
                String hex = HexUtils.toHexString(raw, 2);
                int temperature = 0;
                // a high byte of 0xF0 or more marks a negative value
                if ((raw[0] & 255) >= 240) {
                    // Negative readings are counted down from 65535 in hundredths and truncated.
                    // For example, raw FC 18 = 64536 gives 999/100 = 9, so the result is -9; raw
                    // 0B B8 gives 3000/100 = 30.
                    temperature = -((65535 - Integer.valueOf(hex, 16).intValue()) / 100);
                } else {
                    temperature = Integer.valueOf(hex, 16).intValue() / 100;
                }
                return temperature;
            } else {
                return -1;
            }

        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Like the other isUhf... checks below, success is a first byte of 1.
     */
    public boolean isUhfJump2BootSuccess(byte[] data) {
        this.log("parseUHFJump2BootData!");
        return data != null && data.length >= 1 && data[0] == 1;
    }

    public boolean isUhfStartUpdateSuccess(byte[] data) {
        this.log("parseUHFStartUpdateData!");
        return data != null && data.length >= 1 && data[0] == 1;
    }

    public boolean isUhfStopUpdateSuccess(byte[] data) {
        this.log("parseUHFStopUpdateData!");
        return data != null && data.length >= 1 && data[0] == 1;
    }

    public boolean isUhfUpdatingSuccess(byte[] data) {
        this.log("parseUHFUpdatingData!");
        return data != null && data.length >= 1 && data[0] == 1;
    }

    /**
     * Joins the three bytes, read unsigned, with dots. For example, 03 01 0A gives "3.1.10". The
     * switch yields the same string for every first byte. It returns null for fewer than 3 bytes.
     */
    public String formatVersion(byte[] data) {
        if (data == null || data.length < 3) {
            return null;
        }

        int arg0 = data[0] & 0xFF;
        int arg1 = data[1] & 0xFF;
        int arg2 = data[2] & 0xFF;

        String version = "" + arg0 + "." + arg1 + "." + arg2;

        switch (arg0) {
            case 3:
            case 5:
            case 7:
                version = "" + arg0 + "." + arg1 + "." + arg2;
                break;
            default:
                break;
        }

        return version;
    }

    public boolean isWriteSuccess(byte[] byData) {
        this.log("parseWriteData!");
        return byData != null && byData.length > 1 && byData[0] == 1 && byData[index1] == 0;
    }


}
