/*
 * Checked communication exception for connection failures, carrying only a message.
 */
package evnelia.commlib;

public class ConnectionException 
    extends CommunicationException
{
    public ConnectionException(String message) {
        super(message);
    }
}
