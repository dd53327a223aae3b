package evnelia.commlib;

import evnelia.commlib.exceptions.PortException;

public class MockPort extends COMPort{
    private String mockPortName;
    
    public MockPort(String appName, String portName, SerialSettings serialSettings){
        super(appName, portName, serialSettings);
        mockPortName = portName;
        
    }
    
    public String getMockPortName(){
        return mockPortName;
    }
    
    @Override
    public void open() throws PortException {
        // Only marks the port connected; nothing is opened, and PortException is never thrown.
        this.connected = true;
    }

    /**
     * Reconnects if the port isn't connected.
     */
    @Override
    synchronized public void reconnect() throws PortException {
        // Skip if already connected.
        if (this.connected) {
            // Idempotent: a connected port stays connected.
            return;
        }
        
        this.connected = true;
    }


    /**
     * Closes the port.
     */
    @Override
    synchronized public void close() throws PortException {
        this.connected = false;
    }

    
    /**
     * Reports whether the specified amount of bytes is available. For the
     * virtual port this is the case whenever the port is connected.
     *
     * @param length  Amount of bytes to wait for.
     *
     * @return `true` if the port is connected, `false` if not.
     */
    @Override
    synchronized public boolean waitForBytesAvailable(int length) 
            throws PortException {
        // length is ignored, because a virtual port has no receive buffer to wait on.
        if(this.connected){
            return true;
        }
        
        return false;
    }

}
