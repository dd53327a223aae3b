package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;

import java.util.List;

/**
 * Acts like a Modbus bus without any communication: queries and reads return null and writes do
 * nothing.
 *
 */
public class VirtualbusBus
        extends ModbusBus {

    /**
     * No register or coil state is kept. Every read and query returns null for any address, and
     * writes discard their values, so a read after a write still gives null.
     */
    public VirtualbusBus (VirtualPort port) {
        super(port);
    }

    /**
     * Does not send anything; always returns null.
     *
     * @param devAddress Modbus device address (unused).
     * @param request Request message data (unused).
     * @param numResponseDataBytes Expected response length (unused).
     * @param maxAttempts Maximum number of retry attempts (unused).
     * @return null
     * @throws CommunicationException
     */
    @Override
    public synchronized byte[] queryModbusMessage (int devAddress, byte[] request,
            int numResponseDataBytes, int maxAttempts)
            throws CommunicationException {


        // Callers that use the result must handle null; no retries or waiting occur, whatever
        // maxAttempts says.
        return null;
    }

    /**
     * Does not read anything; always returns null.
     *
     * @param devAddress Modbus device address.
     * @param startRegister Starting register address.
     * @param dataTypes Data types (of the registers to read).
     * @return null
     * @throws CommunicationException
     */
    @Override
    public List<Object> readRegisterRange (int devAddress, int startRegister, DataType[] dataTypes)
            throws CommunicationException {


        // Returns null, not a list of the requested length, so callers must not index into the
        // result.
        return null;
    }

    /**
     * Does not read anything; always returns null.
     *
     * @param devAddress Modbus device address.
     * @param register Register address.
     * @param dataType Register data type.
     * @return null
     * @throws CommunicationException
     */
    @Override
    public Object readRegister (int devAddress, int register, DataType dataType)
            throws CommunicationException {


        return null;
    }

    /**
     * Does nothing.
     *
     * @param devAddress Virtualbus device address.
     * @param startRegister Starting register address.
     * @param dataTypes Data types (of the registers to write).
     * @param values Values to write to the registers
     * @throws CommunicationException
     */
    @Override
    public void writeRegisterRange (int devAddress, int startRegister, DataType[] dataTypes,
            Object[] values)
            throws CommunicationException {
    }

    /**
     * Does nothing.
     *
     * @param devAddress Modbus device address.
     * @param register Register address.
     * @param dataType Data type.
     * @param value Value to write to the register.
     * @throws CommunicationException
     */
    @Override
    public void writeRegister (int devAddress, int register, DataType dataType, Object value)
            throws CommunicationException {
    }

    /**
     * Coil reads follow the same rule as register reads and return null.
     */
    @Override
    public Object readCoil (int devAddress, int coil)
            throws CommunicationException {
        return null;
    }

    @Override
    public void writeCoil (int devAddress, int coil, Object value)
            throws CommunicationException {
    }

    /**
     * Diagnostic and custom-function queries also return null rather than response bytes.
     */
    @Override
    public byte[] queryDiagnostic (int devAddress, int subFunction, byte[] requestData,
            int numResponseDataBytes)
            throws CommunicationException {
        return null;
    }

    @Override
    public byte[] queryCustomFunction (int devAddress, int functionCode, byte[] requestData,
            int numResponseDataBytes)
            throws CommunicationException {
        return null;
    }
}
