/*
 * Checks that the generated MsgDefine descriptor loads with its imports. It also checks that a
 * msg_send_private_msg body reads back field for field after framing as a four-byte int, a
 * two-byte message id and a two-byte length, then the bytes. NetUtils writes these numbers
 * little-endian, which the reads below undo with reverseBytes.
 */
package net;

import static org.junit.Assert.assertEquals;

import com.solrenor.lib.websocket.NetUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/** The protocol classes load together with the given MsgDefine, and a framed request parses back. */
public class ProtocolTest {

    @Test
    public void msgDefineDescriptorLoadsWithTheGeneratedFiles() {
        // The imports are compared in order, so adding, dropping or reordering one fails here.
        assertEquals(Arrays.asList("error_code.proto", "base_msg_struct.proto", "client_logic_msg.proto", "servers_msg.proto"),
                MsgDefine.getDescriptor().getDependencies().stream().map(d -> d.getName()).collect(java.util.stream.Collectors.toList()));
        assertEquals(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SEND_PRIVATE_MSG, MsgDefine.CLIENT_MSG_ID.valueOf(1015));
    }

    @Test
    public void privateMessageRequestRoundTripsThroughTheFrame() throws Exception {
        byte[] body = ClientLogicMsg.msg_send_private_msg.newBuilder()
                .setClientkey(NetUtils.stringToByteString("k1"))
                .setMsgType(1)
                .setAuthcode(NetUtils.stringToByteString(""))
                .setContent(NetUtils.stringToByteString("你好"))
                .setNopush(0)
                .setRecvuid(100002)
                .build().toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(NetUtils.intToBytes(7));
        out.write(NetUtils.shortToByteArray((short) MsgDefine.CLIENT_MSG_ID.C2S_MSG_SEND_PRIVATE_MSG.getNumber()));
        // The length is read back as a signed short, so a body longer than 32767 bytes would give
        // a negative array size.
        out.write(NetUtils.shortToByteArray((short) body.length));
        out.write(body);

        ByteBuffer frame = ByteBuffer.wrap(out.toByteArray());
        // ByteBuffer reads big-endian, so 7 written as 07 00 00 00 is read as 0x07000000 and
        // reversed back to 7.
        assertEquals(7, Integer.reverseBytes(frame.getInt()));
        assertEquals(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SEND_PRIVATE_MSG, MsgDefine.CLIENT_MSG_ID.valueOf(Short.reverseBytes(frame.getShort())));
        byte[] content = new byte[Short.reverseBytes(frame.getShort())];
        frame.get(content);
        ClientLogicMsg.msg_send_private_msg parsed = ClientLogicMsg.msg_send_private_msg.parseFrom(content);
        assertEquals("你好", NetUtils.byteStringToString(parsed.getContent()));
        assertEquals(100002, parsed.getRecvuid());
        assertEquals("k1", NetUtils.byteStringToString(parsed.getClientkey()));
    }
}
