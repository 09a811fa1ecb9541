/*
 * Holds the packet type that the receive buffers hand to the readers: one frame of the reader
 * protocol (A5 5A, length, command, body, XOR, 0D 0A) reduced to its command and body.
 */
package protocol;

public class Protocol {

    public static class Packet {
        /**
         * The frame's command byte, 0-255; a reply carries the request's command plus one.
         */
        public int command;
        /**
         * The reply body: the bytes after the command byte and before the XOR and CR LF.
         */
        public byte[] data;

        public Packet(int command, byte[] data) {
            this.command = command;
            this.data = data;
        }
    }
}
