/*
 * Tests ModbusRTUProtocol's framing of read-registers requests and replies: the checksum on
 * encoded requests, and decoding that returns only the data bytes. It also checks that decoding
 * refuses a corrupted or truncated reply and accepts the largest 128-byte payload.
 */
package evnelia.commlib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import evnelia.commlib.exceptions.ProtocolException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ModbusRTUProtocolTest {

    private final ModbusRTUProtocol protocol = new ModbusRTUProtocol();

    @Test
    void requestEndsInCrcAndReplyWithWrongCrcIsRefused() throws Exception {
        byte[] request = protocol.encodeReadRegisters(7, 0, 1);
        // Unit 7, function 4, start register 0, count 1, followed by two checksum bytes.
        assertArrayEquals(new byte[]{7, 4, 0, 0, 0, 1, 0x31, (byte) 0xAC}, request);

        // Unit 7, function 4, byte count 2, data 0x12 0x34; the two zeros are overwritten by
        // appendChecksum.
        byte[] reply = {7, 4, 2, 0x12, 0x34, 0, 0};
        protocol.appendChecksum(reply);
        assertArrayEquals(new byte[]{0x12, 0x34}, protocol.decodeReadRegisters(7, reply));

        // Flipping one bit of the checksum makes it disagree with the frame.
        reply[reply.length - 1] ^= 0x01;
        assertThrows(ProtocolException.class, () -> protocol.decodeReadRegisters(7, reply));
        // Keeps just the first two bytes, a reply with no byte count, data or checksum.
        assertThrows(ProtocolException.class, () -> protocol.decodeReadRegisters(7, Arrays.copyOf(reply, 2)));
    }

    @Test
    void replyOf64RegistersIsAccepted() throws Exception {
        // Three header bytes, 64 registers of two bytes each, then two checksum bytes.
        byte[] reply = new byte[3 + 128 + 2];
        reply[0] = 7;
        reply[1] = 4;
        reply[2] = (byte) 128;      // the byte count is unsigned
        protocol.appendChecksum(reply);
        assertArrayEquals(new byte[128], protocol.decodeReadRegisters(7, reply));
    }
}
