/*
 * Simulates an SR30-D1 Modbus sensor without hardware by reusing ModbusSensor and loading fixed
 * values into it. The constructor passes the type name and hardware interface to ModbusSensor. It
 * then registers offline value definitions that tie each ValueID to a label, a unit and one or
 * more register paths, and writes the preset fields through setValue under those IDs. Failed
 * writes are dropped, with a console line only when verbose sensor output is on. The bus name and
 * serial settings come from the hardware interface, restart writes to the restart register, and
 * the working mode is fixed at zero.
 */
package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Angle;
import evnelia.utils.HelperMethods;
import evnelia.utils.Vector3;

import java.util.List;

/**
 * Implements Sensor class for Virtual ADC modules.
 */
public class VirtualbusSensor extends ModbusSensor {
	
	/**
	 * Preset values written once by the constructor; each goes to the ValueID it is paired with in
	 * writeVirtualValues.
	 */
	private SerialSettings virtualSs = ADCHwInterface.SerialSettingsConverter.getDefaultSettings();
	private float virtualIrradiance = 0.89f;
	private float virtualSensitivity = 11.2f;
	private String virtualCalibrationDate = "2018-10-30";
	/**
	 * Five values, matching the five sensitivity_history register paths registered for
	 * calibration_sensitivity_history.
	 */
	private float[] virtualCalibrationSensitivityHistory = {13.7f,13.7f,13.7f,13.7f,13.7f};
	private long virtualHumidity = 1000;
	private float virtualPressure = 1000.0f;
	private float virtualFanSpeedRPM = 3400.0f;
	private float virtualHeaterCurrent = 1f;
	private long virtualFanCurrent = 1000;
	private String virtualFirmwareVersion = "2.0";
	private String virtualHardwareVersion = "2.0";
	private float virtualSensorResistance = 12.0f;
	/**
	 * A fresh random serial number for each instance, turned into decimal text by
	 * Integer.toString.
	 */
	private String virtualSerialNumber = Integer.toString(HelperMethods.getRandomSerialNumber());
	private Angle virtualZTilt = new Angle();
	private float virtualTemperature = 24.75f;
	private boolean virtualHeaterStatus = false; //  true/false
	private boolean virtualFanStatus = false; //  true/false
	private float virtualInternalHumidity = 5.6f;
	private float virtualInternalHumidityTemp = 22.3f;
	private String virtualType = "Virtual SR30-D1";
	private Vector3 virtualAccelerationVector = new Vector3(0.05, 0.1, 2.0);
	/**
	 * Three coefficients, matching the A, B and C register paths registered for
	 * temperature_polynome_coefficients.
	 */
	private float[] virtualTemperaturePolynomeCoefficients = new float[] { 2.134f, 1.744f, 0.5489f };
	private ADCHwInterface.ConfigFlags virtualConfigurationFlags = new ADCHwInterface.ConfigFlags(0x48009L);
	/**
	 * Five entries, one per calibration_history register path; the first three carry distinct
	 * sensitivities and the last two are identical with zero sensitivity.
	 */
	private Sensor.CalibrationHistoryEntry[] virtualCalibrationHistory = new Sensor.CalibrationHistoryEntry[] {
		new Sensor.CalibrationHistoryEntry("2017-10-18", 11.3f),
		new Sensor.CalibrationHistoryEntry("2016-09-16", 10.2f),
		new Sensor.CalibrationHistoryEntry("2015-06-02", 10.9f),
		new Sensor.CalibrationHistoryEntry("9999-01-01", 0.0f),
		new Sensor.CalibrationHistoryEntry("9999-01-01", 0.0f),
	};

	/**
	 * Constructor.
	 */
	public VirtualbusSensor(HwInterface hwi) {
		// Field initializers run after this call returns, so the preset fields already hold their
		// values before the definitions and writes below, and the definitions are added before any
		// value is written to those IDs.
		super("SR30-D1", hwi);
		addOfflineValueDefs();
		writeVirtualValues();
		
	}

	/**
	 * Registers each ValueID with a display label, a unit hint and its register or coil path; an
	 * array of paths spreads one value over several registers, so the five calibration history
	 * entries go to history_1 through history_5.
	 */
	private void addOfflineValueDefs() {

		// simple value definitions
		addOfflineValueDef(ValueID.device_address, "device address", "", "reg/modbus_address");
		addOfflineValueDef(ValueID.calibration_date, "calibration date", "yyyy-mm-dd", "reg/sensor_calibration_date");
		
		addOfflineValueDef(ValueID.calibration_history, "calibration history", "[yyyy-mm-dd]", new String[] {"reg/sensor_calibration_history_1", "reg/sensor_calibration_history_2", "reg/sensor_calibration_history_3", "reg/sensor_calibration_history_4", "reg/sensor_calibration_history_5"});
		addOfflineValueDef(ValueID.sensitivity, "sensititivy", "\u00B5V/(W/m\u00B2)", "reg/sensitivity");
		addOfflineValueDef(ValueID.calibration_sensitivity_history, "sensitivity history", "[\u00B5V/(W/m\u00B2)]", new String[] {"reg/sensitivity_history_1", "reg/sensitivity_history_2", "reg/sensitivity_history_3", "reg/sensitivity_history_4", "reg/sensitivity_history_5"});
		addOfflineValueDef(ValueID.fan_speed, "fan speed", "rpm", "reg/fan_speed_RPM");
		addOfflineValueDef(ValueID.fan_status, "fan status", "on/off", "reg/fan_status");
		addOfflineValueDef(ValueID.fan_current, "fan current", "mA", "reg/fan_current_in_mA");
		addOfflineValueDef(ValueID.firmware_version, "firmware version", "", "reg/firmware_version");
		addOfflineValueDef(ValueID.hardware_version, "hardware version", "", "reg/hardware_version");
		addOfflineValueDef(ValueID.heater_current, "heater current", "mA", "reg/heater_current_in_mA");
		addOfflineValueDef(ValueID.heater_status, "heater status", "on/off", "reg/heater_status");
		addOfflineValueDef(ValueID.internal_humidity, "internal humidity", "%", "reg/humidity");
		addOfflineValueDef(ValueID.internal_humidity_temperature, "internal humidity temperature", "\u00B0C", "reg/humidity_temperature");
		addOfflineValueDef(ValueID.irradiance, "irradiance", "W/m\u00B2", "reg/irradiance");
		addOfflineValueDef(ValueID.pressure, "pressure", "mbar", "reg/pressure");
		addOfflineValueDef(ValueID.sensor_resistance, "sensor resistance", "\u03A9", "reg/resistor_value");
		addOfflineValueDef(ValueID.serial_number, "serial number", "", "reg/serial_number");
		addOfflineValueDef(ValueID.serial_settings, "sensor settings", "<baud rate, data bits, parity, stop bits>", "reg/serial_settings");
		addOfflineValueDef(ValueID.temperature, "temperature", "\u00B0C", "reg/temperature");
		addOfflineValueDef(ValueID.tilt_wrt_z_axis, "tilt angle w.r.t. z-axis", "\u00B0", "reg/tilt_Z");
		addOfflineValueDef(ValueID.type, "type", "", "reg/type");
		addOfflineValueDef(ValueID.device_address, "device address","", "reg/device_address");
		addOfflineValueDef(ValueID.acceleration_vector, "acceleration vector", "", "reg/acceleration_vector");
		addOfflineValueDef(ValueID.temperature_polynome_coefficients, "temperature polynome coefficients", "", new String[] {"reg/polynome_coefficient_A", "reg/polynome_coefficient_B", "reg/polynome_coefficient_C"});
		addOfflineValueDef(ValueID.restart_sensor, "restart sensor", "", "reg/restart_sensor");
		addOfflineValueDef(ValueID.configuration_flags, "configuration flags", "", "reg/config_supports_flags");

		// The only coil path; every other definition points at a register.
		addOfflineValueDef(ValueID.self_check_thermopile, "self check thermopile", "activate", "coil/self_check_thermopile");

	}
	/**
	 * Writes one value through setValue; a CommunicationException is caught here, so a caller
	 * never sees a failed write, and it is printed only in a verbose run.
	 */
	public void writeVirtualValue(ValueID id, Object value) {
		try {
			setValue(id, value);
		} catch (CommunicationException e) {
			if (UserInterfaceManager.sensorOperationsVerbose) {
				System.out.println("Could not write value " + value.toString() + " to valueID " + id.name());
			}
		}
	}

	/**
	 * Each call is independent, so one failed write does not stop the rest; IDs registered without
	 * a preset, such as device_address, restart_sensor and self_check_thermopile, get no value
	 * written.
	 */
	private void writeVirtualValues() {

		writeVirtualValue(ValueID.calibration_date, virtualCalibrationDate);
		writeVirtualValue(ValueID.calibration_history, virtualCalibrationHistory);
		writeVirtualValue(ValueID.sensitivity, virtualSensitivity);
		writeVirtualValue(ValueID.calibration_sensitivity_history, virtualCalibrationSensitivityHistory);
		writeVirtualValue(ValueID.fan_speed, virtualFanSpeedRPM);
		writeVirtualValue(ValueID.fan_status, virtualFanStatus);
		writeVirtualValue(ValueID.fan_current, virtualFanCurrent);
		writeVirtualValue(ValueID.firmware_version, virtualFirmwareVersion);
		writeVirtualValue(ValueID.hardware_version, virtualHardwareVersion);
		writeVirtualValue(ValueID.heater_current, virtualHeaterCurrent);
		writeVirtualValue(ValueID.heater_status, virtualHeaterStatus);
		writeVirtualValue(ValueID.internal_humidity, virtualInternalHumidity);
		writeVirtualValue(ValueID.internal_humidity_temperature, virtualInternalHumidityTemp);
		writeVirtualValue(ValueID.irradiance, virtualIrradiance);
		writeVirtualValue(ValueID.pressure, virtualPressure);
		writeVirtualValue(ValueID.sensor_resistance, virtualSensorResistance);
		writeVirtualValue(ValueID.serial_number, virtualSerialNumber);
		writeVirtualValue(ValueID.serial_settings, virtualSs);
		writeVirtualValue(ValueID.temperature, virtualTemperature);
		writeVirtualValue(ValueID.tilt_wrt_z_axis, virtualZTilt);
		writeVirtualValue(ValueID.type, virtualType);
		writeVirtualValue(ValueID.acceleration_vector, virtualAccelerationVector);
		writeVirtualValue(ValueID.temperature_polynome_coefficients, virtualTemperaturePolynomeCoefficients);
		
		writeVirtualValue(ValueID.configuration_flags, virtualConfigurationFlags);

	} 

	@Override
	public String getBusName() {
		// Takes the name from the hardware interface's virtual bus name.
		return hwInterface.getVirtualbusName();
	}
	
	public List<SerialSettings> getSupportedSerialSettings() {
		// The hardware interface must be an ADCHwInterface; any other type throws
		// ClassCastException at this cast.
		return ((ADCHwInterface)hwInterface).getSupportedSerialSettings();
	}
	@Override
	public synchronized void restart() throws CommunicationException {
		// Writing true to restart_sensor is the whole restart; unlike writeVirtualValue, a failure
		// here is thrown to the caller.
		setValue(ValueID.restart_sensor, true);
	}

	public int getWorkingMode() {
		// Always zero for this sensor; no device is queried.
		return 0;
	}
}
