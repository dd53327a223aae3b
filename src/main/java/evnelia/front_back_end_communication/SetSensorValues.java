package evnelia.front_back_end_communication;

import evnelia.app.UpdateSerialSettingsPanel;
import evnelia.app.UserInterfaceManager;
import evnelia.commlib.ADCHwInterface;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualbusSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import static evnelia.app.UserInterfaceManager.sensorOperationsVerbose;

/**
 * Functions that set values of a sensor
 */
public class SetSensorValues {

    /**
     * Change a Boolean Heater of fan value of a sensor
     * @param toggle: button that can change the barameter (heater or fan)
     * @param sensor: sensor
     * @param valueID: ValueID indicating what has to be changed
     */  
    public static void changeBooleanHeaterFanOnOff(JButton toggle, Sensor sensor, Sensor.ValueID valueID) {
        // With a null sensor the button is left unchanged.
        if (sensor != null) {
            if (sensor.hasWriteValue(valueID)) {
                try {
                    // The button shows the new state, which is the inverse of the value read here.
                    // For example, a fan read as off is switched on and its button turns green
                    // with "ON".
                    boolean current = sensor.getValue(valueID).asBoolean();
                    sensor.setValue(valueID, !current);

                    if (!current) {
                        SetComponentsToSensorValues.setButtonOnOff(toggle, Constants.GREEN_ON_COLOR, "ON");
                    } else {
                        SetComponentsToSensorValues.setButtonOnOff(toggle, Constants.RED_OFF_COLOR, "OFF");
                    }

                } catch (CommunicationException e) {
                    // After a failed read or write the button stays disabled. Nothing in this
                    // class enables it again.
                    toggle.setText("ERR");
                    toggle.setEnabled(false);
                }
            } else {
                // There is no heater or fan switch in the sensor
                toggle.setText("ERR");
                toggle.setEnabled(false);
            }
        }
    }

    /**
     * Set a given float value to a sensor
     */
    public static void setSensorValue(Sensor sensor, Sensor.ValueID valueID, float newCalibrationValue) {
        if (sensor != null) {
            // A value the sensor cannot write is skipped with no message. The caller gets no
            // result either way.
            if (sensor.hasWriteValue(valueID)) {
                try {
                    sensor.setValue(valueID, newCalibrationValue);
                } catch (CommunicationException e) {
                    // Failures are printed only when verbose output is on; otherwise they are
                    // dropped.
                    if (sensorOperationsVerbose) System.out.println("Error while setting new value: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Set a given long array to a sensor
     */  
    public static void setSensorValue(Sensor sensor, Sensor.ValueID valueID, long[] newCalibrationValue) {
        if (sensor != null) {
            if (sensor.hasWriteValue(valueID)) {
                try {
                    sensor.setValue(valueID, newCalibrationValue);
                } catch (CommunicationException e) {
                    if (sensorOperationsVerbose) System.out.println("Error while setting new value: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Set a given string value to a sensor
     */  
    public static void setSensorValue(Sensor sensor, Sensor.ValueID valueID, String newCalibrationValue) {
        if (sensor != null) {
            if (sensor.hasWriteValue(valueID)) {
                try {
                    sensor.setValue(valueID, newCalibrationValue);
                } catch (CommunicationException e) {
                    if (sensorOperationsVerbose) System.out.println("Error while setting new value: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Set a workingmode to a sensor with a popup if there is an error 
     * @param adcSensor: ADC sensor that has to be set
     * @param wmNumber: workingmode (see in the documentation)
     * @param errorTitle: error titel (popup window)
     * @param errorMessage: error message (popup window)
     * @param prompt: display error in popup -or-not 
     * @return  true if no error ocurcurred or false if an error ocured
     */  
    public static synchronized boolean setWorkingMode (ADCSensor adcSensor, final int wmNumber, String errorTitle, String errorMessage, final boolean prompt){
        if (adcSensor != null) {
            try{
                adcSensor.setWorkingMode("Evnelia", wmNumber);
                return true;
            }
            catch (CommunicationException ex){
                if (sensorOperationsVerbose) System.out.println("Unable to set working mode:"  + ex.getLocalizedMessage());
                if (prompt) {
                    HelperMethods.showMessage(errorTitle, errorMessage, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // A null sensor returns false without a popup, even when prompt is true.
        return false;
    }

    /**
     * Same function as the one above but withou error popup 
     */  
    public static synchronized boolean setWorkingMode(ADCSensor adcSensor, int workingMode) {
        // The empty title and message are never shown, because prompt is false.
        return setWorkingMode(adcSensor, workingMode, "", "", false);        
    }

    /**
     * Set a calibration history to a sensor
     */  
    public static void setSensorCalibrationHistory(Sensor sensor, Sensor.ValueID valueID, Sensor.CalibrationHistoryEntry[] calHist) {
        if (sensor != null) {
            if (sensor.hasWriteValue(valueID)) {
                try {
                    sensor.setValue(valueID, calHist);
                } catch (CommunicationException e) {
                    if (sensorOperationsVerbose) System.out.println("Error while setting calibration history: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Set the heater or fan default of a sensor to the checkbox state
     * @param cb: Checkbox element that can turn on off the heater or fan
     * @param s: ADC sensor
     * @param configFlag: indicator
     */  
    public static void setHeaterFanDefault(JCheckBox cb, Sensor s, int configFlag) {
        // The checkbox state is read before the null check, so with a null sensor the checkbox
        // stays as clicked and nothing is written.
        boolean newVal = cb.isSelected();

        if (s != null) {
            // Only ADC sensors are handled here. For any other sensor nothing is written and the
            // interface is not notified.
            if (s instanceof ADCSensor) {
                try {
                    // The flags are read, one bit is changed, and the whole set is written back,
                    // so all other configuration bits keep their current values.
                    ADCHwInterface.ConfigFlags flags = (ADCHwInterface.ConfigFlags)(s.getValue(Sensor.ValueID.configuration_flags, true).asType());
                    flags.setBitValue(configFlag, newVal);
                    s.setValue(Sensor.ValueID.configuration_flags, flags);
                } catch (CommunicationException e) {
                    if (sensorOperationsVerbose) System.out.println("Error occured while setting heater or fan default: " + e.getLocalizedMessage());
                } finally {
                    // Flag 7 is the heater flag, any other flag is treated as the fan
                    if (configFlag == ADCHwInterface.ConfigFlags.CFBIT_heater_default_on) {
                        // This block is in finally, so the status write and the interface update
                        // run even when reading or writing the configuration flags failed. The
                        // checkbox value is applied to the live status either way.
                        fanHeaterDefaultChanged(s, newVal, Sensor.ValueID.heater_status);
                        UserInterfaceManager.heaterFanStatusChanged(newVal, true);
                    }
                    else {
                        fanHeaterDefaultChanged(s, newVal, Sensor.ValueID.fan_status);
                        UserInterfaceManager.heaterFanStatusChanged(newVal, false);
                    }

                }
            } 
        }
    }


    /**
     * Write the new heater or fan status to the sensor
     */  
    private static void fanHeaterDefaultChanged(Sensor s, boolean newVal, final Sensor.ValueID valueID) {
        if (s != null) {
            if (s.hasWriteValue(valueID)) {
                try {
                    s.setValue(valueID, newVal);
                } catch (CommunicationException e) {
                    if (sensorOperationsVerbose) System.out.println(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Update the serial and device address of a sensor
     * @param newSS: new serial settings
     * @param newModbusID: new Modbus address
     * @param sensor: Update in the sensor from the back end side 
     * @param usp: The popup window panel in which was clicked on enter or apply
     */  
    public static void updateSettings(SerialSettings newSS, String newModbusID, Sensor sensor, UpdateSerialSettingsPanel usp) {

        //Check if serial settings are valid
        if (!((ADCHwInterface) sensor.hwInterface).getSupportedSerialSettings().contains(newSS)) {
            // Unsupported settings abort before anything is read or written, including the
            // address.
            JOptionPane.showMessageDialog(null, "Provided serials settings not supported:\n" + newSS.toPrettyString());
            return;
        }

        try {
            int newID = Integer.parseInt(newModbusID);
            // Entering the address the sensor already reports skips updateModbusID entirely.
            boolean modbusIDChanged = newID != sensor.getValue(Sensor.ValueID.device_address, true).asLong();
            boolean modbusIDChangeSucceeded = false;

            // The address is changed before the serial settings, so the serial-settings step then
            // talks to the sensor at its new address.
            if (modbusIDChanged) {
                modbusIDChangeSucceeded = updateModbusID(newID, sensor);
            }

            boolean serialSettingsChanged = !newSS.equals(sensor.getValue(Sensor.ValueID.serial_settings, true).value);
            boolean serialSettingsChangeSucceeded = false;

            if (serialSettingsChanged) {
                serialSettingsChangeSucceeded = updateSerialSettings(newSS, sensor);
            }

            boolean bothChangesSucceeded;
            
            synchronized (sensor) {
                UserInterfaceManager.serialSettingsChanged(sensor);

                //Following is used to dispose of panel in calling context if both settings are changed successfully
                bothChangesSucceeded = (!serialSettingsChanged || serialSettingsChangeSucceeded) && (!modbusIDChanged || modbusIDChangeSucceeded);
            }
            
            // A setting that was not changed counts as succeeded. For example, if only the address
            // was edited and its update failed, the panel stays open so the user can retry.
            if (bothChangesSucceeded && usp != null) {
                usp.dispose();
            }
            
        } catch (CommunicationException e) {
            JOptionPane.showMessageDialog(null, "Error occured while updating settings: " + e.getLocalizedMessage());
        }
    }

    /**
     * Update the Modbus Address of a sensor
     * @param newID: New ID
     * @param sensor: Sensor that has to be changed 
     */  
    private static boolean updateModbusID(int newID, Sensor sensor) {

        // The old address is re-read under the sensor lock, so the comparison, the duplicate check
        // and the write use the same value as other code that locks this sensor.
        synchronized (sensor) {
            int oldID;
            try {
                oldID = (int) GetSensorValues.getValueAsLong(sensor, Sensor.ValueID.device_address, true);
            } catch (CommunicationException e) {
                HelperMethods.print("Error occured while updating sensor values: " + e.getLocalizedMessage(), sensorOperationsVerbose);
                JOptionPane.showMessageDialog(null, "Update is aborted because an error occured while attempting to read sensor values:\n" + e.getMessage() + ".\n");
                return false;
            }
            if (newID != oldID) {
                // Check for duplicate sensor ID's
                boolean validAddress = checkNewAddress(sensor, newID);

                if (!validAddress) {
                    return false;
                }
                
                // User confirmation
                int ans = askUserConfirmModbusAddress(sensor, newID, oldID);
                // A YES_NO_OPTION dialog returns YES_OPTION, which has the same value (0) as
                // OK_OPTION, so this accepts Yes. No, or closing the dialog, aborts the change.
                if (ans == JOptionPane.OK_OPTION) {
                    return updateModbusAddress(sensor, newID, oldID);
                }
                return false;
            }
            // This is reached when the address re-read under the lock already equals newID.
            // Nothing needs writing, so it counts as success.
            return true;
        }
    }

    /**
     * Check if the new address is valid in the same network as the sensor
     * @param sensor: sensor that has to be changed
     * @param newID: new Modbus ID
     */  
    private static synchronized boolean checkNewAddress(Sensor sensor, int newID) {
        try {
            // Virtual sensors are checked only against the virtual connection registry and all
            // others only against the physical bus, so an address clash is found only among
            // sensors of the same kind.
            if (!(sensor instanceof VirtualbusSensor)) {
                if (ConnectionManager.isAddressPresent(sensor.getBusName(), newID)) {
                    JOptionPane.showMessageDialog(null, "A sensor with ModbusID " + newID + " is already present in the network.\nPlease choose another ID.");
                    return false; 
                }
                return true;
            }
            else {
                if (VirtualConnectionManager.isAddressPresent(sensor.getBusName(), newID)) {
                    JOptionPane.showMessageDialog(null, "A virtual sensor with ModbusID " + newID + " is already present in the network.\nPlease choose another ID.");
                    return false;
                }
                return true;
            }
        } catch (CommunicationException ex) {
            HelperMethods.print("An error occured while attempting to check for duplicate sensor with unitID " + newID + ": " + ex.getMessage(), sensorOperationsVerbose);
            JOptionPane.showMessageDialog(null, "Update is aborted because an error occured while attempting to check for duplicate sensor ID: " + ex.getMessage() + ".");
            // An error during the check is treated like a duplicate: the change is aborted instead
            // of going ahead unchecked.
            return false;
        }
    }

    /**
     * Ask for modbus ID change
     */  
    private static int askUserConfirmModbusAddress(Sensor sensor, int newID, int oldID) {
        String sensorType = sensor.getType();
        int ans = JOptionPane.showConfirmDialog(null,
                "You are about to change the device address of sensor " + sensorType +
                        " with serial number " + GetSensorValues.getSerialNumber(sensor) + " to " + newID + ".\n" +
                        "Without the device address, one cannot connect directly to the sensor anymore; therefore, please verify that the new\n" +
                        "device address (" + newID + ") is correct and keep it in a safe place.\n\n" +
                        "Do wish to proceed and change the device address from " + oldID + " to " + newID + "?",
                "Device address change", JOptionPane.YES_NO_OPTION);
        return ans;
    }

    /**
     * update modbus Address in hardware and software
     * @param sensor: sensor that has to be changed 
     * @param newID: new Modbus ID
     * @param oldID: old Modbus ID
     */  
    private static synchronized boolean updateModbusAddress(Sensor sensor, int newID, int oldID) {
        // User confirms the change of the device address
        try {
            // Order matters here. The new address is written while the sensor still answers at
            // oldID, then the sensor restarts, and only then is the connection moved to newID.
            sensor.setValue(Sensor.ValueID.device_address, (long) newID);
            sensor.restart();
            if (sensor instanceof ADCSensor) {
                // Any sensor that is not an ADCSensor is cast to VirtualbusSensor, so only these
                // two kinds may reach this method.
                ConnectionManager.moveModbusSensor((ADCSensor) sensor, newID);
            } else {
                VirtualConnectionManager.moveVirtualbusSensor((VirtualbusSensor) sensor, newID);
            }
            try {
                //  Wait with checking for the recovery of the sensor for 1 second to have it restart properly if possible.
                Thread.sleep(Constants.SLEEP_AFTER_RESTART);
            }
            catch (InterruptedException ignored) {
                HelperMethods.print("Thread.sleep interrupted", sensorOperationsVerbose);
            }
            // The sensor counts as alive if either manager reaches it, so one check serves both
            // ADC and virtual-bus sensors.
            if (!VirtualConnectionManager.isSensorAlive(sensor) && !ConnectionManager.isSensorAlive(sensor)) {
                HelperMethods.print("Sensor not responding at new device address " + newID, sensorOperationsVerbose);
                JOptionPane.showMessageDialog(null,
                        "The sensor is not responding at the new device address " + newID + ". Please try reconnecting at either the new address or the old address (" + oldID + ")");
                // Returning false keeps the settings panel open, but the sensor may already be
                // using newID.
                return false;
            }

        } catch (CommunicationException e) {
            HelperMethods.print("Error occured while updating the device address: " + e.getLocalizedMessage(), sensorOperationsVerbose);
            JOptionPane.showMessageDialog(null,
                    "Error occured while updating the device address: " + e.getLocalizedMessage() + "\nThe sensor address is currently unknown, please try reconnecting at the old address " + oldID + " or the new address " + newID);
            // This is reached when any step throws, so the sensor may hold either address. That is
            // why both addresses are offered.
            return false;
        }
        
        JOptionPane.showMessageDialog(null, "Modbus ID succesfully updated.");
        return true;
    }

    /**
     * Update the serial settings
     * @param newSS: new serial settings
     * @param sensor: sensor that has to be changed     
     */  
    private static boolean updateSerialSettings(SerialSettings newSS, Sensor sensor) {
        SerialSettings oldSS;

        synchronized (sensor) {
            try {
                // The old settings are read before asking the user, so they can be shown if the
                // sensor stops responding.
                oldSS = (SerialSettings) sensor.getValue(Sensor.ValueID.serial_settings, true).value;
            } catch (CommunicationException e) {
                HelperMethods.print("Error occured while updating sensor values: " + e.getLocalizedMessage(), sensorOperationsVerbose);
                JOptionPane.showMessageDialog(null, "Update is aborted because an error occured while attempting to read sensor values: " + e.getMessage() + ".");
                return false;
            }

            int ans = askUserConfirmSerialSettings(sensor, newSS);

            // User confirms the change of the serial settings
            if (ans == JOptionPane.OK_OPTION) {
                // In order to update the serial settings, there should be no other sensor connected to the respective serial connection.
                if (ConnectionManager.listSensorsOnBus(sensor.getBusName()).size() > 1) {
                    // Changing the settings switches the whole bus, so any other sensor on it
                    // would lose contact. The change is therefore refused, and the false result
                    // keeps the panel open.
                    instructRemoveSensors(sensor);
                    return false;
                } else {
                    // The current settings are passed along so the failure message can offer both
                    // sets for reconnecting.
                    return updateSerialSettings(sensor, newSS, oldSS);
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Update serial settings by giving the hardware settings
     * @param sensor: knows the location of the sensor
     * @param newSS: new serial settings
     * @param oldSS: old serial settings
     */  
    private static synchronized boolean updateSerialSettings(Sensor sensor, SerialSettings newSS, SerialSettings oldSS) {
        try {
            sensor.setValue(Sensor.ValueID.serial_settings, newSS);
            sensor.restart();
            // The bus is switched to newSS after the restart, so the application reaches the
            // sensor with the settings it now uses.
            ConnectionManager.changeModbusBusSerialSettings(sensor.getBusName(), newSS);
            try {
                //  Wait with checking for the recovery of the sensor/connection for 1 second to have it restart properly if possible.
                Thread.sleep(Constants.SLEEP_AFTER_RESTART);
            }
            catch (InterruptedException ignored) {
                HelperMethods.print("Thread.sleep interrupted", sensorOperationsVerbose);
            }
            // Virtual-bus sensors get no response check and count as updated once the write and
            // restart succeed.
            if (sensor instanceof VirtualbusSensor || ConnectionManager.isSensorAlive(sensor)) {

            } else {
                sensorNotResponding(newSS, oldSS);
                return false;
            }
            
        } catch (CommunicationException e) {
            JOptionPane.showMessageDialog(null, "An error occured while updating the serial settings of sensor: " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Ask for the user to change the serial settings
     */  
    private static int askUserConfirmSerialSettings(Sensor sensor, SerialSettings newSS) {
        String sensorType = sensor.getType();
        int ans = JOptionPane.showConfirmDialog(null,
                "You are about to change the Serial connection of sensor " + sensorType +
                        " with serial number " + GetSensorValues.getSerialNumber(sensor) + ".\n" +
                        "Without knowledge of the new settings, you can no longer connect to the sensor; therefore, please verify " +
                        "that the\nfollowing settings are correct and keep them in a safe place:\n" +
                        "\n" +
                        "  Baudrate:   " + newSS.baudRate + "\n" +
                        "  Parity:     " + newSS.prettyParityString() + "\n" +
                        "  Databits:   " + newSS.dataBits + "\n" +
                        "  Stopbits:   " + newSS.stopBits + "\n" +
                        "\n" +
                        "Are you sure you wish to apply these settings?", "Changing sensor settings", JOptionPane.YES_NO_OPTION);
        return ans;
    }

    /**
     * In order to update the serial settings, there should be no other sensor connected to the respective serial connection.
     */  
    private static void instructRemoveSensors(Sensor sensor) {
        JOptionPane.showMessageDialog(null,
                "There are currently multiple sensors connected to " + sensor.getBusName() + " with the current\n" +
                        "serial settings. Connecting sensors with different serial connection settings to a single\n" +
                        "connection leads to the malfunctioning of the entire network. Therefore, before the serial\n" +
                        "settings of this sensor can be changed, please disconnect all other sensors - both pysically\n" +
                        "and in this software by selecting the sensor and clicking the <disconnect> button - currently\n" +
                        "connected to " + sensor.getBusName() + " and try again.");
    }
    
    /**
     * When the sensor is not responding
     */  
    private static void sensorNotResponding(SerialSettings newSS, SerialSettings oldSS) {
        JOptionPane.showMessageDialog(null, 
                "The sensor is not responding using the new serial settings.\n" +
                "Please try reconnecting at the either the old serial settings ("+ oldSS.toPrettyString() + "),\n" +
                "or the new serial settings (" + newSS.toPrettyString() + ")");
    }
}
