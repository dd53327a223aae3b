package evnelia.front_back_end_communication;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.ADCHwInterface;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.HwInterface;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.PVSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualbusSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.HelperMethods;

import java.util.Arrays;

/**
 * Class to obtain and perform checks on sensor values.
 */
public class GetSensorValues {
	
	/**
	 * Gets a specified value from the sensor
	 * @param sensor Sensor to get value from
	 * @param valueId ID of value to retrieve
	 * @return Sensor value object
	 * @throws CommunicationException
	 */
	public static Sensor.Value getValue(Sensor sensor, Sensor.ValueID valueId) throws CommunicationException {
		return sensor.getValue(valueId);
	}

	public static Sensor.Value getValue(Sensor sensor, Sensor.ValueID valueId, boolean forceRead) throws CommunicationException {
		return sensor.getValue(valueId, forceRead);
	}
	
	/**
	 * Gets the specified value and parses it to its correct format
	 * @param sensor Sensor to get value from
	 * @param valueId ID of value to retrieve
	 * @return Value of desired type
	 * @throws CommunicationException
	 */
	public static Object getValueAsType(Sensor sensor, Sensor.ValueID valueId) throws CommunicationException {
		return sensor.getValue(valueId).asType();
	}
	// Get sensor serial number
	public static String getSerialNumber(Sensor sensor) {
		// Stays "Unknown" on a read failure. getValueAsString also yields "Unknown" when
		// serial_number is not readable.
		String serialNumber = "Unknown";
		try {
			serialNumber = getValueAsString(sensor, Sensor.ValueID.serial_number);
		} catch (CommunicationException ex) {
			if (UserInterfaceManager.sensorOperationsVerbose) {
				System.out.println("Error reading from sensor: " + ex.getMessage());
			}
		}
		return serialNumber;
	}
	// Get sensor serial settings
	public static SerialSettings getValueSerialSettings(Sensor sensor) throws CommunicationException {
		// Requires the serial_settings value to be a SerialSettings; otherwise the cast throws
		// ClassCastException.
		SerialSettings ss = (SerialSettings) sensor.getValue(Sensor.ValueID.serial_settings).asType();

		return ss;
	}
	// Get sensor value as string if it has been read
	public static String getValueAsString(Sensor sensor, Sensor.ValueID valueId, boolean forceRead)
			throws CommunicationException {
		// When the ID is not readable, returns "Unknown" without querying the sensor, and
		// forceRead has no effect.
		if (sensor.hasReadValue(valueId))
			return sensor.getValue(valueId, forceRead).asString();
		else
			return "Unknown";
	}
	// Get value as string
	public static String getValueAsString(Sensor sensor, Sensor.ValueID valueId) throws CommunicationException {
		return getValueAsString(sensor, valueId, false);
	}
	// Get value as float
	public static float getValueAsFloat(Sensor sensor, Sensor.ValueID valueId) throws CommunicationException {
		return sensor.getValue(valueId).asFloat();
	}
	// Get sensor value as long
	public static long getValueAsLong(Sensor sensor, Sensor.ValueID valueId, boolean forceRead) throws CommunicationException {
		return sensor.getValue(valueId, forceRead).asLong();
	}
	
	public static long getValueAsLong(Sensor sensor, Sensor.ValueID valueId) throws CommunicationException {
		return sensor.getValue(valueId).asLong();
	}
	// Get ADC sensor working mode
	public static synchronized int getWorkingMode(ADCSensor sensor) {
		// Falls back to 1 when the read fails or throws IllegalArgumentException.
		int workingMode = 1;
		try {
			workingMode = sensor.getWorkingMode();
		} catch (CommunicationException | IllegalArgumentException e) {
			if (UserInterfaceManager.sensorOperationsVerbose) {
				System.out.println("Error while retrieving working mode: " + e.getLocalizedMessage());
			}
		}
		return workingMode;
	}
	// Get sensor calibration history
	public static String[][] getCalibrationHistory(Sensor sensor) throws CommunicationException {
		Sensor.Value calibrationHistoryValue = sensor.getValue(Sensor.ValueID.calibration_history);
		Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[]) calibrationHistoryValue.asType();
		// Always five rows of {date, sensitivity}. Rows without an entry keep " ---", e.g. three
		// entries leave the last two rows as dashes.
		String[][] result = new String[5][2];
		//Fill the history array with dashes.
		for (String[] ss : result) Arrays.fill(ss, " ---");
		
		// Assumes at most five history entries; a sixth would index past the array.
		for (int i = 0; i < history.length; i++) {
			result[i][0] = HelperMethods.parseStringToReportString(history[i].date);
			result[i][1] = HelperMethods.decimalNotationFormatted(history[i].sensitivity, 2);
		}
		return result;
	}
	// Check if nondefault value is set for on heater/fan
	public static boolean isHeaterFanDefaultOn(Sensor sensor, int configFlag) {
		try {
			ADCHwInterface.ConfigFlags configFlags = (ADCHwInterface.ConfigFlags) sensor.getValue(Sensor.ValueID.configuration_flags).asType();
			boolean isOnByDefault = configFlags.getBitValue(configFlag);
			return isOnByDefault;

		} catch (CommunicationException | IllegalArgumentException e) {
			if (UserInterfaceManager.sensorOperationsVerbose) {
				System.out.println("Error occured while setting heater or fan default: " + e.getLocalizedMessage());
			}
		}
		return false;
	}
	
	public static boolean hasAnalogueOutputSettings(Sensor sensor) {
		// True only when analog_output_limits is readable on this sensor.
		if(sensor.hasReadValue(Sensor.ValueID.analog_output_limits))
			return true;
		else
			return false;
	}
	// Check if sensor has read value
	public static boolean hasReadValue(Sensor sensor, Sensor.ValueID valueId) {
		return sensor.hasReadValue(valueId);
	}

	public static boolean hasWriteValue(Sensor sensor, Sensor.ValueID valueId) {
		return sensor.hasWriteValue(valueId);
	}
	// Check heater and fan availability on sensor
	public static boolean hasHeaterOrFan(Sensor sensor) {
		// True if either fan speed or heater current is readable.
		return (sensor.hasReadValue(Sensor.ValueID.fan_speed) || (sensor.hasReadValue(Sensor.ValueID.heater_current)));
	}
	// Check for extend accordion component display
	public static boolean shouldDisplayElaborateMeasurements(Sensor sensor) {
	
		// Any one of these five readable values enables the extended display.
		boolean displayElaborate = (sensor.hasReadValue(Sensor.ValueID.internal_humidity)
				|| sensor.hasReadValue(Sensor.ValueID.heater_current) 
				|| sensor.hasReadValue(Sensor.ValueID.fan_speed) 
				|| sensor.hasReadValue(Sensor.ValueID.pressure) 
				|| sensor.hasReadValue(Sensor.ValueID.tilt_wrt_z_axis)); //zTilt
		return displayElaborate;
	}

	public static Object[] getSerialNumbers(Sensor sensor) {
		// Slots: 0 ADC PCB, 1 core, 2 outer dome, 3 inner dome. Unfilled slots and failed reads
		// stay null.
		Object[] result = new Object[4];
		// Must be tested before ModbusSensor: VirtualbusSensor extends ModbusSensor and would
		// otherwise take the register-reading branch. Slot 0 stays null here.
		if (sensor instanceof VirtualbusSensor) {
			result[1] = "7154";
			result[2] = "8671";
			result[3] = "8700";
		} else if (sensor instanceof ModbusSensor) {
			ModbusSensor modbusSensor = (ModbusSensor) sensor;
			
			result[0] = readSensorParameter(modbusSensor, "reg", "ADC_PCB_serial_number", HwInterface.MEASURE_CL);
			result[1] = readSensorParameter(modbusSensor, "reg", "core_serial_number", HwInterface.MEASURE_CL);
			result[2] = readSensorParameter(modbusSensor, "reg", "outer_dome_serial_number", HwInterface.MEASURE_CL);
			result[3] = readSensorParameter(modbusSensor, "reg", "inner_dome_serial_number", HwInterface.MEASURE_CL);
		} else if (sensor instanceof PVSensor) {
			PVSensor pvSensor = (PVSensor) sensor;
			
			result[0] = readSensorParameter(pvSensor, "reg", "ADC_PCB_serial_number", HwInterface.MEASURE_CL);
			result[1] = readSensorParameter(pvSensor, "reg", "core_serial_number", HwInterface.MEASURE_CL);
			result[2] = readSensorParameter(pvSensor, "reg", "outer_dome_serial_number", HwInterface.MEASURE_CL);
			result[3] = readSensorParameter(pvSensor, "reg", "inner_dome_serial_number", HwInterface.MEASURE_CL);
		}

		return result;
	}
	// Read sensor parameter from a Modbus sensor
	private static Object readSensorParameter(ModbusSensor modbusSensor, String paramType, String paramId, int cacheLevel) {
		try {
			return modbusSensor.readParameter(paramType, paramId, cacheLevel);
		} catch (CommunicationException e) {
			return null;
		}
	}
	// Read sensor parameter from a PV sensor
	private static Object readSensorParameter(PVSensor pvSensor, String paramType, String paramId, int cacheLevel) {
		try {
			return pvSensor.readParameter(paramType, paramId, cacheLevel);
		} catch (CommunicationException e) {
			return null;
		}
	}
}
