/*
 * Describes how an ADC sensor's values map onto Modbus registers ("reg/") and coils ("coil/"),
 * grouped into protected registration methods such as common, humidity, pressure, heater, tilt,
 * analogue output and fan. Each read definition lists one or more register names and a lambda that
 * turns the raw values, delivered as Long or Float in the listed order, into a display value; each
 * write definition turns a value back into an array in that same order. Two private helpers
 * convert between yyyymmdd integers and dashed date strings for the calibration definitions.
 * Working mode and serial settings queries go straight to the hardware interface cast to
 * ADCHwInterface.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Angle;
import evnelia.utils.Vector3;

import java.util.Arrays;
import java.util.List;

public abstract class ADCSensor extends ModbusSensor {

	/**
	 * Heater status reads true only when the current is strictly above this value, so 50 mA gives
	 * false and 51 mA gives true. The lambdas read the field when they run, so a later change
	 * still affects status.
	 */
	protected int heaterOnThresholdCurrent = 50; // mA
	protected int fanOnThresholdCurrent = 50; // mA

	public ADCSensor(String type, HwInterface hwInterface) {
		super(type, hwInterface);
	}
	
    /**
     * Nothing in this class calls the add…ValueDefs methods, so the concrete subclass decides
     * which groups it registers. This group covers restart, identity, serial link, calibration,
     * irradiance, temperature and configuration flags.
     */
    protected void addCommonValueDefs() {
        addValueWriteDef(ValueID.restart_sensor, "restart sensor",
                "on/off", "coil/restart_sensor");
        addValueWriteDef(ValueID.self_check_thermopile, "self check thermopile",
                "activate", "coil/self_check_thermopile");
        addValueReadWriteDef(ValueID.device_address, "device address", "",
                "reg/modbus_address");
        // The stored id arrives as a Long and is unboxed and narrowed to int before being mapped
        // to a SerialSettings.
        addValueReadDef(ValueID.serial_settings, "serial settings",
                "<baud rate, data bits, parity, stop bits>",
                "reg/serial_settings",
                paramVals -> ADCHwInterface.SerialSettingsConverter
                        .toSerialSettings((int) (long) (Long) paramVals[0]));
        // toId returns -1 for a combination it cannot map, which aborts the write with
        // IllegalArgumentException; otherwise the id is sent as a long.
        addValueWriteDef(ValueID.serial_settings, "serial settings",
                "<baud rate, data bits, parity, stop bits>",
                "reg/serial_settings", value -> {
                    SerialSettings ss = (SerialSettings) value;
                    int ssId = ADCHwInterface.SerialSettingsConverter.toId(ss);
                    if (ssId == -1) {
                        throw new IllegalArgumentException("Invalid serial settings: " + ss.toString());
                    }
                    return new Object[]{(long) ssId};
                });
        addValueReadDef(ValueID.type, "type", "", "reg/sensor_type");
        addValueReadDef(ValueID.serial_number, "serial number", "",
                "reg/serial_number",
                paramVals -> paramVals[0].toString());
        addValueReadDef(ValueID.hardware_version, "hardware version", "",
                "reg/hardware_revision",
                paramVals -> paramVals[0].toString());
        addValueReadDef(ValueID.firmware_version, "firmware version", "",
                "reg/firmware_revision",
                paramVals -> {
                    long fw_version = (Long) paramVals[0];
                    long scheme = (fw_version & 0x8000) >> 15;
                    // Major version is bits 12 to 14 and minor version bits 0 to 11, padded to
                    // three digits: 0x2005 gives major 2, minor 5, so "2.005".
                    long majorVersion = (fw_version & 0x7000) >> 12;
                    long minorVersion = (fw_version & 0x0FFF);
                    return String.format("%d.", majorVersion) +
                            String.format("%03d", minorVersion);
                });
        addValueReadWriteDef(ValueID.sensitivity, "sensitivity",
                "µV/(W/m²)", "reg/sensor_sensitivity");

        // The register holds tenths of an ohm: 1234 gives 123.4 Ω.
        addValueReadDef(ValueID.sensor_resistance, "sensor resistance",
                "Ω", "reg/resistor_value",
                paramVals -> (Long) paramVals[0] * 0.1f);

        // A stored 0 reads as "N/A", and writing "N/A" stores 0 again.
        addValueReadDef(ValueID.calibration_date, "calibration date",
                "yyyy-mm-dd",
                "reg/sensor_calibration_date",
                paramVals -> dateStringFromNumber((Long) paramVals[0]));
        addValueWriteDef(ValueID.calibration_date, "calibration date",
                "yyyy-mm-dd",
                "reg/sensor_calibration_date",
                value -> new Object[]{dateNumberFromString((String) value)});
        // One entry per history register in listed order; the sensitivity registers arrive as
        // Float.
        addValueReadDef(ValueID.calibration_sensitivity_history,
                "calibration sensitivity history",
                "[µV/(W/m²)]",
                new String[]{"reg/sensor_sensitivity_history_1",
                        "reg/sensor_sensitivity_history_2",
                        "reg/sensor_sensitivity_history_3",
                        "reg/sensor_sensitivity_history_4",
                        "reg/sensor_sensitivity_history_5"},
                paramVals -> {
                    float[] history = new float[paramVals.length];
                    for (int i = 0; i < paramVals.length; i++) {
                        history[i] = (Float) paramVals[i];
                    }
                    return history;
                });
        addValueReadDef(ValueID.calibration_date_history, "calibration date history",
                "[yyyy-mm-dd]",
                new String[]{"reg/sensor_calibration_date_history_1",
                        "reg/sensor_calibration_date_history_2",
                        "reg/sensor_calibration_date_history_3",
                        "reg/sensor_calibration_date_history_4",
                        "reg/sensor_calibration_date_history_5"},
                paramVals -> {
                    String[] history = new String[paramVals.length];
                    for (int i = 0; i < paramVals.length; i++) {
                        history[i] = dateStringFromNumber((Long) paramVals[i]);
                    }
                    return history;
                });
        // The first half of the values are dates and the second half sensitivities, so entry i
        // pairs paramVals[i] with paramVals[i + 5]; the loop bounds come from the array length
        // rather than a fixed five.
        addValueReadDef(ValueID.calibration_history, "calibration history",
                "[yyyy-mm-dd : µV/(W/m²)]",
                new String[]{"reg/sensor_calibration_date_history_1",
                        "reg/sensor_calibration_date_history_2",
                        "reg/sensor_calibration_date_history_3",
                        "reg/sensor_calibration_date_history_4",
                        "reg/sensor_calibration_date_history_5",
                        "reg/sensor_sensitivity_history_1",
                        "reg/sensor_sensitivity_history_2",
                        "reg/sensor_sensitivity_history_3",
                        "reg/sensor_sensitivity_history_4",
                        "reg/sensor_sensitivity_history_5"},
                paramVals -> {
                    Sensor.CalibrationHistoryEntry[] history =
                            new Sensor.CalibrationHistoryEntry[paramVals.length / 2];
                    for (int dateI = 0, sensI = paramVals.length / 2;
                         dateI < paramVals.length / 2; dateI++, sensI++) {
                        history[dateI] =
                                new Sensor.CalibrationHistoryEntry(
                                        dateStringFromNumber((Long) paramVals[dateI]),
                                        (Float) paramVals[sensI]
                                );
                    }
                    return history;
                });
        // Inverse of the read above: n entries become 2n values, dates in the first half and
        // sensitivities in the second, matching the order of the ten register names.
        addValueWriteDef(ValueID.calibration_history, "calibration history",
                "[yyyy-mm-dd : µV/(W/m²)]",
                new String[]{"reg/sensor_calibration_date_history_1",
                        "reg/sensor_calibration_date_history_2",
                        "reg/sensor_calibration_date_history_3",
                        "reg/sensor_calibration_date_history_4",
                        "reg/sensor_calibration_date_history_5",
                        "reg/sensor_sensitivity_history_1",
                        "reg/sensor_sensitivity_history_2",
                        "reg/sensor_sensitivity_history_3",
                        "reg/sensor_sensitivity_history_4",
                        "reg/sensor_sensitivity_history_5"},
                value -> {
                    Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[]) value;
                    Object[] paramVals = new Object[history.length * 2];
                    for (int dateI = 0, sensI = paramVals.length / 2;
                         dateI < paramVals.length / 2; dateI++, sensI++) {
                        paramVals[dateI] = dateNumberFromString(history[dateI].date);
                        paramVals[sensI] = history[dateI].sensitivity;
                    }
                    return paramVals;
                });

        // Both registers are integers divided in float: signal 12345 with factor 100 gives 123.45
        // W/m². A zero factor yields infinity or NaN instead of an exception.
        addValueReadDef(ValueID.irradiance, "irradiance",
                "W/m²",
                new String[]{"reg/temperature_compensated_signal",
                        "reg/scaling_factor_signal"},
                paramVals -> {
                    float signal = (Long) paramVals[0];
                    float factor = (Long) paramVals[1];
                    return signal / factor;
                });
        addValueReadDef(ValueID.temperature, "temperature",
                "°C",
                new String[]{"reg/sensor_temperature",
                        "reg/scaling_factor_temperature"},
                paramVals -> {
                    float signal = (Long) paramVals[0];
                    float factor = (Long) paramVals[1];
                    return signal / factor;
                });
        // Returns the coefficients in A, B, C order as floats.
        addValueReadDef(ValueID.temperature_polynome_coefficients,
                "temperature polynome coefficients",
                "",
                new String[]{"reg/polynome_coefficient_A",
                        "reg/polynome_coefficient_B",
                        "reg/polynome_coefficient_C"},
                paramVals -> {
                    float[] coeffs = new float[paramVals.length];
                    for (int i = 0; i < paramVals.length; i++) {
                        coeffs[i] = (Float) paramVals[i];
                    }
                    return coeffs;
                });

        // The raw flag word is wrapped on read and its flags field sent back on write, both
        // through one register.
        addValueReadDef(ValueID.configuration_flags, "configuration flags",
                "", new String[]{"reg/config_supports_flags"},
                paramVals -> new ADCHwInterface.ConfigFlags((Long) paramVals[0]));
        addValueWriteDef(ValueID.configuration_flags, "configuration flags",
                "", new String[]{"reg/config_supports_flags"},
                value -> new Object[]{((ADCHwInterface.ConfigFlags) value).flags});
    }

    /**
     * Both registers hold hundredths: 4567 gives 45.67 % and 2150 gives 21.5 °C.
     */
    protected void addHumidityValueDefs() {
        addValueReadDef(ValueID.internal_humidity, "internal humidity",
                "%", "reg/humidity",
                paramVals -> (Long) paramVals[0] * 0.01f);
        addValueReadDef(ValueID.internal_humidity_temperature,
                "internal humidity temperature",
                "°C", "reg/humidity_temperature",
                paramVals -> (Long) paramVals[0] * 0.01f);
    }

    /**
     * The register counts thirty-seconds of a millibar: 32416 gives 1013.0 mbar.
     */
    protected void addPressureValueDefs() {
        addValueReadDef(ValueID.pressure, "pressure",
                "mbar", "reg/pressure",
                paramVals -> (Long) paramVals[0] / 32.0f);
    }
    
    /**
     * Current and status read the same register, while switching the heater writes a separate
     * coil.
     */
    protected void addHeaterValueDefs() {
        addValueReadDef(ValueID.heater_current, "heater current",
                "mA", "reg/heater_current_in_mA",
                paramVals -> (float) (Long) paramVals[0]);
        addValueReadDef(ValueID.heater_status, "heater status",
                "on/off", "reg/heater_current_in_mA",
                paramVals -> ((Long) paramVals[0] > heaterOnThresholdCurrent));
        addValueWriteDef(ValueID.heater_status, "heater status",
                "on/off", "coil/heater_status");
    }

    /**
     * 16384 counts make 1 g, so raw (0, -8192, 16384) becomes (0.0, -0.5, 1.0). Tilt is stored in
     * hundredths of a degree: 1234 gives 12.34°.
     */
    protected void addTiltValueDefs() {
        addValueReadDef(ValueID.acceleration_vector, "acceleration vector",
                "g",
                new String[]{"reg/compensated_accelerometer_X",
                        "reg/compensated_accelerometer_Y",
                        "reg/compensated_accelerometer_Z"},
                paramVals -> {
                    final double acc_conversion = 1.0 / 16384.0;
                    long acc_x_int = (Long) paramVals[0];
                    long acc_y_int = (Long) paramVals[1];
                    long acc_z_int = (Long) paramVals[2];
                    return new Vector3(acc_x_int * acc_conversion,
                            acc_y_int * acc_conversion,
                            acc_z_int * acc_conversion);
                });
        addValueReadDef(ValueID.tilt_wrt_z_axis, "tilt angle w.r.t. z-axis",
                "°", "reg/tilt_Z",
                paramVals -> Angle.fromDegrees((Long) paramVals[0] * 0.01));
    }

    /**
     * The range is an offline value given by the caller with its units and not read from the
     * device. Limits are lower then upper: a read gives a long[] of the two values, and a write
     * expects a long[] and boxes each element.
     */
    protected void addAnalogOutputValueDefs(Object range,
                                                String units) {
        addOfflineValueDef(ValueID.analog_output_range,
                "analogue output range", units, range);
        addValueReadDef(ValueID.analog_output_limits,
                "analogue output limits",
                "W/m²", new String[]{"reg/lower_limit_4_20_mA_output",
                        "reg/upper_limit_4_20_mA_output"},
                paramVals -> Arrays.stream(paramVals).mapToLong(p -> (Long) p).toArray());
        addValueWriteDef(ValueID.analog_output_limits,
                "analogue output limits",
                "W/m²", new String[]{"reg/lower_limit_4_20_mA_output",
                        "reg/upper_limit_4_20_mA_output"},
                value -> Arrays.stream((long[]) value).boxed().toArray());
    }

    /**
     * Works like the heater group: current and on/off status share the fan current register and
     * the same strict threshold test, and switching writes the fan coil.
     */
    protected void addFanValueDefs() {
        addValueReadDef(ValueID.fan_current, "fan current",
                "mA", "reg/fan_current_in_mA",
                paramVals -> (float) (Long) paramVals[0]);
        addValueReadDef(ValueID.fan_speed, "fan speed",
                "rpm", "reg/fan_speed_RPM",
                paramVals -> (float) (Long) paramVals[0]);
        addValueReadDef(ValueID.fan_status, "fan status",
                "on/off", "reg/fan_current_in_mA",
                paramVals -> ((Long) paramVals[0] > fanOnThresholdCurrent));
        addValueWriteDef(ValueID.fan_status, "fan status",
                "on/off", "coil/fan_status");
    }

    /**
     * An 8-digit number 12345678 becomes "1234-56-78", 0 becomes "N/A", and any other length comes
     * back as plain digits, such as "1234567".
     */
    private String dateStringFromNumber(long dateNumber) {
        String dateNumberStr = Long.toString(dateNumber);
        if (dateNumberStr.equals("0")) {
            return "N/A";
        } else if (dateNumberStr.length() == 8) {
            return String.format("%s-%s-%s",
                    dateNumberStr.substring(0, 4),
                    dateNumberStr.substring(4, 6),
                    dateNumberStr.substring(6, 8));
        } else {
            return dateNumberStr;
        }
    }

    /**
     * "1234-56-78" gives 78 + 100 × 56 + 10000 × 1234 = 12345678 and "N/A" gives 0. A string that
     * does not split into three dash parts, such as "1234567", throws IllegalArgumentException,
     * and a non-numeric part throws NumberFormatException from parseLong.
     */
    private long dateNumberFromString(String dateStr) {
        if (dateStr.equals("N/A")) {
            return 0;
        }
        String[] parts = dateStr.split("-");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Illegal date string: " + dateStr);
        }
        long lY = Long.parseLong(parts[0]);
        long lM = Long.parseLong(parts[1]);
        long lD = Long.parseLong(parts[2]);
        long dateNumber = lD + 100 * lM + 10000 * lY;
        return dateNumber;
    }

    /**
     * <p>
     * Method for setting the working mode of the sensor.
     * </p>
     * @param key a {@link String} containing the name of the working mode.
     * @param level the working mode level.
     * @throws CommunicationException if the working mode cannot be set.
     */
    public synchronized void setWorkingMode(String key, int level) throws CommunicationException {
        ((ADCHwInterface) hwInterface).setWorkingMode(key, level);
    }

    /**
     * <p>
     * Method for getting the current working mode value.
     * </p>
     * @throws CommunicationException
     */
    public synchronized int getWorkingMode() throws CommunicationException {
        // The cast throws ClassCastException unless the interface is an ADCHwInterface;
        // synchronizing on the sensor serialises this with setWorkingMode and restart.
        return ((ADCHwInterface) hwInterface).getWorkingMode();
    }

    public List<SerialSettings> getSupportedSerialSettings() {
        // Uses the same cast; the list comes straight from the hardware interface.
        return ((ADCHwInterface) hwInterface).getSupportedSerialSettings();
    }

    /**
     * Writes true to the restart coil through the restart_sensor write definition that
     * addCommonValueDefs registers.
     */
    @Override
    public synchronized void restart() throws CommunicationException {
        setValue(ValueID.restart_sensor, true);
    }

}
