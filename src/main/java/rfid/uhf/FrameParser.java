/*
 * Splits the raw byte stream of a reader link into frames: A5 5A, the whole frame length (2
 * bytes, big-endian), the command, the body, the XOR of the bytes from the length through the
 * last body byte, and 0D 0A. Bytes of an unfinished frame are kept for the next chunk; bytes that
 * start no valid frame (wrong header, length, XOR or ending) are skipped one at a time.
 */
package rfid.uhf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import protocol.Protocol.Packet;

public class FrameParser {
    private byte[] buffer = new byte[1024];
    private int count = 0;

    /**
     * Adds a chunk to the bytes kept so far and returns the frames completed by it, in order.
     */
    public List<Packet> parse(byte[] chunk) {
        if (count + chunk.length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, count + chunk.length));
        }
        System.arraycopy(chunk, 0, buffer, count, chunk.length);
        count += chunk.length;

        List<Packet> packets = new ArrayList<Packet>();
        int start = 0;
        while (count - start >= 2) {
            if (buffer[start] != (byte) 0xA5 || buffer[start + 1] != (byte) 0x5A) {
                start++;
                continue;
            }
            if (count - start < 4) {
                break;
            }
            int length = (buffer[start + 2] & 0xFF) << 8 | buffer[start + 3] & 0xFF;
            if (length < 8) {
                start++;
                continue;
            }
            if (count - start < length) {
                break;
            }
            int end = start + length;
            byte xor = 0;
            for (int i = start + 2; i < end - 3; i++) {
                xor ^= buffer[i];
            }
            if (xor != buffer[end - 3] || buffer[end - 2] != 0x0D || buffer[end - 1] != 0x0A) {
                start++;
                continue;
            }
            packets.add(new Packet(buffer[start + 4] & 0xFF, Arrays.copyOfRange(buffer, start + 5, end - 3)));
            start = end;
        }
        System.arraycopy(buffer, start, buffer, 0, count - start);
        count -= start;
        return packets;
    }

    public void clear() {
        count = 0;
    }
}
