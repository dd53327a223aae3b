package evnelia.commlib;

/**
 * CRC-16/MODBUS checksum of Modbus RTU frames (initial value 0xFFFF, reflected
 * polynomial 0xA001, no final XOR). The checksum is sent low byte first.
 */
public class ModbusCRC16 {

    /**
     * Calculates the checksum of the first len bytes of data.
     *
     * @param data message bytes
     * @param len number of bytes to include
     * @return the two checksum bytes, low byte first
     */
    public static byte[] calculateChecksumBytes(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
    }

    /**
     * Checks whether the last two bytes of a frame are the checksum of the bytes before them.
     *
     * @param frame complete message including checksum
     * @return true if the checksum is correct
     */
    public static boolean checkMessage(byte[] frame) {
        if (frame == null || frame.length < 3) {
            return false;
        }
        byte[] checksum = calculateChecksumBytes(frame, frame.length - 2);
        return checksum[0] == frame[frame.length - 2] && checksum[1] == frame[frame.length - 1];
    }
}
