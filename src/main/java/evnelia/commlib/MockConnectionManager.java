package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of virtual buses, keyed by port name, and of connections, keyed by each
 * sensor's hardware interface. All state is static, so it is shared by every caller until
 * clearConnections.
 */
public class MockConnectionManager {
    
    private static Map<ModbusHwInterface, ModbusConnection> mockbusConnections = new HashMap<>();
    private static Map<String, MockbusBus> mockbusBuses = new HashMap<>();
    
    /**
     * Connects a Mockbus sensor.
     *
     * @param busName the name of the Mockbus
     * @param devAddress the Mockbus device address of the sensor
     * @param asType the type of sensor to connect
     * @return the connected sensor, or null if the address is already connected
     * @throws CommunicationException if the communication could not be established
     */
    public static MockbusSensor connectMockbusSensor(String busName, int devAddress, String asType) throws CommunicationException {

        // A second connect to the same bus and address returns null instead of throwing, so
        // callers must check for null.
        if (isAddressConnected(busName, devAddress)) {
            return null;
        }
        
        // Precondition: the bus was opened with openMockbusBus. Otherwise this lookup returns null
        // and the connection gets a null bus.
        MockbusBus mockbusBus = getMockbusBus(busName);
        
        // The factory must yield a MockbusSensor for asType, or this cast throws
        // ClassCastException.
        MockbusSensor s = (MockbusSensor) SensorFactory.constructSensor(asType);
        s.setValue(Sensor.ValueID.device_address, new Long(devAddress));
        ModbusHwInterface hwi = (ModbusHwInterface)s.hwInterface;

        ModbusConnection mbc = new ModbusConnection(mockbusBus, devAddress, s, hwi);
        // The key is the hardware interface, so each interface has at most one connection; a later
        // put for the same interface replaces it.
        mockbusConnections.put(hwi, mbc);
        // CONNECTED fires only after registration, so listeners can already find the connection
        // through getConnection.
        s.fireEvent(Sensor.SensorEvent.CONNECTED);

        return s;
    }

    /**
     * gets the MockbusBus with the given name.
     * 
     * @param busName the name of the Mockbus
     * @return the Mockbus, or null if no Mockbus with that name has been opened
     */
    public static MockbusBus getMockbusBus(String busName) {
        return mockbusBuses.get(busName);
    }
    
    /**
     * opens a mockbus with a specific name, unless it is already open
     * 
     * @param portName the name of the Mockbus 
     * @param serialSettings the serial settings of the Mockbus to be opened
     *
     * @throws CommunicationException if the communication could not be established
     */
    public static void openMockbusBus(String portName, SerialSettings serialSettings) throws CommunicationException {
        // Reopening an existing name is a no-op, and the serialSettings of the repeated call are
        // ignored.
        if (mockbusBuses.containsKey(portName)) {
            return;
        }

        if (UserInterfaceManager.modbusIOVerbose) {
            System.out.println("Opening virtual Mockbus on port " + portName);
        }
        MockPort port = new MockPort("Evnelia Sensor Manager", portName, serialSettings);
        // The port is opened before the bus is registered; for a MockPort this only sets its
        // connected flag.
        port.open();

        MockbusBus mb = new MockbusBus(port);
        mockbusBuses.put(portName, mb);
    }

    
    protected static ModbusConnection getConnection(ModbusHwInterface hwi) {
        return mockbusConnections.get(hwi);
    }

    public static ModbusConnection getConnection(MockbusSensor s) {
        return getConnection((ModbusHwInterface)s.hwInterface);
    }
    
    /**
     * Linear scan of every connection; a match needs both the bus name and the address to be
     * equal.
     */
    public static boolean isAddressConnected(String busName, int devAddress) throws CommunicationException {
        for (ModbusConnection mbc : mockbusConnections.values()) {
            String mbcBusName = mbc.bus.getName();
            if(mbcBusName.equals(busName) && mbc.devAddress == devAddress){
                return true;
            }
        }
        return false;
    }

    /**
     * On virtual buses there is no device to probe, so present means connected.
     */
    public static boolean isAddressPresent(String busName, int devAddress) throws CommunicationException {
        return isAddressConnected(busName, devAddress);
    }

    /**
     * Every sensor counts as Modbus here, whatever its type.
     */
    public static boolean isModbusSensor(Sensor s) {
        return true;
    }

    /**
     * Alive only while the sensor's connection is still registered; there is no round trip on the
     * bus.
     */
    public static boolean isSensorAlive(Sensor sensor) throws CommunicationException {

        ModbusHwInterface hwi = (ModbusHwInterface)sensor.hwInterface;
        ModbusConnection mbc = getConnection(hwi);

        if (mbc != null) {
            Bus bus = mbc.bus;

            Port busPort = bus.port;
            String busName = busPort.portName;

            return isAddressConnected(busName, mbc.devAddress);
        }

        return false;
    }

    /**
     * Precondition: s is connected, since getConnection returns null otherwise. The sensor stays
     * on its current bus.
     */
    public static void moveMockbusSensor(MockbusSensor s, int toDevAddress) {

        ModbusConnection mbcBefore = getConnection(s);
        MockbusBus busAfter = (MockbusBus) mbcBefore.bus;

        ModbusConnection mbcAfter = new ModbusConnection(busAfter, toDevAddress, s, (ModbusHwInterface)s.hwInterface);
        // Same key as the old entry, so the old connection is replaced and its address stops
        // counting as connected.
        mockbusConnections.put(mbcAfter.hwi, mbcAfter);

        s.fireEvent(Sensor.SensorEvent.MOVED);
    }

    public static void disconnectMockbusSensor(MockbusSensor s) {
        // DISCONNECTED fires before removal, so listeners can still look up the connection.
        s.fireEvent(Sensor.SensorEvent.DISCONNECTED);
        
        mockbusConnections.remove((ModbusHwInterface) s.hwInterface);
    }

    /**
     * Forgets all buses and connections; ports are not closed, so their connected flags stay as
     * they are.
     */
    public static void clearConnections() {
        mockbusBuses.clear();
        mockbusConnections.clear();
    }
}
