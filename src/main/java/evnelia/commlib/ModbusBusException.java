package evnelia.commlib;

/**
 * Class for handling execution and errors arising in Modbus
 */
public class ModbusBusException 
    extends BusException 
{
    /**
     * Stays 0 when the message-only constructor is used; public and mutable.
     */
    public int exceptionCode = 0;
    
    public ModbusBusException(String message) {
        super(message);
    }
    public ModbusBusException(String message, int exceptionCode) {
        super(message);
        this.exceptionCode = exceptionCode;
    }
    
    
}
