package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.SensorNotAcceptedException;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.Constants;
import evnelia.utils.RegisterConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ConnectionManager takes care of connecting and disconnecting with both
 * Bus and Sensor instances.
 * 
 * It provides an interface for sensors: we only need basic read and write
 * functions which are managed by the connection and the active Bus instances.
 * In the case of the Modbus ConnectionManager see {@link ModbusBus} and
 * {@link ModbusConnection}.
 * 
 */

public class ConnectionManager {

    /**
     * Keyed by hardware interface, so each sensor has at most one connection. A put for the same
     * interface replaces the old entry. All of this state is static and shared across the process.
     */
    private static Map<ModbusHwInterface, ModbusConnection> modbusConnections = new HashMap<>(16);
    /**
     * Keyed by port name, which is also the bus name used throughout this class.
     */
    private static Map<String, ModbusBus> modbusBuses = new HashMap<>(8);
    private static String appName = "Evnelia Sensor Manager";
    public static int searchReadTimeout = Constants.SEARCH_READ_TIMEOUT;

    /**
     * This interface allows to implement callbacks to decide whether a sensor
     * instance should be accepted on a certain bus and address.
     */

    public interface AcceptModbusSensorCallback {
        public boolean shouldAccept(ModbusBus bus, int devAddress) throws CommunicationException;
    }

    /**
     * This interface allows to implement callbacks to process progress.
     */

    public interface ProgressCallback {
        public void call(int[] progressPerLoop, int[] totalPerLoop, int numSensorsFound);
    }

    /**
     * Filter to check the serial settings while scanning a bus, using the serial
     * settings register of ADC sensors.
     */
    public static final AcceptModbusSensorCallback CHECK_SERIAL_SETTINGS_ADC = (bus, da) -> {
        // Port is open already
        COMPort cp = (COMPort) bus.port;
        SerialSettings portSS = cp.getSerialSettings();
        // readRegister returns the U16 value boxed as a Long. It is unboxed to long, then narrowed
        // to int.
        int ssID = (int) ((long) bus.readRegister(da, RegisterConstants.HF_SERIAL_SETTINGS_REGISTER, ModbusBus.DataType.U16));
        try {
            SerialSettings sensorSS = ADCHwInterface.SerialSettingsConverter.toSerialSettings(ssID);
            return portSS.equals(sensorSS);
        } catch (IllegalArgumentException e) {
            // A settings ID that does not map to known settings rejects the sensor instead of
            // aborting the scan.
            return false;
        }
    };

    /**
     * Filter to check the serial settings while scanning a bus. ADCPV sensors have
     * a register for the serial settings, so we use that register to check instead.
     */
    public static final AcceptModbusSensorCallback CHECK_SERIAL_SETTINGS_ADC_PV = (bus, da) -> {
        // Port is open already
        COMPort cp = (COMPort) bus.port;
        SerialSettings portSS = cp.getSerialSettings();
        // ADC-PV sensors keep the same register at HF_ADC_PV_OFFSET above the plain ADC address.
        int ssID = (int) ((long) bus.readRegister(da, RegisterConstants.HF_SERIAL_SETTINGS_REGISTER + RegisterConstants.HF_ADC_PV_OFFSET, ModbusBus.DataType.U16));
        try {
            SerialSettings sensorSS = ADCHwInterface.SerialSettingsConverter.toSerialSettings(ssID);
            return portSS.equals(sensorSS);
        } catch (IllegalArgumentException e) {
            return false;
        }
    };

    // Reads the sensor type string from the given register
    public static String getSensorType(String busName, int da, int registerNumber) throws CommunicationException {
        ModbusBus bus = getModbusBus(busName);
        return (String) bus.readRegister(da, registerNumber,
                ModbusBus.DataType.HF_STRING);
    }

    /**
     * Determines the type of a sensor that was found on a bus at some device
     * address
     *
     * @param busName       the name of the bus on which the sensor was found
     * @param da            the found device address
     * @param suspectedType if possible, determines the type of the sensor at the
     *                      given device address
     * @return sensor type name or {@code null} if the sensor type is unknown
     * @throws CommunicationException
     */

    public static String determineSensorType(String busName, int da, String suspectedType)
            throws CommunicationException {
        String sensorType = null;

        // ADC and OEM types are read at the base type register; ADC-PV and non-Evnelia types are
        // read at the PV offset. Non-Evnelia and OEM types are only checked when all supported
        // sensors are shown; otherwise the result is null.
        if (SensorFactory.isADCSensorType(suspectedType)) {
            sensorType = getSensorType(busName, da, RegisterConstants.HF_TYPE_REGISTER);
        } else if (SensorFactory.isADCPVSensorType(suspectedType)) {
            sensorType = getSensorType(busName, da, RegisterConstants.HF_TYPE_REGISTER + RegisterConstants.HF_ADC_PV_OFFSET);
        } else if (UserInterfaceManager.showAllSupportedSensors && SensorFactory.isNonEvneliaSensorType(suspectedType)) {
            sensorType = getSensorType(busName, da, RegisterConstants.HF_TYPE_REGISTER + RegisterConstants.HF_ADC_PV_OFFSET);
        } else if (UserInterfaceManager.showAllSupportedSensors && SensorFactory.isOEMSensorType(suspectedType)) {
            sensorType = getSensorType(busName, da, RegisterConstants.HF_TYPE_REGISTER);
        }

        return sensorType;
    }

    public static Map<String, ModbusBus> getModbusBuses() {
        // Returns the internal map itself, not a copy.
        return ConnectionManager.modbusBuses;
    }

    /**
     * Returns whether the type of a suspected sensor can also be determined
     * afterwards.
     *
     * @param suspectedType the suspected sensor type
     * @return true if the given sensor type can be determined, false otherwise
     */

    public static boolean canDetermineSensorType(String suspectedType) throws CommunicationException {
        // Must accept exactly the types determineSensorType can read, or a scan would offer types
        // it then cannot resolve.
        if (UserInterfaceManager.showAllSupportedSensors) {
            return SensorFactory.isKnownSensorType(suspectedType);
        } else {
            return SensorFactory.isADCSensorType(suspectedType) || SensorFactory.isADCPVSensorType(suspectedType);
        }
    }

    /**
     * @param busName
     * @param da
     * @param asType
     * @return ModbusSensor instance that was added to the bus
     * @throws CommunicationException
     */

    public static ModbusSensor connectModbusSensor(String busName, int da, String asType,
            AcceptModbusSensorCallback acceptCallback) throws CommunicationException {
        ModbusBus bus = getModbusBus(busName);
        ModbusHwInterface hwi;
        ModbusSensor s;

        if (asType == null) {
            // With no type given, the type is read at the plain ADC register, never at the PV
            // offset.
            asType = getSensorType(busName, da, RegisterConstants.HF_TYPE_REGISTER);
        }

        // The accept check runs before any sensor object is built, so a rejected address leaves no
        // trace in the registry.
        if (acceptCallback != null && !acceptCallback.shouldAccept(bus, da)) {
            throw new SensorNotAcceptedException("Sensor not accepted");
        }

        s = (ModbusSensor) SensorFactory.constructSensor(asType);
        hwi = (ModbusHwInterface) s.hwInterface;

        // Create a new connection and register it
        ModbusConnection mbc = new ModbusConnection(bus, da, s, hwi);
        // Registered before the CONNECTED event and the working-mode write, so both find this
        // sensor mapped to its bus and address.
        modbusConnections.put(hwi, mbc);

        s.fireEvent(Sensor.SensorEvent.CONNECTED);

        if (SensorFactory.isADCSensorType(asType) || SensorFactory.isADCPVSensorType(asType)) {
            // Switch the ADC sensor's working mode
            SetSensorValues.setWorkingMode((ADCSensor) mbc.sensor, 3);
        }

        return s;
    }

    /**
     * Connects a sensor on an already opened bus without an accept check.
     *
     * @param busName name of the bus (e.g. serial port) to which the sensor is
     *                connected
     * @param da      the device address
     * @param asType  sensor type to be created, or {@code null} to read it from
     *                the sensor
     * @return ModbusSensor instance that was added to the bus
     * @throws CommunicationException
     */

    public static ModbusSensor connectModbusSensor(String busName, int da, String asType)
            throws CommunicationException {
        return connectModbusSensor(busName, da, asType, null);
    }

    /**
     * Disconnects a (Modbus) sensor from its bus
     *
     * @param s the sensor that needs to be disconnectd from the bus
     */

    public static void disconnectSensor(Sensor s) {
        disconnectModbusSensor((ModbusSensor) s);
    }

    public static void disconnectModbusSensor(ModbusSensor s) {
        // The working mode is reset before the DISCONNECTED event and before the connection is
        // removed.
        if (SensorFactory.isADCSensorType(s.getType()) || SensorFactory.isADCPVSensorType(s.getType())) {
            SetSensorValues.setWorkingMode((ADCSensor) s, 1);
        }

        s.fireEvent(Sensor.SensorEvent.DISCONNECTED);
        modbusConnections.remove(s.hwInterface);
    }

    /**
     * Change bus and/or address of sensor.
     *
     * @param s         the sensor to move
     * @param toBusName the bus to move the sensor to
     * @param toDA      the device address to move the sensor to
     */

    public static void moveModbusSensor(ModbusSensor s, String toBusName, int toDA) {
        ModbusBus busAfter = ConnectionManager.getModbusBus(toBusName);
        ModbusConnection mbcAfter = new ModbusConnection(busAfter, toDA, s, (ModbusHwInterface) s.hwInterface);

        // Replaces any existing connection for this sensor, because the map key is the hardware
        // interface, not the bus.
        modbusConnections.put(mbcAfter.hwi, mbcAfter);

        s.fireEvent(Sensor.SensorEvent.MOVED);
    }

    /**
     * Change address of sensor
     *
     * @param s    the sensor to move
     * @param toDA the device address to move the sensor to
     */

    public static void moveModbusSensor(ModbusSensor s, int toDA) {
        ModbusConnection mbcBefore = ConnectionManager.getConnection(s);
        ModbusBus busAfter = mbcBefore.bus;
        ModbusConnection mbcAfter = new ModbusConnection(busAfter, toDA, s, (ModbusHwInterface) s.hwInterface);

        // The old and new entries share the same key, so after this only the new connection
        // remains.
        modbusConnections.remove(mbcBefore.hwi);
        modbusConnections.put(mbcAfter.hwi, mbcAfter);

        s.fireEvent(Sensor.SensorEvent.MOVED);
    }

    protected static ModbusConnection getConnection(ModbusHwInterface hwi) {
        return modbusConnections.get(hwi);
    }

    public static ModbusConnection getConnection(ModbusSensor s) {
        return getConnection((ModbusHwInterface) s.hwInterface);
    }

    public static boolean isModbusSensor(Sensor s) {
        return true;
    }

    public static boolean isSensorAlive(Sensor s) throws CommunicationException {
        // Holding the sensor's monitor keeps this probe from interleaving with other code that
        // synchronizes on the same sensor.
        synchronized (s) {
            ModbusConnection mbc = getConnection((ModbusSensor) s);
            return mbc.bus.probeDevAddress(mbc.devAddress, RegisterConstants.GENERAL_PROBE_REGISTER);
        }
    }

    public static boolean isAddressPresent(String busName, int da) throws CommunicationException {

        ModbusBus bus = getModbusBus(busName);
        return bus.probeDevAddress(da, RegisterConstants.GENERAL_PROBE_REGISTER);
    }

    public static boolean isAddressConnected(String busName, int da) throws CommunicationException {

        // Matches buses by name, while listConnectionsOnBus matches by bus object identity.
        for (ModbusConnection mbc : modbusConnections.values()) {
            String mbcBusName = mbc.bus.getName();
            if (mbcBusName.equals(busName) && mbc.devAddress == da) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a Modbus bus using the specified port name
     *
     * @param portName       name of the COM port that needs to be opened
     * @param serialSettings
     * @throws CommunicationException
     */

    public static void openModbusBus(String portName, SerialSettings serialSettings) throws CommunicationException {
        // Opening the same port name twice is a no-op. The existing bus and its settings are kept
        // even if new settings were passed.
        if (modbusBuses.containsKey(portName)) {
            if (UserInterfaceManager.modbusIOVerbose) {
                System.out.println("Modbus on port " + portName + " is already opened");
            }
        } else {
            if (UserInterfaceManager.modbusIOVerbose) {
                System.out.println("Opening Modbus on port " + portName);
            }

            // Create the port and open it
            COMPort port = new COMPort(appName, portName, serialSettings);

            // The port is opened before the bus is registered, so if open throws, no bus entry is
            // left behind.
            port.open();

            // Create a new bus around this port
            ModbusBus mb = new ModbusBus(port);
            modbusBuses.put(portName, mb);
        }
    }

    /**
     * Closes a Modbus bus using the specified port name and disconnect all sensors
     * on that bus.
     *
     * @param busName name of the bus (e.g. COM port) that needs to be closed
     * @throws CommunicationException
     */

    public static void closeModbusBus(String busName) throws CommunicationException {

        // Sensors are disconnected first, so their disconnect steps run while the bus is still
        // registered and its port is open.
        disconnectAllSensorsFromBus(busName);

        ModbusBus bus = getModbusBus(busName);
        COMPort port = (COMPort) bus.port;

        port.close();
        ConnectionManager.modbusBuses.remove(busName);
    }

    /**
     * Retrieves a list of available COM ports on this computer
     *
     * @return a {@link List} containing the names of available COM ports
     */

    public static List<String> listAvailablePorts() {
        return COMPort.listAvailablePorts();
    }

    /**
     * Creates a list of all sensors on the specified bus
     *
     * @param busName the name of the bus for which to make the sensor list
     * @return {@link List} containing all sensors on the bus connected to the
     *         specified port
     */

    public static List<Sensor> listSensorsOnBus(String busName) {
        List<Sensor> sensorList = new ArrayList<>();

        // Returns a fresh list, so callers may disconnect sensors while iterating it.
        for (ModbusConnection mbc : listConnectionsOnBus(busName)) {
            sensorList.add(mbc.sensor);
        }

        return sensorList;
    }

    public static List<ModbusConnection> listConnectionsOnBus(String busName) {

        // An unopened bus yields an empty list instead of an exception.
        if (!isModbusBusOpened(busName)) {
            return new ArrayList<>();
        }

        Bus bus = getModbusBus(busName);

        List<ModbusConnection> connectionList = new ArrayList<>();

        for (ModbusConnection mbc : modbusConnections.values()) {
            if (mbc.bus == bus) {
                connectionList.add(mbc);
            }
        }

        return connectionList;
    }

    public static void disconnectAllSensorsFromBus(String busName) throws CommunicationException {

        List<Sensor> sensors = listSensorsOnBus(busName);
        for (Sensor s : sensors) {
            disconnectSensor(s);
        }
    }

    public static void disconnectOtherSensorsFromBus(String busName, Sensor keepSensor) throws CommunicationException {

        List<Sensor> sensors = listSensorsOnBus(busName);
        for (Sensor s : sensors) {
            if (s != keepSensor) {
                disconnectModbusSensor((ModbusSensor) s);
            }
        }
    }

    /**
     * Changes the serial settings for the current bus on the specified port
     *
     * @param serialSettings
     * @throws CommunicationException Is thrown when an error occurred when
     *                                reconnecting the bus
     */

    public static void changeModbusBusSerialSettings(String busName, SerialSettings serialSettings)
            throws CommunicationException {

        ModbusBus mb = modbusBuses.get(busName);
        // An unknown bus name is silently ignored.
        if (mb != null) {
            COMPort cp = (COMPort) mb.port;
            cp.setSerialSettings(serialSettings);
        }
    }

    /**
     * Returns the serial settings for an open COM port (i.e. for which a Modbus bus
     * is present)
     *
     * @param portName name of the open port for which to obtain the settings
     * @return serial settings of the bus connected to the specified port
     */

    public static SerialSettings getModbusBusSerialSettings(String portName) {
        try {
            // The NullPointerException from a missing bus is caught to return SerialSettings.NONE.
            return ((COMPort) modbusBuses.get(portName).port).serialSettings;
        } catch (NullPointerException e) {
            return SerialSettings.NONE;
        }
    }

    /**
     * Returns the bus. First there is a check on whether this bus is opened.
     * Otherwise, an {@link IllegalArgumentException} is thrown.
     *
     * @param busName
     * @return
     */

    public static ModbusBus getModbusBus(String busName) {
        // Unknown names throw, so callers never receive null from this method.
        if (!isModbusBusOpened(busName)) {
            throw new IllegalArgumentException("Bus has not been opened: " + busName);
        }

        return modbusBuses.get(busName);
    }

    /**
     * Checks whether the bus is already opened (i.e. it is present in modbusBuses)
     *
     * @param busName
     * @return true if modbusBuses contains a bus with name busName
     */

    public static boolean isModbusBusOpened(String busName) {
        return modbusBuses.containsKey(busName);
    }

    public static void cleanUpBuses() throws CommunicationException {
        // Names are collected first because closeModbusBus removes entries from modbusBuses, which
        // would break iteration over its key set.
        List<String> busNamesToBeClosed = new ArrayList<>();

        for (String busName : ConnectionManager.modbusBuses.keySet()) {
            if (ConnectionManager.listConnectionsOnBus(busName).isEmpty()) {
                busNamesToBeClosed.add(busName);
            }
        }

        for (String busName : busNamesToBeClosed) {
            ConnectionManager.closeModbusBus(busName);
        }
    }

    public static void setVerbosity(boolean verbose) {
        UserInterfaceManager.modbusIOVerbose = verbose;
    }

}
