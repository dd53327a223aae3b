/*
 * Declares the operations a Modbus framing implementation must supply, grouped by request kind: an
 * encode method builds a request frame, a decode method validates a reply and extracts its fields
 * or throws ProtocolException, and an rplen method gives the reply's length in bytes. A separate
 * pair handles error replies: isExceptionHeader inspects a short header, and decodeException reads
 * the code from a full exception reply.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.ProtocolException;

public abstract class ModbusProtocol extends Protocol {




    public abstract byte[] encodeReadRegisters(int devAddress, int startRegister, int length);
    public abstract byte[] encodeWriteRegisters(int devAddress, int startRegister, byte[] values);
    public abstract byte[] encodeReadCoil(int devAddress, int coilAddress);
    public abstract byte[] encodeWriteCoil(int devAddress, int coilAddress, boolean value);
    public abstract byte[] encodeDiagnostic(int devAddress, int subFunction, byte[] data);
    public abstract byte[] encodeCustomFunction(int devAddress, int functionCode, byte[] data);

    public abstract byte[] decodeReadRegisters(int devAddress, byte[] payload) throws ProtocolException;
    public abstract int decodeWriteRegisters(int devAddress, byte[] payload) throws ProtocolException;
    public abstract boolean decodeReadCoil(int devAddress, byte[] payload) throws ProtocolException;
    public abstract WriteCoilResponse decodeWriteCoil(int devAddress, byte[] payload) throws ProtocolException;
    public abstract byte[] decodeDiagnostic(int devAddress, int subFunction, byte[] payload) throws ProtocolException;
    public abstract byte[] decodeCustomFunction(int devAddress, int functionCode, byte[] payload) throws ProtocolException;

    /**
     * Reply lengths in bytes. In the RTU implementation each one matches the exact length its
     * decode counterpart checks, and rplenHeader and rplenException match the lengths that
     * isExceptionHeader and decodeException demand.
     */
    public abstract int rplenReadRegisters(int length);
    public abstract int rplenWriteRegisters();
    public abstract int rplenReadCoil();
    public abstract int rplenWriteCoil();
    public abstract int rplenDiagnostic(int dataBytes);
    public abstract int rplenCustomFunction(int dataBytes);
    public abstract int rplenHeader();
    public abstract int rplenException();

    public abstract boolean isExceptionHeader(int devAddress, byte[] payload) throws ProtocolException;
    public abstract int decodeException(int devAddress, byte[] payload) throws ProtocolException;



    /**
     * This is a non-static inner class, so creating one needs an instance of the enclosing
     * protocol. decodeWriteCoil fills it with the echoed coil address and whether the coil was
     * switched on.
     */
    public class WriteCoilResponse {
        public int coilAddress;
        public boolean value;
        public WriteCoilResponse(int ca, boolean v) {
            coilAddress = ca;
            value = v;
        }
    }



    /**
     * Function codes written at offset 1 of request frames and compared with offset 1 of replies.
     */
    public static class Commands {
        public static final byte READ_REGISTERS = 0x04;
        public static final byte WRITE_REGISTERS = 0x10;
        public static final byte READ_COIL = 0x01;
        public static final byte WRITE_COIL = 0x05;
        public static final byte DIAGNOSTIC = 0x08;
    }




    /**
     * Values decodeException may return, taken from the third byte of an exception reply.
     */
    public static class ExceptionCodes {
        public static final byte ILLEGAL_FUNCTION = 0x01;
        public static final byte ILLEGAL_DATA_ADDRESS = 0x02;
        public static final byte ILLEGAL_DATA_VALUE = 0x03;
        public static final byte SLAVE_DEVICE_FAILURE = 0x04;
        public static final byte ACKNOWLEDGE = 0x05;
        public static final byte SLAVE_DEVICE_BUSY = 0x06;
        public static final byte NEGATIVE_ACKNOWLEDGE = 0x07;
        public static final byte MEMORY_PARITY_ERROR = 0x08;
        public static final byte GATEWAY_PATH_UNAVAILABLE = 0x0A;
        public static final byte GATEWAY_TARGET_DEVICE_FAILED_TO_RESPOND = 0x0B;
    }

}
