/*
 * Appends a 0x8D frame and then a 0x83 frame to one ReceiveBuffer. nextPacket returns only the
 * 0x83 frame and then null, and awaitPacket(0x8D, 0) still finds the 0x8D frame, so polling did
 * not drop it.
 */
package com.example.uhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import protocol.ReceiveBuffer;
import reader.ReaderStandIn;

/** The inventory polls take only tag reports; command replies wait for their sender. */
public class ReceiveBufferTest {
    @Test
    public void nextPacketTakesOnlyTagReportsAndLeavesRepliesQueued() {
        ReceiveBuffer buffer = new ReceiveBuffer();
        buffer.append(ReaderStandIn.frame(0x8D, new byte[]{1}));
        buffer.append(ReaderStandIn.frame(0x83, new byte[]{7}));
        assertEquals(0x83, buffer.nextPacket().command);
        assertNull(buffer.nextPacket());
        assertEquals(1, buffer.awaitPacket(0x8D, 0).data[0]);
    }
}
