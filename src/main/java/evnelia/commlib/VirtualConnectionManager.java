package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains utility methods for opening Virtualbus buses and for connecting, moving and
 * disconnecting Virtualbus sensors.
 *
 */
public class VirtualConnectionManager {

    /**
     * Used for maintaining references to instances of Virtualbus connections. Keys are the
     * Modbus hardware interfaces of the sensors and values are the ModbusConnection objects.
     */
    private static Map<ModbusHwInterface, ModbusConnection> virtualbusConnections = new HashMap<>();

    /**
     * Used for maintaining references to Virtualbus bus instances that we have opened. Keys are the
     * port names and values are the Virtualbus buses on them.
     */
    private static Map<String, VirtualbusBus> virtualbusBuses = new HashMap<>();

    /**
     * Connects a virtual sensor at the given address. If the address is already in use, doesn't do
     * anything and returns null.
     *
     * @param busName Name of the Virtualbus bus to connect to (e.g. "COM5").
     * @param devAddress Virtualbus device address of sensor.
     * @param asType Sensor type.
     * @return
     * @throws CommunicationException
     */
    public static VirtualbusSensor connectVirtualbusSensor (String busName, int devAddress, String asType)
            throws CommunicationException {
        // A taken address returns null without creating a sensor, so callers must check for null.
        if (isAddressConnected(busName, devAddress))
            return null;

        // This is null if openVirtualbusBus was not called for busName. isAddressConnected skips
        // connections with a null bus, so such an address still counts as free.
        VirtualbusBus virtualbusBus = getVirtualbusBus(busName);

        // The cast succeeds only for the virtual type string. Any other type builds a different
        // sensor class and throws ClassCastException.
        VirtualbusSensor s = (VirtualbusSensor) SensorFactory.constructSensor(asType);
        s.setValue(Sensor.ValueID.device_address, new Long(devAddress));

        // Each constructed sensor has its own hardware interface object, which keys its entry in
        // virtualbusConnections.
        ModbusHwInterface hwi = (ModbusHwInterface) s.hwInterface;
        ModbusConnection mbc = new ModbusConnection(virtualbusBus, devAddress, s, hwi);
        virtualbusConnections.put(hwi, mbc);

        // Fired after the connection is stored, so listeners can already find it through
        // getConnection.
        s.fireEvent(Sensor.SensorEvent.CONNECTED);

        return s;
    }

    /**
     * Gets a reference to an opened VirtualBus bus on the given port.
     *
     * @param busName Bus name.
     * @return
     */
    public static VirtualbusBus getVirtualbusBus (String busName) {
        return virtualbusBuses.get(busName);
    }

    /**
     * Opens a new Virtualbus bus on the given port with the given serial settings. Does nothing if
     * a bus is already open on that port.
     *
     * @param portName Name of COM port to connect to (as it is known by the system, e.g. "COM1").
     * @param serialSettings Serial port settings.
     * @throws CommunicationException
     */
    public static void openVirtualbusBus (String portName, SerialSettings serialSettings)
            throws CommunicationException {
        // A second open on the same port keeps the first bus and its serial settings; the new
        // settings are ignored.
        if (virtualbusBuses.containsKey(portName))
            return;

        if (UserInterfaceManager.modbusIOVerbose)
            System.out.println("Opening virtual Virtualbus on port " + portName);

        VirtualPort port = new VirtualPort("Evnelia Sensor Manager", portName, serialSettings);
        port.open();
        VirtualbusBus mb = new VirtualbusBus(port);
        virtualbusBuses.put(portName, mb);
    }

    /**
     * Gets Virtualbus connection that the given hwInterface is used in.
     *
     * @param hwi Modbus hardware interface.
     * @return
     */
    protected static ModbusConnection getConnection (ModbusHwInterface hwi) {
        return virtualbusConnections.get(hwi);
    }

    /**
     * Gets Virtualbus connection that the given sensor is used in.
     *
     * @param s Virtualbus sensor.
     * @return
     */
    public static ModbusConnection getConnection (VirtualbusSensor s) {
        return getConnection((ModbusHwInterface) s.hwInterface);
    }

    /**
     * Determines if a Virtualbus sensor is connected at the given address.
     *
     * @param busName Virtualbus bus name.
     * @param devAddress Virtualbus device address.
     * @return
     */
    public static boolean isAddressConnected (String busName, int devAddress)
            throws CommunicationException {
        // A linear scan over every connection, matching on both bus name and device address.
        for (ModbusConnection mbc : virtualbusConnections.values()) {
            if (mbc.bus == null)
                continue;

            String mbcBusName = mbc.bus.getName();
            if (mbcBusName.equals(busName) && (mbc.devAddress == devAddress))
                return true;
        }

        return false;
    }

    /**
     * Checks if something is there at the given address. For the virtual subsystem this is the same
     * as checking whether a sensor is connected at that address.
     *
     * @param busName Bus name.
     * @param devAddress Virtualbus device address.
     * @return
     * @throws CommunicationException
     */
    public static boolean isAddressPresent (String busName, int devAddress)
            throws CommunicationException {

        return isAddressConnected(busName, devAddress);
    }

    /**
     * Returns true if a Sensor instance is a Modbus sensor, regardless if it's connected or not.
     *
     * @param s Sensor to check.
     * @return
     */
    public static boolean isModbusSensor (Sensor s) {
        return true;
    }

    /**
     * Checks if a sensor is still connected (by checking its bus and device address).
     *
     * @param sensor Sensor to check.
     * @return
     */
    public static boolean isSensorAlive (Sensor sensor)
            throws CommunicationException {
        ModbusHwInterface hwi = (ModbusHwInterface) sensor.hwInterface;

        ModbusConnection mbc = getConnection(hwi);

        if (mbc != null) {
            return isAddressConnected(mbc.bus.getName(), mbc.devAddress);
        }

        return false;
    }

    /**
     * Moves a sensor to a new device address on the same bus.
     *
     * @param s Virtualbus sensor to move.
     * @param toDevAddress Virtualbus address to move to.
     */
    public static void moveVirtualbusSensor (VirtualbusSensor s, int toDevAddress) {
        ModbusConnection mbcBefore = getConnection(s);
        // Reuses the bus and hardware interface. Because the map key is the same hwi, the put
        // replaces the old entry, which frees the old address.
        VirtualbusBus busAfter = (VirtualbusBus) mbcBefore.bus;
        ModbusConnection mbcAfter = new ModbusConnection(busAfter, toDevAddress, s,
                (ModbusHwInterface) s.hwInterface);
        virtualbusConnections.put(mbcAfter.hwi, mbcAfter);

        s.fireEvent(Sensor.SensorEvent.MOVED);
    }

    /**
     * Disconnects the given sensor. Fires sensor disconnection event as well.
     *
     * @param s Sensor to disconnect.
     */
    public static void disconnectVirtualbusSensor (VirtualbusSensor s) {
        // Fired before removal, so listeners can still look up the connection while handling the
        // event.
        s.fireEvent(Sensor.SensorEvent.DISCONNECTED);
        virtualbusConnections.remove(s.hwInterface);
    }

    /**
     * Removes all maintained Virtualbus connections and the Buses that they use.
     */
    public static void clearConnections () {
        // Buses and their ports are not closed here; only the references are dropped.
        virtualbusBuses.clear();
        virtualbusConnections.clear();
    }
}
