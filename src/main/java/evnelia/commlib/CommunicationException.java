package evnelia.commlib;

// Mark abstract to prevent being thrown without more specification 
public abstract class CommunicationException 
    extends Exception
{
    /**
     * Abstract, so only subclasses are thrown; all are checked exceptions.
     */
    public CommunicationException(String message) {
        super(message);
    }
    
}
