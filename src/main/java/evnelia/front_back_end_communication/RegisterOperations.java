package evnelia.front_back_end_communication;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.ADCHwInterface;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.HelperMethods;

import javax.swing.JOptionPane;

/**
 * Contains all operations associated with reading/writing from/to registers. More specifically, the Helper methods
 * translate Strings, Objects and ints into a format, that is appropriate to the call method for the operation.
 */
public class RegisterOperations {

    /**
     * Read a register.
     *
     * @return result of reading the register, or null when it could not be read
     */
    public static Object readRegister(ModbusHwInterface hwInterface, String regId)
            throws IllegalArgumentException {
        // Returns null both when there is no interface and when the read fails, so callers cannot
        // tell the two apart. A CommunicationException is only printed, never rethrown.
        if (hwInterface != null) {
            try {
                return hwInterface.readRegister(regId);
            } catch (CommunicationException ex) {
                HelperMethods.print(ex.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
            }
        }
        return null;
    }

    /**
     * Writes the new register-entry to the register, and reports on the status.
     */
    public static void writeToRegister(Object currentValue, String newValue, ModbusConnection mbc,
                                       ModbusHwInterface.RegisterDefinition rd, Sensor sensor, int maxAttempts) {
        // The current value decides the type newValue is parsed into, so without it nothing is
        // written.
        if (currentValue != null) {
            // mbc is only checked for null here; the write itself goes through sensor, not through
            // mbc.
            if (mbc != null && rd != null) { // mbc != null checked for redundancy
                try {
                    // check that the new value will be converted to the correct datatype
                    Object toWrite = RegisterOperations.returnCorrectDataType(currentValue, newValue);

                    // Try to write the value to the register
                    boolean success = false;
                    // Makes up to maxAttempts writes and stops at the first success; zero or a
                    // negative count writes nothing and shows nothing. Every failed attempt shows
                    // its own error dialog, because displayMessages is passed as true.
                    int counter = 0;
                    while (!success && counter < maxAttempts) {
                        success = RegisterOperations.writeRegister(sensor, rd.regId, toWrite, true);
                        counter++;
                    }

                } catch (IllegalArgumentException e) {
                    HelperMethods.showMessage("Error occured", e.getLocalizedMessage(),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                HelperMethods.showMessage("Failed to write new value",
                        "Error in writing new value to the register: \nNo modbusConnection could be found.",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            HelperMethods.showMessage("Failed to write new value",
                    "Error in writing new value to the register: \nNo current value could be read from the sensor.",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Attempts to returns the correct datatype for a new value, depending on the datatype of the current value.
     * For example, when the currentValue is one of the known datatypes, and the given newValue cannot be correctly
     * parsed as this datatype, an exception will be thrown.
     *
     * @throws IllegalArgumentException when the datatype of the currentValue is unknown or the newValue cannot
     *                                  be correctly parsed as the datatype of the current value.
     */
    public static Object returnCorrectDataType(Object currentValue, String newValue) throws IllegalArgumentException {
        try {
            // Integer, Long and Short go through Double.parseDouble, so decimals and exponents are
            // accepted and truncated toward zero: "12.7" gives 12, "1e3" gives 1000. For int and
            // long, values out of range stop at the type's limit.
            if (currentValue instanceof Integer) {
                return ((int) Double.parseDouble(newValue));
            } else if (currentValue instanceof Long) {
                return ((long) Double.parseDouble(newValue));
            } else if (currentValue instanceof Float) {
                return Float.parseFloat(newValue);
            } else if (currentValue instanceof String) {
                return newValue;
            } else if (currentValue instanceof Short) {
                // Short narrows through int, so values outside the short range wrap around: 70000
                // becomes 4464 (70000 - 65536).
                return (short) ((int) Double.parseDouble(newValue));
            } else {
                // Any other current type, for example Double or Boolean, is rejected rather than
                // passed through.
                throw new IllegalArgumentException("Editing the value's class: " + currentValue.getClass().toString()
                        + " is not implemented yet.");
            }
        } catch (NumberFormatException e) {
            // Parse failures are rethrown as IllegalArgumentException, which is the exception
            // writeToRegister catches.
            throw new IllegalArgumentException("Exception raised during parsing: \nNumberFormatException "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Overloading returnCorrectDataType (Object, String) method, with String and String params. visibility set to
     * private for specific use for the method writeRegister.
     * <p>
     * Returns an Object containing a number/String of the correct datatype (that of valueType).
     *
     * @throws IllegalArgumentException when the value cannot be parsed into a value with format of valueType.
     */
    private static Object returnCorrectDataType(String value, String valueType) throws IllegalArgumentException {
        try {
            // Unlike the public overload, integer types are parsed strictly here: "12.5" as
            // "Integer" fails instead of being truncated. valueType must match the simple class
            // name exactly, including case.
            switch (valueType) {
                case "String":
                    return value;
                case "Double":
                    return Double.parseDouble(value);
                case "Integer":
                    return Integer.parseInt(value);
                case "Float":
                    return Float.parseFloat(value);
                case "Short":
                    return Short.parseShort(value);
                case "Long":
                    return Long.parseLong(value);
                default:
                    throw new IllegalArgumentException("Parsing the value's class: " + valueType
                            + " is not implemented yet.");
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Exception raised during parsing: \nNumberFormatException "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Calls the methods required to writeRegister.
     * Overloaded method to allow multiple format of value to be passed.
     *
     * @return <i>true</i> when the sensor was correctly written to the register, <i>false</i> if not.
     */
    private static boolean writeRegister(Sensor sensor, String regId, Object value, boolean displayMessages) {
        boolean success = false;
        try {
            // A null sensor, or a hwInterface that is not a ModbusHwInterface, fails here. The
            // broad catch below turns that into a false return.
            ModbusHwInterface hwInterface = (ModbusHwInterface) sensor.hwInterface; // cast to ModbusHwInterface to enable writing to register

            switch (regId) {
                case "working_mode":
                    // working_mode needs an ADCSensor and a value whose text parses as an int.
                    SetSensorValues.setWorkingMode((ADCSensor) sensor, Integer.parseInt(value.toString()));
                    break;
                case "modbus_address":
                    changeModbusId(value, regId, sensor, hwInterface);
                    break;
                case "sensor_type":
                    changeSensorType(value, regId, sensor, hwInterface);
                    break;
                case "serial_settings":
                    changeSerialSettings(value, sensor);
                    break;
                default:
                    // Registers without special handling are written directly with the given
                    // object.
                    hwInterface.writeRegister(regId, value);
                    break;
            }

            // Reached only when no step above threw.
            success = true;
        } catch (Exception ex) {
            HelperMethods.print(ex.getMessage(), UserInterfaceManager.sensorOperationsVerbose);
            if (displayMessages) {
                String sensorName = sensor == null ? "Unknown" : HelperMethods.getSensorName(sensor);
                HelperMethods.showMessage("Error occured", "An error occured in setting the value " + value.toString()
                        + " for sensor " + sensorName + ": \n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }

        // When displayMessages is false, the outcome is only printed (if verbose) and returned.
        if (success && displayMessages) {
            HelperMethods.showMessage(String.format("Written %s to register %s of sensor %s", value.toString(),
                    regId, HelperMethods.getSensorName(sensor)), JOptionPane.INFORMATION_MESSAGE);
        }

        return success;
    }

    /**
     * Overloaded method to allow multiple format of value to be passed.
     *
     * @return <i>true</i> when the sensor was correctly written to the register, <i>false</i> if not.
     */
    public static boolean writeRegister(Sensor sensor, String regId, String value, String valueType,
                                        boolean displayMessages) {

        // casting to correct format
        Object toWrite;
        try {
            // A parse failure is only printed and returns false. No dialog is shown, whatever
            // displayMessages is set to.
            toWrite = returnCorrectDataType(value, valueType);
        } catch (IllegalArgumentException e) {
            HelperMethods.print(e.getMessage(), UserInterfaceManager.sensorOperationsVerbose);
            return false;
        }

        return writeRegister(sensor, regId, toWrite, displayMessages);
    }

    /**
     * Change modbus Id to another number.
     */
    private static void changeModbusId(Object value, String regId, Sensor sensor, ModbusHwInterface hwInterface)
            throws CommunicationException {
        String newModbusId = value.toString();
        // The current serial settings are read first, so that only the address changes. The
        // register write runs after updateSettings and is skipped if that call throws.
        SerialSettings currentSs = GetSensorValues.getValueSerialSettings(sensor);
        // apply the current serial settings together with the new modbusId
        SetSensorValues.updateSettings(currentSs, newModbusId, (ADCSensor) sensor, null);
        hwInterface.writeRegister(regId, value);
    }

    /**
     * For changing the sensor type; also updates the type of the sensor object when the value is a String.
     */
    private static void changeSensorType(Object value, String regId, Sensor sensor, ModbusHwInterface hwInterface)
            throws CommunicationException {
        // sensor.type is updated only after the register write returns without an exception.
        // Non-String values are written but leave the type field as it was.
        hwInterface.writeRegister(regId, value);
        if (value instanceof String) {
            sensor.type = (String) value;
        }
    }

    /**
     * For changing the serial settings.
     */
    private static void changeSerialSettings(Object value, Sensor sensor) throws CommunicationException {
        // The value is an integer code that is converted into SerialSettings. The device address
        // is read back so that updateSettings keeps it unchanged.
        SerialSettings newSs = ADCHwInterface.SerialSettingsConverter.toSerialSettings(Integer.parseInt(value
                .toString()));
        String currentModbusId = Long.toString(GetSensorValues.getValueAsLong(sensor, Sensor.ValueID.device_address));

        // apply the new serial settings together with the current modbusId
        SetSensorValues.updateSettings(newSs, currentModbusId, (ADCSensor) sensor, null);
    }

}
