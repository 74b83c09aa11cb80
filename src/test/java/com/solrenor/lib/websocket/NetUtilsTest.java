package com.solrenor.lib.websocket;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The websocket frame header is little-endian: these helpers write and read it. */
public class NetUtilsTest {

    @Test
    public void headerFieldsRoundTripLittleEndian() {
        byte[] seq = NetUtils.intToBytes(0x01020304);
        assertEquals(4, seq[0]);
        assertEquals(1, seq[3]);
        assertEquals(0x01020304, NetUtils.lBytesToInt(seq));
        assertEquals(-2, NetUtils.lBytesToInt(NetUtils.intToBytes(-2)));

        byte[] cmd = NetUtils.shortToByteArray((short) 1001);
        assertEquals((short) 1001, NetUtils.lBytesToShort(cmd));
        assertEquals((short) 0xFF80, NetUtils.lBytesToShort(NetUtils.shortToByteArray((short) 0xFF80)));
    }

    @Test
    public void byteStringsCarryUtf8Text() {
        assertEquals("直播 live", NetUtils.byteStringToString(NetUtils.stringToByteString("直播 live")));
    }
}
