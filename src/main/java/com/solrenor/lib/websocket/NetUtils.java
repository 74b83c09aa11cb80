/*
 * Converts strings to and from protobuf ByteStrings, and integers to and from little-endian byte
 * arrays, the byte order GameSocket uses in frame headers.
 */
package com.solrenor.lib.websocket;

import com.google.protobuf.ByteString;

public class NetUtils {

    /**
     * Encodes with the platform default charset, whereas byteStringToString always decodes as
     * UTF-8.
     */
    public static ByteString stringToByteString(String sting) {
        return ByteString.copyFrom(sting.getBytes());
    }

    public static String byteStringToString(ByteString bstring) {
        return bstring.toStringUtf8();
    }


    /**
     * Adding 256 maps a negative byte into 0..255. For example, {0x34, 0x12} gives 0x12*256 + 0x34
     * = 4660.
     */
    public static short lBytesToShort(byte[] b) {
        short result = (short) ((b[1] >= 0 ? b[1] : 256 + b[1]) * 256 + (b[0] >= 0 ? b[0] : 256 + b[0]));
        return result;
    }

    public static int lBytesToInt(byte[] b) {
        int result = 0;
        // Folds in b[3], b[2] and b[1] in turn, multiplying by 256 after each, then adds b[0]. For
        // example, {0,1,0,0} gives 256.
        for (int i = 0; i < 3; i++) {
            result = (result + (b[3 - i] >= 0 ? b[3 - i] : 256 + b[3 - i])) * 256;
        }
        result = result + (b[0] >= 0 ? b[0] : 256 + b[0]);

        return result;
    }

    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        // Lowest byte first. For example, 258 gives {2, 1, 0, 0}, and lBytesToInt turns that back
        // into 258.
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    public static byte[] shortToByteArray(short s) {
        byte[] shortBuf = new byte[2];
        shortBuf[0] = (byte) (s & 0xff);
        shortBuf[1] = (byte) ((s >> 8) & 0xff);
        return shortBuf;
    }
}
