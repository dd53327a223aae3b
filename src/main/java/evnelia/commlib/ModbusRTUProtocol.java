/*
 * Builds and parses Modbus RTU frames: each frame starts with the device address byte and the
 * function code byte, carries 16-bit fields in big-endian order, and ends with a two-byte
 * checksum. Encoders allocate the full frame, fill the fields through intToWord and copyBytes, and
 * let appendChecksum fill the last two bytes. Every decode method verifies the checksum with
 * checkMessage, then the address, the function code and any fixed fields, throwing
 * ProtocolException when a check fails before extracting data. The class keeps no state between
 * calls.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.ProtocolException;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ModbusRTUProtocol extends ModbusProtocol {

    @Override
    public byte[] encodeReadRegisters(int devAddress, int startRegister, int length) {

        // Eight bytes: address, function code, start register word, register count word, and two
        // checksum bytes. For example, start 300 gives bytes 0x01 0x2C at offsets 2-3.
        byte[] payload = new byte[8];
        byte[] wrdStartRegister = intToWord(startRegister);
        byte[] wrdLength = intToWord(length);

        payload[0] = (byte) devAddress;
        payload[1] = Commands.READ_REGISTERS;
        copyBytes(payload, 2, wrdStartRegister);
        copyBytes(payload, 4, wrdLength);
        appendChecksum(payload);

        return payload;

    }

    @Override
    public byte[] encodeWriteRegisters(int devAddress, int startRegister, byte[] values) {

        // The register count is derived as values.length / 2, so an odd byte count could not be
        // expressed and is refused.
        if (values.length % 2 != 0)
            throw new IllegalArgumentException("Number of bytes to be written does not correspond to an integer number of 2-byte words");

        // Nine fixed bytes: address, function code, start word, register count word, byte count,
        // and two checksum bytes. For example, 4 value bytes give a 13-byte frame announcing 2
        // registers and a byte count of 4.
        byte[] payload = new byte[9 + values.length];
        byte[] wrdStartRegister = intToWord(startRegister);
        byte[] wrdLength = intToWord(values.length / 2);

        payload[0] = (byte) devAddress;
        payload[1] = Commands.WRITE_REGISTERS;
        copyBytes(payload, 2, wrdStartRegister);
        copyBytes(payload, 4, wrdLength);
        // Only the low 8 bits of the byte count fit in this field.
        payload[6] = (byte) values.length;
        copyBytes(payload, 7, values);
        appendChecksum(payload);

        return payload;

    }

    @Override
    public byte[] encodeReadCoil(int devAddress, int coilAddress) {

        byte[] payload = new byte[8];
        byte[] wrdCoilAddress = intToWord(coilAddress);
        // Always requests a single coil, which is what decodeReadCoil expects back.
        byte[] wrdLength = intToWord(1);

        payload[0] = (byte) devAddress;
        payload[1] = Commands.READ_COIL;
        copyBytes(payload, 2, wrdCoilAddress);
        copyBytes(payload, 4, wrdLength);
        appendChecksum(payload);

        return payload;

    }

    @Override
    public byte[] encodeWriteCoil(int devAddress, int coilAddress, boolean value) {

        byte[] payload = new byte[8];
        byte[] wrdCoilAddress = intToWord(coilAddress);

        payload[0] = (byte) devAddress;
        payload[1] = Commands.WRITE_COIL;
        copyBytes(payload, 2, wrdCoilAddress);
        // A coil is switched on with 0xFF 0x00 and off with 0x00 0x00 in the value word;
        // decodeWriteCoil accepts only these two forms.
        payload[4] = (value)?(byte) 0xFF:(byte) 0x00;
        payload[5] = (byte) 0x00;
        appendChecksum(payload);

        return payload;

    }

    @Override
    public byte[] encodeDiagnostic(int devAddress, int subFunction, byte[] data) {

        // Address, function code, subfunction word, the caller's data copied unchanged, then two
        // checksum bytes.
        byte[] payload = new byte[6+ data.length];
        byte[] wrdSubFunction = intToWord(subFunction);

        payload[0] = (byte) devAddress;
        payload[1] = Commands.DIAGNOSTIC;
        copyBytes(payload, 2, wrdSubFunction);
        copyBytes(payload, 4, data);
        appendChecksum(payload);

        return payload;

    }

    @Override
    public byte[] encodeCustomFunction(int devAddress, int functionCode, byte[] data) {

        // Only the address and function code are added before the data, plus the checksum after
        // it; the function code is truncated to a byte.
        byte[] payload = new byte[4 + data.length];

        payload[0] = (byte) devAddress;
        payload[1] = (byte) functionCode;
        copyBytes(payload, 2, data);
        appendChecksum(payload);

        return payload;

    }

    @Override
    public byte[] decodeReadRegisters(int devAddress, byte[] payload) throws ProtocolException {

        // Five bytes is the smallest possible reply (address, function, byte count, checksum), and
        // this is checked before byte 2 is indexed.
        if (payload.length < 5)
            throw new ProtocolException("Response too short, length " + payload.length);

        if (!checkMessage(payload))
            throw new ProtocolException("Invalid CRC in response message");

        if (payload[0] != (byte) devAddress)
            throw new ProtocolException(
                    String.format("Unexpected reponse device address: expected %02X, got %02X", (byte)devAddress, payload[0])
            );

        if (payload[1] != Commands.READ_REGISTERS)
            throw new ProtocolException("Unexpected response function code: " + String.format("%02X", payload[1]));

        // The byte count is read unsigned via & 0xFF. For example, a count of 4 requires a 9-byte
        // payload, and the method returns bytes 3 to 6, the register data without header or
        // checksum.
        if (payload.length != (payload[2] & 0xFF) + 5)
            throw new ProtocolException("Invalid response length: announced " + ((payload[2] & 0xFF)+5) + ", got " + payload.length);

        return Arrays.copyOfRange(payload, 3, 3 + (payload[2] & 0xFF));

    }

    @Override
    public int decodeWriteRegisters(int devAddress, byte[] payload) throws ProtocolException {

        if (payload.length != 8)
            throw new ProtocolException("Invalid response length: expected 8, got " + payload.length);

        if (!checkMessage(payload))
            throw new ProtocolException("Invalid CRC in response message");

        if (payload[0] != (byte) devAddress)
            throw new ProtocolException(
                    String.format("Unexpected reponse device address: expected %02X, got %02X", (byte)devAddress, payload[0])
            );

        if (payload[1] != Commands.WRITE_REGISTERS)
            throw new ProtocolException("Unexpected response function code: " + String.format("%02X", payload[1]));

        // Bytes 4-5 echo the register quantity, returned as an unsigned value; bytes 2-3, the
        // start register, are not compared.
        return wordToInt(Arrays.copyOfRange(payload, 4, 6));

    }

    @Override
    public boolean decodeReadCoil(int devAddress, byte[] payload) throws ProtocolException {

        if (payload.length != 6)
            throw new ProtocolException("Invalid response length: expected 6, got " + payload.length);

        if (!checkMessage(payload))
            throw new ProtocolException("Invalid CRC in response message");

        if (payload[0] != (byte) devAddress)
            throw new ProtocolException(
                    String.format("Unexpected reponse device address: expected %02X, got %02X", (byte)devAddress, payload[0])
            );

        if (payload[1] != Commands.READ_COIL)
            throw new ProtocolException("Unexpected response function code: " + String.format("%02X", payload[1]));

        // Byte 2 is the data byte count; one coil fits in one byte.
        if (payload[2] != 1)
            throw new ProtocolException("Unexpected number of coil values in response: expected 1, got " + payload[2]);
        
        // Any data value other than exactly 1 yields false.
        return payload[3] == 1;

    }

    @Override
    public WriteCoilResponse decodeWriteCoil(int devAddress, byte[] payload) throws ProtocolException {

        if (payload.length != 8)
            throw new ProtocolException("Invalid response length: expected 8, got " + payload.length);

        if (!checkMessage(payload))
            throw new ProtocolException("Invalid CRC in response message");

        if (payload[0] != (byte) devAddress)
            throw new ProtocolException(
                    String.format("Unexpected reponse device address: expected %02X, got %02X", (byte)devAddress, payload[0])
            );

        if (payload[1] != Commands.WRITE_COIL)
            throw new ProtocolException("Unexpected response function code: " + String.format("%02X", payload[1]));

        // The value word must be 0xFF00 or 0x0000, the two forms encodeWriteCoil emits.
        if ((payload[4] != (byte) 0xFF && payload[4] != (byte) 0x00) || payload[5] != (byte) 0x00)
            throw new ProtocolException("Unexpected response coil value");

        // Bytes 2-3 hold the echoed coil address, decoded unsigned.
        return new WriteCoilResponse(wordToInt(Arrays.copyOfRange(payload, 2, 4)), payload[4]==(byte) 0xFF);

    }

    @Override
    public byte[] decodeDiagnostic(int devAddress, int subFunction, byte[] payload) throws ProtocolException {

        byte[] wrdSubFunction = intToWord(subFunction);

        if (!checkMessage(payload))
            throw new ProtocolException("Invalid CRC in response message");

        if (payload[0] != (byte) devAddress)
            throw new ProtocolException(
                    String.format("Unexpected reponse device address: expected %02X, got %02X", (byte)devAddress, payload[0])
            );

        if (payload[1] != Commands.DIAGNOSTIC)
            throw new ProtocolException("Unexpected response function code: " + String.format("%02X", payload[1]));

        // The echoed subfunction must equal the one requested, compared byte by byte in big-endian
        // order.
        if (payload[2] != wrdSubFunction[0] || payload[3] != wrdSubFunction[1])
            throw new ProtocolException("Unexpected response subfunction code: " + String.format("%02X %02X", payload[2], payload[3]));

        // Returns everything between the subfunction word and the checksum.
        return Arrays.copyOfRange(payload, 4, payload.length-2);

    }


    @Override
    public byte[] decodeCustomFunction(int devAddress, int functionCode, byte[] payload) throws ProtocolException {

        if (!checkMessage(payload))
            throw new ProtocolException("Invalid CRC in response message");

        if (payload[0] != (byte) devAddress)
            throw new ProtocolException(
                    String.format("Unexpected reponse device address: expected %02X, got %02X", (byte)devAddress, payload[0])
            );

        if (payload[1] != (byte) functionCode)
            throw new ProtocolException("Unexpected response function code: " + String.format("%02X", payload[1]));

        // No length is checked beyond the checksum; returns everything between the function code
        // and the checksum.
        return Arrays.copyOfRange(payload, 2, payload.length-2);

    }

    @Override
    public int rplenReadRegisters(int length) {
        // Address, function code, byte count, 2 bytes per register and 2 checksum bytes. For
        // example, 3 registers give 11.
        return 2 * length + 5;
    }

    @Override
    public int rplenWriteRegisters() {
        // Address, function code, start word, quantity word and checksum.
        return 8;
    }

    @Override
    public int rplenReadCoil() {
        // Address, function code, byte count, one coil byte and checksum.
        return 6;
    }

    @Override
    public int rplenWriteCoil() {
        return 8;
    }

    @Override
    public int rplenDiagnostic(int dataBytes) {
        return 6 + dataBytes;
    }

    @Override
    public int rplenCustomFunction(int dataBytes) {
        return 4 + dataBytes;
    }
    
    @Override
    public int rplenHeader() {
        // Just the address and function code, enough for isExceptionHeader to tell a normal reply
        // from an exception reply.
        return 2;
    }

    @Override
    public int rplenException() {
        // Address, function code with the high bit set, exception code and checksum.
        return 5;
    }

    @Override
    public boolean isExceptionHeader(int devAddress, byte[] payload) throws ProtocolException {

        // No checksum is checked here because these two bytes hold none; decodeException checks it
        // on the full five-byte reply.
        if (payload.length != 2)
            throw new ProtocolException("Invalid header length: expected 2, got " + payload.length);

        if (payload[0] != (byte) devAddress)
            throw new ProtocolException(
                    String.format("Unexpected reponse device address: expected %02X, got %02X", (byte)devAddress, payload[0])
            );

        // Exception responses have the high bit of the function code set
        return ((byte) (payload[1] & (byte) 0x80)) != (byte) 0;

    }

    @Override
    public int decodeException(int devAddress, byte[] payload) throws ProtocolException {

         if (payload.length != 5)
            throw new ProtocolException("Invalid exception response length: expected 5, got " + payload.length);

        if (!checkMessage(payload))
            throw new ProtocolException("Invalid CRC in response message");

        if (payload[0] != (byte) devAddress)
            throw new ProtocolException(
                    String.format("Unexpected reponse device address: expected %02X, got %02X", (byte)devAddress, payload[0])
            );

        if (((byte) (payload[1] & (byte) 0x80)) == (byte) 0)
            throw new ProtocolException("Unexpected reponse function code: expected < 0, got " + payload[1]);

        // Prefixing a zero byte makes wordToInt return the code as 0..255. For example, code byte
        // 0x0B gives 11.
        byte[] wrdExceptionCode = new byte[] { 0, payload[2] };
        return wordToInt(wrdExceptionCode);

    }


    private byte[] intToWord(int in) {

        byte[] word = new byte[2];
        // Keeps the low 16 bits, high byte first. For example, 300 becomes {0x01, 0x2C}, and 65536
        // becomes {0x00, 0x00}.
        word[0] = (byte) (in >> 8 & 0xFF); 
        word[1] = (byte) (in & 0xFF);

        return word;

    }

    private int wordToInt(byte[] in) {

        if (in.length != 2)
            throw new IllegalArgumentException("Did not get a 2-byte word");

        // ByteBuffer defaults to big-endian, so two zero bytes followed by the word give an
        // unsigned int. For example, {0xFF, 0xFF} yields 65535 rather than -1.
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putShort((short) 0);
        bb.put(in);
        bb.rewind();
        return bb.getInt();

    }


    private void copyBytes(byte[] dest, int offset, byte[] src) {
        // Copies all of src, so the destination must have src.length bytes free from the offset.
        System.arraycopy(src, 0, dest, offset, src.length);
    }


    /**
     * The checksum is computed over the first len bytes and written starting at offset len, so
     * payload must hold len bytes plus the checksum length.
     */
    public void appendChecksum(byte[] payload, int len) {
        byte[] wrdChecksum = ModbusCRC16.calculateChecksumBytes(payload, len);
        copyBytes(payload, len, wrdChecksum);
    }
	/**
	 * Every encoder sizes its frame with two trailing bytes left free for this call.
	 */
	public void appendChecksum(byte[] payload) {
        appendChecksum(payload, payload.length - 2);
    }

    public boolean checkMessage(byte[] payload) {
        // Delegates whole-frame verification, checksum bytes included, to ModbusCRC16.
        return ModbusCRC16.checkMessage(payload);
    }

}
