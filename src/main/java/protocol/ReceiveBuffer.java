/*
 * Collects the raw bytes of one reader link and keeps the frames found in them as packets, in
 * arrival order. A receive thread appends chunks while callers either wait for the packet with a
 * given command code or take the oldest inventory tag report without waiting.
 */
package protocol;

import java.util.Iterator;
import java.util.LinkedList;

import protocol.Protocol.Packet;
import rfid.uhf.FrameParser;

public class ReceiveBuffer {
    private final FrameParser parser = new FrameParser();
    private final LinkedList<Packet> packets = new LinkedList<Packet>();

    public synchronized void append(byte[] data) {
        packets.addAll(parser.parse(data));
        notifyAll();
    }

    /**
     * Drops the packets not yet taken and any unfinished frame.
     */
    public synchronized void clear() {
        parser.clear();
        packets.clear();
    }

    /**
     * Removes and returns the oldest packet whose command is code, waiting up to timeoutMs
     * milliseconds for it to arrive; null on timeout. Packets with other codes stay queued.
     */
    public synchronized Packet awaitPacket(int code, int timeoutMs) {
        long deadline = System.nanoTime() + timeoutMs * 1000000L;
        while (true) {
            Packet packet = take(code);
            if (packet != null) {
                return packet;
            }
            long remaining = (deadline - System.nanoTime()) / 1000000L;
            if (remaining <= 0) {
                return null;
            }
            try {
                wait(remaining);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    /**
     * Removes and returns the oldest tag report (command 0x83, sent while inventory 0x82 runs),
     * or null when none is queued. Replies to other commands stay queued for awaitPacket.
     */
    public synchronized Packet nextPacket() {
        return take(0x83);
    }

    /**
     * Removes and returns the oldest queued packet whose command is code, or null.
     */
    private Packet take(int code) {
        Iterator<Packet> iterator = packets.iterator();
        while (iterator.hasNext()) {
            Packet packet = iterator.next();
            if (packet.command == code) {
                iterator.remove();
                return packet;
            }
        }
        return null;
    }
}
