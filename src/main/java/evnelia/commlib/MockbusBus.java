package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;

import java.util.List;

/**
 * ModbusBus whose transfers do nothing: every read or query returns null and every write is
 * discarded. Callers must treat null as "no data".
 */
public class MockbusBus extends ModbusBus {

    public MockbusBus(MockPort port) {
        super(port);
    }

    
    //<editor-fold defaultstate="collapsed" desc="Communication functions">
    /**
     * Modbus request on the virtual bus; no message is exchanged.
     *
     * @param devAddress The device address to send the message to.
     * @param requestMessage The message to send, including data but excluding CRC.
     * @param responseLength Amount of bytes expected in the device response message.
     * @param maxAttempts Maximum number of tries to retry a communication if it fails
     *
     * @return always null
     */
    @Override
    synchronized public byte[] queryModbusMessage(int devAddress, byte[] requestMessage, int responseLength, int maxAttempts) throws CommunicationException {
        // Returns null, not an empty array; maxAttempts is ignored, as no retries are needed when
        // nothing can fail.
        return null;
    }

    
    
    /**
     * Register range read on the virtual bus; nothing is read.
     *
     * @param devAddress Modbus address of the device.
     * @param startRegister The start register number to read.
     * @param dataTypes Array of DataTypes according to which the register data
     * is interpreted.
     *
     * @return always null
     */
    @Override
    public List<Object> readRegisterRange(int devAddress, int startRegister, DataType[] dataTypes) throws CommunicationException{
        // Null rather than an empty list, so callers iterating the result must check for null
        // first.
        return null;
    }
    
    /**
    * Register read on the virtual bus; nothing is read.
    *
    * @param devAddress      Modbus address of the device.
    * @param startRegister   The start register number to read.
    * @param dataType        DataType according to which the register data is interpreted.
    *
    * @return                always null
    */
    @Override
    public Object readRegister(int devAddress, int startRegister, DataType dataType) throws CommunicationException {
        // Null for any register and data type, so no value can be derived from a virtual read.
        return null;
    }

    /**
     * Register range write on the virtual bus; nothing is written.
     *
     * @param devAddress Modbus address of the device.
     * @param startRegister Register address of the first register to be
     * written.
     * @param dataTypes Array containing the data type specifications of each
     * value.
     * @param values List containing the values to be written to the registers.
     */
    @Override
    public void writeRegisterRange(int devAddress, int startRegister, DataType[] dataTypes, Object[] values) throws CommunicationException{
        
    }
    
    /**
     * Register write on the virtual bus; nothing is written.
     *
     * @param devAddress    Modbus address of the device.
     * @param startRegister Register address of the first register to be written.
     * @param dataType      Specification of the data type.
     * @param value         The data to write to the register.
     */
    @Override
    public void writeRegister(int devAddress, int startRegister, DataType dataType, Object value) throws CommunicationException {
        
    }

    /**
     * Coil read on the virtual bus; nothing is read.
     *
     * @param devAddress Device address to read from.
     * @param coilAddress Coil address to read.
     *
     * @return always null
     */
    @Override
    public Object readCoil(int devAddress, int coilAddress) throws CommunicationException{
        // Null for any coil; it is not false.
        return null;
    }

    /**
     * Coil write on the virtual bus; nothing is written.
     *
     * @param devAddress Device address to write to.
     * @param coilAddress Coil address to write.
     * @param value The data to write.
     */
    @Override
    public void writeCoil(int devAddress, int coilAddress, Object value) throws CommunicationException{
        
    }

    /**
    * Diagnostic function query on the virtual bus; nothing is queried.
    * @param devAddress
    * @param subFunction
    * @param requestData
    * @param responseDataBytes
    * @return always null
    */
    @Override 
    public byte[] queryDiagnostic(int devAddress, int subFunction, byte[] requestData, int responseDataBytes) throws CommunicationException{
        // Null regardless of responseDataBytes; no buffer of that length is built.
        return null;
    }
    
    /**
    * Custom function query on the virtual bus; nothing is queried.
    * @param devAddress
    * @param functionCode
    * @param requestData
    * @param responseDataBytes
    * @return always null
    */
    @Override
    public byte[] queryCustomFunction(int devAddress, int functionCode, byte[] requestData, int responseDataBytes) throws CommunicationException{
        // Null for every function code, including ones a real device would reject.
        return null;
    }
    //</editor-fold>
}
