/*
 * Checked communication exception for protocol errors, carrying only a message.
 */
package evnelia.commlib;

public class ProtocolException 
    extends CommunicationException
{
    public ProtocolException(String message) {
        super(message);
    }
}
