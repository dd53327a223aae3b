/*
 * Builds a virtual sensor that holds fixed readings instead of talking to a device. The
 * constructor first registers offline value definitions, each linking a ValueID to a label, a unit
 * and one or more "reg/" or "coil/" paths, and then stores the mock readings with setValue.
 * MockConnectionManager.connectMockbusSensor creates the sensor through SensorFactory, sets its
 * device address afterwards and links it to a MockbusBus, whose register and coil calls do
 * nothing. The remaining methods pass bus and serial queries on to the hardware interface or
 * return constants.
 */
package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Angle;
import evnelia.utils.Vector3;

import java.util.List;

/**
 * Represents a virtual modbus SR30-D1 sensor.
 *
 */
public class MockbusSensor extends ModbusSensor {
    /**
     * Mock readings. Java runs these initializers after the super constructor returns and before
     * the constructor body, so writeMockValues sees every one of them.
     */
    private SerialSettings mockSs = ADCHwInterface.SerialSettingsConverter.getDefaultSettings();
    private float mockIrradiance = 0.89f;
    private float mockSensitivity = 11.2f;
    private String mockCalibrationDate = "2018-10-30";
    /**
     * Five entries, one for each of the five sensitivity history register paths declared in
     * addOfflineValueDefs.
     */
    private float[] mockCalibrationSensitivityHistory = new float[]{13.7f, 13.7f, 13.7f, 13.7f, 13.7f};
    private long mockHumidity = 1000;
    private float mockPressure = 1000f;
    private float mockFanSpeedRPM = 3400f;
    private float mockHeaterCurrent = 1.0f;
    private long mockFanCurrent = 1000;
    private String mockFirmwareVersion = "2.0";
    private String mockHardwareVersion = "2.0";
    private float mockSensorResistance = 12.0f;
    /**
     * Stored as the decimal string of 0x560, which is "1376".
     */
    private String mockSerialNumber = Integer.toString(0x560);
    private Angle mockZTilt = new Angle();
    private float mockTemperature = 24.75f;
    private boolean mockHeaterStatus = false;
    private boolean mockFanStatus = false;
    private float mockInternalHumidity = 5.6f;
    private float mockInternalHumidityTemp = 22.3f;
    private String mockType = "Virtual SR30-D1";
    private Vector3 mockAccelerationVector = new Vector3(0.05d, 0.1d, 2d);
    private float[] mockTemperaturePolynomeCoefficients = new float[]{2.134f, 1.744f, 0.5489f};
    private ADCHwInterface.ConfigFlags mockConfigurationFlags = new ADCHwInterface.ConfigFlags(294921L);
 
    /**
     * array of calibration history entries of 5 elements
     */
    private Sensor.CalibrationHistoryEntry[] mockCalibrationHistory = new Sensor.CalibrationHistoryEntry[]{
        new Sensor.CalibrationHistoryEntry("2017-10-18", 11.3f),
        new Sensor.CalibrationHistoryEntry("2016-09-16", 10.2f),
        new Sensor.CalibrationHistoryEntry("2015-06-02", 10.9f),
        new Sensor.CalibrationHistoryEntry("9999-01-01", 0f),
        new Sensor.CalibrationHistoryEntry("9999-01-01", 0f)};
    
    /**
     * Constructor.
     *
     * @param hwi the hardware interface to use to communicate with the sensor.
     * Must be of type ModbusHwInterface.
     */
    public MockbusSensor(HwInterface hwi) {
        // The model string and the hardware interface go to ModbusSensor; the constructor Javadoc
        // asks for a ModbusHwInterface.
        super("SR30-D1", hwi);
        // Definitions are added before any value is written, so each ValueID that writeMockValues
        // sets already has a definition when setValue runs.
        this.addOfflineValueDefs();
        // Any value that fails to store is skipped, not thrown, so construction continues past it.
        this.writeMockValues();
    }

    /**
     * ValueIDs that hold arrays take one path per element: five each for calibration history and
     * sensitivity history, three for the polynomial coefficients.
     */
    private void addOfflineValueDefs() {
        addOfflineValueDef(Sensor.ValueID.device_address, "device address", "", "reg/modbus_address");
        addOfflineValueDef(Sensor.ValueID.calibration_date, "calibration date", "yyyy-mm-dd", "reg/sensor_calibration_date");
        // Matches the five-element mockCalibrationHistory array. The two trailing "9999-01-01"
        // entries fill slots four and five so that the lengths agree.
        addOfflineValueDef(Sensor.ValueID.calibration_history, "calibration history", "[yyyy-mm-dd]", new String[]{
            "reg/sensor_calibration_history_1",
            "reg/sensor_calibration_history_2",
            "reg/sensor_calibration_history_3",
            "reg/sensor_calibration_history_4",
            "reg/sensor_calibration_history_5"
        });
        addOfflineValueDef(Sensor.ValueID.sensitivity, "sensititivy", "µV/(W/m²)", "reg/sensitivity");
        addOfflineValueDef(Sensor.ValueID.calibration_sensitivity_history, "sensitivity history", "[µV/(W/m²)]", new String[]{
            "reg/sensitivity_history_1",
            "reg/sensitivity_history_2",
            "reg/sensitivity_history_3",
            "reg/sensitivity_history_4",
            "reg/sensitivity_history_5"
        });
        addOfflineValueDef(Sensor.ValueID.fan_speed, "fan speed", "rpm", "reg/fan_speed_RPM");
        addOfflineValueDef(Sensor.ValueID.fan_status, "fan status", "on/off", "reg/fan_status");
        addOfflineValueDef(Sensor.ValueID.fan_current, "fan current", "mA", "reg/fan_current_in_mA");
        addOfflineValueDef(Sensor.ValueID.firmware_version, "firmware version", "", "reg/firmware_version");
        addOfflineValueDef(Sensor.ValueID.hardware_version, "hardware version", "", "reg/hardware_version");
        addOfflineValueDef(Sensor.ValueID.heater_current, "heater current", "mA", "reg/heater_current_in_mA");
        addOfflineValueDef(Sensor.ValueID.heater_status, "heater status", "on/off", "reg/heater_status");
        addOfflineValueDef(Sensor.ValueID.internal_humidity, "internal humidity", "%", "reg/humidity");
        addOfflineValueDef(Sensor.ValueID.internal_humidity_temperature, "internal humidity temperature", "°C", "reg/humidity_temperature");
        addOfflineValueDef(Sensor.ValueID.irradiance, "irradiance", "W/m²", "reg/irradiance");
        addOfflineValueDef(Sensor.ValueID.pressure, "pressure", "mbar", "reg/pressure");
        addOfflineValueDef(Sensor.ValueID.sensor_resistance, "sensor resistance", "Ω", "reg/resistor_value");
        addOfflineValueDef(Sensor.ValueID.serial_number, "serial number", "", "reg/serial_number");
        addOfflineValueDef(Sensor.ValueID.serial_settings, "sensor settings", "<baud rate, data bits, parity, stop bits>", "reg/serial_settings");
        addOfflineValueDef(Sensor.ValueID.temperature, "temperature", "°C", "reg/temperature");
        addOfflineValueDef(Sensor.ValueID.tilt_wrt_z_axis, "tilt angle w.r.t. z-axis", "°", "reg/tilt_Z");
        addOfflineValueDef(Sensor.ValueID.type, "type", "", "reg/type");
        // device_address is registered a second time here with a different path than above. No
        // mock value is written for it because connectMockbusSensor sets it after construction.
        addOfflineValueDef(Sensor.ValueID.device_address, "device address", "", "reg/device_address");
        addOfflineValueDef(Sensor.ValueID.acceleration_vector, "acceleration vector", "", "reg/acceleration_vector");
        addOfflineValueDef(Sensor.ValueID.temperature_polynome_coefficients, "temperature polynome coefficients", "", new String[]{
            "reg/polynome_coefficient_A",
            "reg/polynome_coefficient_B",
            "reg/polynome_coefficient_C"
        });
        // restart_sensor and self_check_thermopile get definitions but no mock value. restart() is
        // the only code here that writes restart_sensor.
        addOfflineValueDef(Sensor.ValueID.restart_sensor, "restart sensor", "", "reg/restart_sensor");
        addOfflineValueDef(Sensor.ValueID.configuration_flags, "configuration flags", "", "reg/config_supports_flags");
        addOfflineValueDef(Sensor.ValueID.self_check_thermopile, "self check thermopile", "activate", "coil/self_check_thermopile");
    }
    
    
    /**
     * Wraps setValue so that a CommunicationException never reaches the caller. This lets the
     * constructor call it once for each reading.
     */
    public void writeMockValue(ValueID id, Object value){
        try {
            this.setValue(id, value);
        } catch (CommunicationException e) {
            // The failure is printed only when sensorOperationsVerbose is set. Otherwise it is
            // dropped without a trace and the value stays unset.
            if(UserInterfaceManager.sensorOperationsVerbose){
                System.out.println("Could not write value " + value.toString() + " to valueID " + id.name());
            }
        }
    }
    
    /**
     * Writes 24 mock values, one per call. device_address, restart_sensor and
     * self_check_thermopile are left out. Each call is independent, so one failure does not stop
     * the rest.
     */
    private void writeMockValues(){
        this.writeMockValue(Sensor.ValueID.calibration_date, mockCalibrationDate);
        this.writeMockValue(Sensor.ValueID.calibration_history, mockCalibrationHistory);
        this.writeMockValue(Sensor.ValueID.sensitivity, mockSensitivity);
        this.writeMockValue(Sensor.ValueID.calibration_sensitivity_history, mockCalibrationSensitivityHistory);
        this.writeMockValue(Sensor.ValueID.fan_speed, mockFanSpeedRPM);
        this.writeMockValue(Sensor.ValueID.fan_status, mockFanStatus);
        this.writeMockValue(Sensor.ValueID.fan_current, mockFanCurrent);
        this.writeMockValue(Sensor.ValueID.firmware_version, mockFirmwareVersion);
        this.writeMockValue(Sensor.ValueID.hardware_version, mockHardwareVersion);
        this.writeMockValue(Sensor.ValueID.heater_current, mockHeaterCurrent);
        this.writeMockValue(Sensor.ValueID.heater_status, mockHeaterStatus);
        this.writeMockValue(Sensor.ValueID.internal_humidity, mockInternalHumidity);
        this.writeMockValue(Sensor.ValueID.internal_humidity_temperature, mockInternalHumidityTemp);
        this.writeMockValue(Sensor.ValueID.irradiance, mockIrradiance);
        this.writeMockValue(Sensor.ValueID.pressure, mockPressure);
        this.writeMockValue(Sensor.ValueID.sensor_resistance, mockSensorResistance);
        this.writeMockValue(Sensor.ValueID.serial_number, mockSerialNumber);
        // The default serial settings from ADCHwInterface.SerialSettingsConverter, taken when the
        // field was initialised.
        this.writeMockValue(Sensor.ValueID.serial_settings, mockSs);
        this.writeMockValue(Sensor.ValueID.temperature, mockTemperature);
        this.writeMockValue(Sensor.ValueID.tilt_wrt_z_axis, mockZTilt);
        this.writeMockValue(Sensor.ValueID.type, mockType);
        this.writeMockValue(Sensor.ValueID.acceleration_vector, mockAccelerationVector);
        this.writeMockValue(Sensor.ValueID.temperature_polynome_coefficients, mockTemperaturePolynomeCoefficients);
        this.writeMockValue(Sensor.ValueID.configuration_flags, mockConfigurationFlags);
    }
    
    /**
     * Returns the name of the Mockbus to which this sensor is connected.
     *
     * @return Mockbus name.
     */
    @Override
    public String getBusName() {
        // Takes the bus name from the hardware interface, not from the connection that
        // MockConnectionManager records.
        return this.hwInterface.getMockbusName();
    }
    
    public List<SerialSettings> getSupportedSerialSettings() {
        // This requires hwInterface to be an ADCHwInterface at runtime; otherwise the cast throws
        // ClassCastException.
        return ((ADCHwInterface)this.hwInterface).getSupportedSerialSettings();
    }

    /**
     * Restarts the sensor.
     *
     * @throws CommunicationException when the restart value could not be written.
     */
    @Override
    public synchronized void restart() throws CommunicationException {
        // Writes true to the restart_sensor definition. Because the method is synchronized on this
        // sensor, it cannot interleave with other synchronized calls on the same instance.
        this.setValue(ValueID.restart_sensor, true);
    }

    /**
     * Returns the working mode used to interpret register data.
     *
     * @return Working mode, always 0.
     */
    public int getWorkingMode() {
        // A constant. The mock has no register data that would choose a different mode.
        return 0;
    }
}
