/*
 * Checked communication exception for port errors, optionally tagged with the port name.
 */
package evnelia.commlib;

public class PortException 
    extends CommunicationException
{
    public PortException(String message) {
        super(message);
    }
    /**
     * Port name P and message m give the text "[P] m".
     */
    public PortException(String message, String portName)  {
        super("[" + portName + "] " + message);
    }
}
