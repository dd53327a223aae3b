/*
 * Provides a Swing window for changing a sensor's Modbus device address and its serial parameters
 * (baud rate, parity, and data and stop bits), and accepts only ADCSensor instances. The
 * constructor fills the three combo boxes from the distinct values in the sensor's list of
 * supported settings, and updateValues then selects the sensor's current values. Pressing the
 * change button checks the chosen combination against that list, disables the controls, shows a
 * WaitPanel, and runs updateSettings in a SwingWorker. updateSettings calls updateModbusID and
 * then updateSerialSettings for whichever value differs from the sensor's, refreshes the displayed
 * values, and disposes the window only if every attempted change reports success. The ADCSensor
 * object is used as a lock around each multi-step update and around the final refresh.
 */
package evnelia.app;

import evnelia.commlib.ADCSensor;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.app.models.SensorEntry;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.util.Pair;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 *
 * The ChangeSerialSettingsPanel is used for changing the ModbusID or the
 * serial communication parameters of a sensor.
 *
 */
public class ChangeSerialSettingsPanel extends javax.swing.JFrame {

    /**
     * Entry passed to the constructor; after an update its updateAllValues is called so the entry
     * reflects the sensor's new state.
     */
    SensorEntry se;
    /**
     * The ADCSensor taken from se. Every read, write and restart in this window goes through it,
     * and the synchronized blocks lock on it.
     */
    ADCSensor s;

    /**
     * Full list of supported combinations. The three combo lists below are separate projections of
     * it, so a mix of choices may not appear in this list, which is why both the button handler
     * and updateSettings test contains() before writing.
     */
    List<SerialSettings> supportedSerialSettings;
    /**
     * Sorted distinct baud rates. Index i here is the same as index i in slctBaudRate's model, so
     * a combo index converts to a value with get() and a value converts to an index with
     * indexOf(). The empty initial list is replaced in the constructor.
     */
    List<Integer> baudRates = new ArrayList<>();
    /**
     * Sorted distinct numeric parity ids, in the same index order as slctParity, which shows them
     * as pretty strings rather than the raw ids.
     */
    List<Integer> parities = new ArrayList<>();
    /**
     * Distinct (data bits, stop bits) pairs, held together because the combo offers them as one
     * choice. Index order matches slctBits.
     */
    List<Pair<Integer, Integer>> dsBits = new ArrayList<>();

    /**
     * Pause in milliseconds between restarting the sensor and probing it with isSensorAlive, which
     * gives the device time to come back up.
     */
    private final int SLEEP_MS_AFTER_RESTART = 1000;

    /**
     * Throws HSMException before any component is built when the entry's sensor is not an
     * ADCSensor. Otherwise the window is built, filled with the sensor's current values and shown
     * before the constructor returns.
     */
    public ChangeSerialSettingsPanel(SensorEntry seIn) throws HSMException {

        se = seIn;

        // Currently only implemented for ADCSensors
        Sensor sIn = se.getSensor();
        // The type check comes first so that initComponents and the sensor reads run only for a
        // sensor that can be cast to ADCSensor.
        if (!(sIn instanceof ADCSensor)) {
            throw new HSMException("Cannot create a " + this.getClass().getName() + " for sensor of type " + sIn.getType());
        } else {
            s = (ADCSensor) sIn;
        }

        /* ADCSensors can be initialised */
        initComponents();

        /* Initialise the comboboxes */
        supportedSerialSettings = s.getSupportedSerialSettings();
        // Example: supported {9600/none/8/1, 19200/none/8/1, 9600/even/8/1} gives baudRates [9600,
        // 19200] and one (8,1) bit pair. A user could then pick 19200 with even parity, which the
        // later contains() check rejects.
        baudRates = supportedSerialSettings.stream().map(ss -> ss.baudRate).distinct().sorted().collect(Collectors.toList());
        parities = supportedSerialSettings.stream().map(ss -> ss.parity).distinct().sorted().collect(Collectors.toList());
        // Duplicate pairs are removed by distinct(), which depends on Pair equality of key and
        // value. The comparator sorts by data bits and then by stop bits, so (8,2), (7,1), (8,1)
        // becomes (7,1), (8,1), (8,2).
        dsBits = supportedSerialSettings.stream().map(ss -> new Pair<>(ss.dataBits, ss.stopBits))
                .distinct().sorted((p1, p2) -> {
                    if (p1.getKey() != p2.getKey()) {
                        return ((Integer) p1.getKey()).compareTo((Integer) p2.getKey());
                    } else {
                        return ((Integer) p1.getValue()).compareTo((Integer) p2.getValue());
                    }
                }).collect(Collectors.toList());

        // Each model is built from its list in the same order, which keeps the index mapping
        // between combo box and list.
        slctBaudRate.setModel(new javax.swing.DefaultComboBoxModel<>(
                baudRates.stream().map(String::valueOf)
                .collect(Collectors.toList()).toArray(new String[0])));
        // Only the display text goes through prettyStringFromParityId. The numeric id stays in
        // parities and is looked up again by index.
        slctParity.setModel(new javax.swing.DefaultComboBoxModel<>(
                parities.stream().map(p -> SerialSettings.prettyStringFromParityId(p))
                .collect(Collectors.toList()).toArray(new String[0])));
        // A pair (8,1) is shown as "8 data bits, 1 stop bits".
        slctBits.setModel(new javax.swing.DefaultComboBoxModel<>(
                dsBits.stream().map(ds -> String.format("%d data bits, %d stop bits", ds.getKey(), ds.getValue()))
                .collect(Collectors.toList()).toArray(new String[0])));

        // Reads the sensor during construction, so the window opens showing the device's current
        // address and settings rather than the designer defaults.
        updateValues();
        this.setVisible(true);

    }

    /**
     * Initialises all values in the GUI.
     */
    public void updateValues() {
        // Fills the headers, the address field and the three combo selections from values read
        // from the sensor. It is called at construction and again after an update so that the
        // window shows what the device now reports.
        try {
            lblSensorTypeHeader.setText(s.getType());
            lblSerialHeader.setText(s.getIdentifier());

            // SelectLabel_ModbusID
            txtModbusID.setText("" + s.getValue(Sensor.ValueID.device_address, true).asLong());

            // SelectLabel_SerialSettings
            SerialSettings ss = (SerialSettings) s.getValue(Sensor.ValueID.serial_settings, true).value;
            // indexOf returns -1 when the sensor reports a value that is not in the list, and
            // setSelectedIndex(-1) leaves the combo box with no selection.
            slctBaudRate.setSelectedIndex(baudRates.indexOf(ss.baudRate));
            slctParity.setSelectedIndex(parities.indexOf(ss.parity));
            // A fresh Pair is built so that indexOf can find the matching entry in dsBits by
            // equality rather than by identity.
            Pair<Integer, Integer> dsBit = new Pair(ss.dataBits, ss.stopBits);
            slctBits.setSelectedIndex(dsBits.indexOf(dsBit));

        } catch (CommunicationException e) {
            // A read failure is only printed, so any fields not yet updated keep their previous
            // contents.
            System.out.println("Error while updating values for CSSP: " + e.getLocalizedMessage());
        }
    }

    /**
     * Update the serial settings based on the values that were selected
     */
    private void updateSettings() {
        // Runs on the SwingWorker's background thread. The order is: validate the selection,
        // change the Modbus ID, change the serial settings, refresh the display, then decide
        // whether to close. A non-numeric address text is not caught here and reaches the worker's
        // done() as the cause of the exception.
        try {

            // verify that new settings are supported
            int newBaud = baudRates.get(slctBaudRate.getSelectedIndex());
            int newParity = parities.get(slctParity.getSelectedIndex());
            Pair<Integer, Integer> dsBit = dsBits.get(slctBits.getSelectedIndex());
            int newDataBits = dsBit.getKey();
            int newStopBits = dsBit.getValue();

            // Arguments follow the order baud, data bits, parity, stop bits, which differs from
            // the order of the combo boxes. contains() relies on SerialSettings equality with the
            // entries returned by the sensor.
            SerialSettings newSS = SerialSettings.get(newBaud, newDataBits, newParity, newStopBits);
            if (!supportedSerialSettings.contains(newSS)) {
                // The dialog has a null parent, so it is not owned by this window.
                JOptionPane.showMessageDialog(null, "The serial settings you selected are not supported by the device");
                return;
            }

            // Get the modbus address
            int newID = Integer.parseInt(txtModbusID.getText());

            // Update Modbus address if needed
            boolean modbusIDchanged = newID != s.getValue(Sensor.ValueID.device_address).asLong();
            boolean modbusIDchangeSucceeded = false;
            // The ID is written only when the typed value differs from the device address read
            // just before. Example: the field shows "4" and the sensor reports 4, so
            // updateModbusID is skipped and the flag stays false.
            if (modbusIDchanged) {
                modbusIDchangeSucceeded = updateModbusID(newID);
            }

            // Update Serial settings if needed
            boolean serialSettingsChanged = !newSS.equals(s.getValue(Sensor.ValueID.serial_settings,true).value);
            // Both flags start false, so a change that was not requested does not count against
            // closing. The comparison above reads the current settings from the sensor after any
            // address change.
            boolean serialSettingsChangeSucceeded = false;
            if (serialSettingsChanged) {
                serialSettingsChangeSucceeded = updateSerialSettings(newSS);
            }
            // Only close window when each requested change was successful,
            // or when nothing changed.
            boolean closeWindow;

            // The refresh of this window and of the entry runs under the sensor lock. The update
            // methods hold the same lock, and it is reentrant on this thread.
            synchronized (s) {
                updateValues();
                se.updateAllValues();
                // Example: the ID was changed successfully and the serial settings were left
                // alone, so (true) && (true) closes the window. If the user declined the ID
                // dialog, the result is (true) && (false), and the window stays open showing the
                // refreshed values.
                closeWindow = ((!serialSettingsChanged) || serialSettingsChangeSucceeded)
                        && ((!modbusIDchanged) || modbusIDchangeSucceeded);
            }

            // When the window stays open, the user can adjust the values and try again.
            if (closeWindow) {
                dispose();
            }

        } catch (CommunicationException e) {
            // A communication error is shown with its message, and the window stays open.
            JOptionPane.showMessageDialog(null, "Error occured while updating settings: " + e.getLocalizedMessage());
        }
    }

    // Update the new Modbus address for the sensor
    private boolean updateModbusID(int newID) {
        // Returns true only after the sensor answers at the new address. It returns false when
        // reading the sensor fails, when the address is taken, when the user declines, when the
        // sensor does not respond, or when a communication error occurs. The lock on s is held for
        // the whole exchange, including while dialogs wait for the user.
        synchronized (s) {

            int oldID;
            String serialNumber;
            String sensorType;
            try {
                // The old address is kept so that failure messages can tell the user both
                // addresses to try. The long value is narrowed to int.
                oldID = (int) s.getValue(Sensor.ValueID.device_address, true).asLong();
                serialNumber = s.getValue(Sensor.ValueID.serial_number).asString();
                sensorType = s.getType();
            } catch (CommunicationException e) {
                System.out.println("Error occured while updating sensor values: " + e.getLocalizedMessage());
                JOptionPane.showMessageDialog(null, "Update is aborted because an error occured while attempting to read sensor values: " + e.getMessage() + ".");
                return false;
            }

            // ask the network whether the new unitID is available
            try {
                // Skipping the lookup when the IDs match keeps the sensor from finding itself as a
                // duplicate on its own bus.
                if (newID != oldID) {
                    // Asks the ConnectionManager whether any device on this sensor's bus already
                    // answers at newID.
                    if (ConnectionManager.isAddressPresent(s.getBusName(), newID)) {
                        JOptionPane.showMessageDialog(null, "A sensor with ModbusID " + newID + " is already present in the network. Please choose another ID.");
                        return false;
                    }
                }
            } catch (CommunicationException ex) {
                System.out.println("An error occured while attempting to check for duplicate sensor with unitID " + newID + ": " + ex.getMessage());
                JOptionPane.showMessageDialog(null, "Update is aborted because an error occured while attempting to check for duplicate sensor ID: " + ex.getMessage() + ".");
                return false;
            }

            // ask user to accept the new unitID
            int ans = JOptionPane.WARNING_MESSAGE;
            // With YES_NO_OPTION, showConfirmDialog returns 0 for Yes. No returns 1 and closing
            // the dialog returns -1, so the check below aborts on both.
            ans = JOptionPane.showConfirmDialog(null,
                    "You are about to change the Modbus ID of sensor " + sensorType + " with serial number " + serialNumber + " to " + newID + "."
                    + "\nWithout the ModbusID, one cannot connect directly to the sensor anymore; therefore, please verify that the new"
                    + "\nModbus ID (" + newID + ") is correct and keep it in a safe place."
                    + "\n\nDo wish to proceed and change the ModbusID from " + oldID + " to " + newID + "?",
                    "Changing sensor settings",
                    JOptionPane.YES_NO_OPTION);
            // Any answer other than Yes leaves the sensor untouched and returns false.
            if (ans != 0) {
                return false;
            }
            // Order is: write the address, restart the sensor, move the sensor within the
            // ConnectionManager, wait, then probe. The probe goes to the new ID because the move
            // comes before it.
            try {

                // update the sensor
                s.setValue(Sensor.ValueID.device_address, (int) newID);

                // assumes the sensor was updated successfully
                s.restart();
                // After the restart the device answers at the new ID, so the ConnectionManager is
                // updated before any further traffic.
                ConnectionManager.moveModbusSensor(s, newID);
                try {
                    // An interrupt cuts the wait short and is only printed. The liveness probe
                    // still runs.
                    Thread.sleep(SLEEP_MS_AFTER_RESTART);
                } catch (InterruptedException ie) {
                    System.out.println("Thread.sleep interrupted");
                }

                // verify that the sensor is responding at the newID
                if (!ConnectionManager.isSensorAlive(s)) {
                    // A missing response returns false, and the message names both addresses
                    // because it is unknown which one the device now uses.
                    System.out.println("Sensor not responding at new device address " + newID);
                    JOptionPane.showMessageDialog(null, "The sensor is not responding at the new device address " + newID + ". Please try reconnecting at either the new address or the old address " + oldID);

                    return false;
                }
            } catch (CommunicationException e) {
                // An exception anywhere in the write, restart, move or probe leaves the device
                // address uncertain, so the message asks the user to try both addresses.
                System.out.println("Error occured while updating the device address: " + e.getLocalizedMessage());
                JOptionPane.showMessageDialog(null, "Error occured while updating the device address: " + e.getLocalizedMessage() + "\nThe sensor address is currently unknown, please try reconnecting at the old address " + oldID + " or the new address " + newID);
                return false;
            }

            // The success message is shown before returning true, so updateSettings may then close
            // the window.
            JOptionPane.showMessageDialog(null, "Modbus ID succesfully updated.");
            return true;
        }
    }

    // Update the new serial settings for the sensor
    private boolean updateSerialSettings(SerialSettings newSS) {
        // Follows the same pattern as updateModbusID: read the current values, confirm with the
        // user, write, restart, update the ConnectionManager, wait, then probe. It also refuses to
        // act when other sensors share the bus. The lock on s is held throughout.
        synchronized (s) {

            SerialSettings oldSS;
            String serialNumber;
            String sensorType;
            try {
                // The old settings are kept only for the failure message, which lists both the old
                // and the new settings.
                oldSS = (SerialSettings) s.getValue(Sensor.ValueID.serial_settings, true).value;
                serialNumber = s.getValue(Sensor.ValueID.serial_number).asString();
                sensorType = s.getType();
            } catch (CommunicationException e) {
                System.out.println("Error occured while updating sensor values: " + e.getLocalizedMessage());
                JOptionPane.showMessageDialog(null, "Update is aborted because an error occured while attempting to read sensor values: " + e.getMessage() + ".");
                return false;
            }

            // ask user to accept the new serial settings
            int ans = JOptionPane.WARNING_MESSAGE;
            // The dialog lists every new parameter so that the user can note them before
            // confirming.
            ans = JOptionPane.showConfirmDialog(null,
                    "You are about to change the Serial connection of sensor " + sensorType + " with serial number " + serialNumber + "."
                    + "\nWithout knowledge of the new settings, you can no longer connect to the sensor; therefore, please verify that the"
                    + "\nfollowing settings are correct and keep them in a safe place:"
                    + "\n\n  Baudrate:   " + newSS.baudRate
                    + "\n  Parity:     " + newSS.prettyParityString()
                    + "\n  Databits:   " + newSS.dataBits
                    + "\n  Stopbits:   " + newSS.stopBits
                    + "\n\nAre you sure you wish to apply these settings?",
                    "Changing sensor settings",
                    JOptionPane.YES_NO_OPTION);
            // Same rule as for the address: only 0 (Yes) continues, and No or a closed dialog
            // returns false.
            if (ans != 0) {
                return false;
            }

            // Ask the user to disconnect all other sensors if needed
            boolean updateSuccess = false;
            // A size of 1 means only this sensor is on the bus. Any larger size means other
            // sensors would be left on the old settings, so the change is refused and false is
            // returned.
            if (ConnectionManager.listSensorsOnBus(s.getBusName()).size() > 1) {
                JOptionPane.showMessageDialog(null, "There are currently multiple sensors connected to " + s.getBusName() + " with the current\n"
                        + "serial settings. Connecting sensors with different serial connection settings to a single\n"
                        + "connection leads to the malfunctioning of the entire network. Therefore, before the serial\n"
                        + "of this sensor can be changed, please disconnect all other sensors - both pysically and in\n"
                        + "this software by selecting the sensor and clicking the <disconnect> button - currently \n"
                        + "connecte to " + s.getBusName() + " and try again.");
                return false;
            } else {

                // The bus settings in the ConnectionManager are changed after the restart and
                // before the probe, so isSensorAlive talks to the device using the new settings.
                try {
                    // update the sensor (but not the ConnectionManager)
                    s.setValue(Sensor.ValueID.serial_settings, newSS);

                    // assume the new serial settings were implemented
                    s.restart();

                    // Update the connection manager
                    ConnectionManager.changeModbusBusSerialSettings(s.getBusName(), newSS);
                    UserInterfaceManager.serialSettingsChanged(s);
                    
                    // give some time now for the sensor to restart
                    try {
                        // An interrupt is only printed, and the probe still follows.
                        Thread.sleep(SLEEP_MS_AFTER_RESTART);
                    } catch (InterruptedException ie) {
                        System.out.println("Thread.sleep interrupted");
                    }

                    // verify that the sensor is still alive:
                    if (ConnectionManager.isSensorAlive(s)) {
                        // A response using the new settings is the only path in this block that
                        // confirms the change.
                        return true;
                    } else {
                        // toPrettyString formats both settings so that the user can try either one
                        // when reconnecting.
                        JOptionPane.showMessageDialog(null, "The sensor is not responding using the new serial settings."
                                + "\nPlease try reconnecting at the either the old serial settings (" + oldSS.toPrettyString() + "),"
                                + "\nor the new serial settings (" + newSS.toPrettyString() + ")");
                        return false;
                    }
                } catch (CommunicationException e) {
                    // report the error, but treat the change as applied
                    JOptionPane.showMessageDialog(null,
                            "An error occured while updating the serial settings of sensor: " + e.getLocalizedMessage() );
                    return true;
                }

            }
        }
    }

    /**
     * Enables or disables both buttons and all four input fields together. The button handler
     * calls it with false before starting the worker, and done() calls it with true afterwards.
     */
    private void setControlsAvailable(boolean state) {
        btnChangeSettings.setEnabled(state);
        btnRestoreCurrentSettings.setEnabled(state);
        txtModbusID.setEnabled(state);
        slctBaudRate.setEnabled(state);
        slctParity.setEnabled(state);
        slctBits.setEnabled(state);
    }

    /**
     * This method is called from within the constructor to initialise the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every component and its layout. The combo boxes are created here without models,
        // which the constructor supplies afterwards.
        pnlBackground = new javax.swing.JPanel();
        lblSerialConnectionSettingsHeader = new javax.swing.JLabel();
        lblSensorTypeHeader = new javax.swing.JLabel();
        lblSerialHeader = new javax.swing.JLabel();
        pnlSerialSettings = new javax.swing.JPanel();
        lblModbusAddress = new javax.swing.JLabel();
        lblBaudRate = new javax.swing.JLabel();
        lblParity = new javax.swing.JLabel();
        lblBits = new javax.swing.JLabel();
        txtModbusID = new javax.swing.JTextField();
        lblModbusRange = new javax.swing.JLabel();
        slctBaudRate = new javax.swing.JComboBox<>();
        slctParity = new javax.swing.JComboBox<>();
        slctBits = new javax.swing.JComboBox<>();
        lblWarningHeader = new javax.swing.JLabel();
        lblWarningLine1 = new javax.swing.JLabel();
        lblWarningLine2 = new javax.swing.JLabel();
        btnChangeSettings = new javax.swing.JButton();
        btnRestoreCurrentSettings = new javax.swing.JButton();
        lblModbusRange1 = new javax.swing.JLabel();

        // Closing the window disposes it without writing anything, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Change serial communication settings");
        setBackground(new java.awt.Color(255, 255, 255));
        setResizable(false);
        // The closing event goes to formWindowClosing, whose body is empty.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        pnlBackground.setBackground(new java.awt.Color(255, 255, 255));

        lblSerialConnectionSettingsHeader.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblSerialConnectionSettingsHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSerialConnectionSettingsHeader.setText("Change settings");

        lblSensorTypeHeader.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
        // This text and the one below are replaced by updateValues with the sensor's type and
        // identifier.
        lblSensorTypeHeader.setText("SR20");

        lblSerialHeader.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSerialHeader.setText("2345");

        pnlSerialSettings.setBackground(new java.awt.Color(255, 255, 255));
        pnlSerialSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Serial communication settings", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblModbusAddress.setForeground(new java.awt.Color(102, 102, 102));
        lblModbusAddress.setText("Modbus address:");

        lblBaudRate.setForeground(new java.awt.Color(102, 102, 102));
        lblBaudRate.setText("BAUD rate:");

        lblParity.setForeground(new java.awt.Color(102, 102, 102));
        lblParity.setText("Parity:");

        lblBits.setForeground(new java.awt.Color(102, 102, 102));
        lblBits.setText("Data & stop bits:");

        // Replaced by updateValues with the sensor's current device address.
        txtModbusID.setText("4");
        // Pressing Enter in the field calls txtModbusIDActionPerformed, which does nothing.
        txtModbusID.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtModbusIDActionPerformed(evt);
            }
        });
        // When the field loses focus, txtModbusIDFocusLost clamps or restores its value.
        txtModbusID.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtModbusIDFocusLost(evt);
            }
        });

        lblModbusRange.setForeground(new java.awt.Color(102, 102, 102));
        // The range shown here matches the clamp in txtModbusIDFocusLost.
        lblModbusRange.setText("[1-247]");

        // The selection listener calls slctBaudRateActionPerformed, whose body is empty.
        slctBaudRate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                slctBaudRateActionPerformed(evt);
            }
        });

        lblWarningHeader.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        lblWarningHeader.setForeground(new java.awt.Color(255, 0, 0));
        lblWarningHeader.setText("WARNING");

        lblWarningLine1.setForeground(new java.awt.Color(255, 0, 0));
        lblWarningLine1.setText("The user is strongly advised to carefully note the new settings, as");
        lblWarningLine1.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        lblWarningLine2.setForeground(new java.awt.Color(255, 0, 0));
        lblWarningLine2.setText("without these settings, the sensor cannot be connected.");
        lblWarningLine2.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        btnChangeSettings.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        btnChangeSettings.setForeground(new java.awt.Color(255, 0, 0));
        btnChangeSettings.setText("Change settings");
        btnChangeSettings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnChangeSettingsActionPerformed(evt);
            }
        });

        btnRestoreCurrentSettings.setText("Cancel");
        btnRestoreCurrentSettings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRestoreCurrentSettingsActionPerformed(evt);
            }
        });

        lblModbusRange1.setForeground(new java.awt.Color(102, 102, 102));
        // In the vertical group this unit label sits in the baud-rate row, to the right of
        // slctBaudRate.
        lblModbusRange1.setText("[symb/s]");

        // Horizontally, the settings panel places each label in a fixed 84-pixel column followed
        // by its field. The two unit labels go to the right of the first two rows, and the warning
        // lines and buttons span the full width.
        javax.swing.GroupLayout pnlSerialSettingsLayout = new javax.swing.GroupLayout(pnlSerialSettings);
        pnlSerialSettings.setLayout(pnlSerialSettingsLayout);
        pnlSerialSettingsLayout.setHorizontalGroup(
            pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                        .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                                        .addComponent(lblModbusAddress, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(txtModbusID))
                                    .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                                        .addComponent(lblBaudRate, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(slctBaudRate, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lblModbusRange)
                                    .addComponent(lblModbusRange1)))
                            .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lblBits, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lblParity, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(slctParity, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(slctBits, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addGap(59, 59, 59))
                    .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                        .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblWarningHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblWarningLine1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblWarningLine2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                                .addComponent(btnChangeSettings, javax.swing.GroupLayout.PREFERRED_SIZE, 157, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnRestoreCurrentSettings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap())))
        );
        // Vertically, the rows run address, baud rate, parity, bits, then the warning block, then
        // the buttons. The flexible gap before the buttons absorbs extra height.
        pnlSerialSettingsLayout.setVerticalGroup(
            pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlSerialSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblModbusAddress)
                    .addComponent(txtModbusID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblModbusRange))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblBaudRate)
                    .addComponent(slctBaudRate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblModbusRange1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblParity)
                    .addComponent(slctParity, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblBits)
                    .addComponent(slctBits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(lblWarningHeader)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWarningLine1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWarningLine2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, 18, Short.MAX_VALUE)
                .addGroup(pnlSerialSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnChangeSettings)
                    .addComponent(btnRestoreCurrentSettings))
                .addContainerGap())
        );

        // The background panel places the three header labels in one row, with the settings panel
        // beneath them.
        javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
        pnlBackground.setLayout(pnlBackgroundLayout);
        pnlBackgroundLayout.setHorizontalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlSerialSettings, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addComponent(lblSerialConnectionSettingsHeader)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorTypeHeader)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSerialHeader)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBackgroundLayout.setVerticalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSerialConnectionSettingsHeader)
                    .addComponent(lblSensorTypeHeader)
                    .addComponent(lblSerialHeader))
                .addGap(18, 18, 18)
                .addComponent(pnlSerialSettings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The content pane holds only pnlBackground.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack() sizes the window to the preferred sizes from the layout. Because the window is
        // not resizable, that size is final, and setLocationRelativeTo(null) centres it on screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The body is empty, so closing relies only on DISPOSE_ON_CLOSE.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    }//GEN-LAST:event_formWindowClosing

    /**
     * Handles the event that the "cancel" button is clicked.
     *
     * @param evt
     */
    private void btnRestoreCurrentSettingsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRestoreCurrentSettingsActionPerformed
        // Cancel discards the selections and writes nothing to the sensor.
        dispose();
    }//GEN-LAST:event_btnRestoreCurrentSettingsActionPerformed

    /**
     * Handles the event that the "change sensor settings" button is clicked.
     *
     * @param evt
     */
    private void btnChangeSettingsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnChangeSettingsActionPerformed

        // verify that new settings are supported
        int newBaud = baudRates.get(slctBaudRate.getSelectedIndex());
        // The supported-combination check runs here on the event thread before the worker starts,
        // so a rejected choice does not disable the controls or show the wait panel.
        int newParity = parities.get(slctParity.getSelectedIndex());
        Pair<Integer, Integer> dsBit = dsBits.get(slctBits.getSelectedIndex());
        int newDataBits = dsBit.getKey();
        int newStopBits = dsBit.getValue();

        SerialSettings newSS = SerialSettings.get(newBaud, newDataBits, newParity, newStopBits);
        // Example: choosing 19200 with even parity when only 9600/even is supported shows this
        // message and returns, leaving the form editable.
        if (!supportedSerialSettings.contains(newSS)) {
            JOptionPane.showMessageDialog(this, "The serial settings you selected are not supported by the device");
            return;
        }

        /* Disable controls while updating the sensor settings */
        setControlsAvailable(false);

        /* Show a wait panel while updating the sensor settings */
        WaitPanel wp = new WaitPanel(this, "Updating sensor settings...", "Please do not disconnect the sensor now!");

        // Do changing the settings in a different thread
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            // Runs on a worker thread. It disables the main window's disconnect button, which
            // matches the wait panel's warning not to disconnect, and then performs the whole
            // update. The returned true is not used. get() in done() serves only to surface
            // exceptions.
            @Override
            public Boolean doInBackground() {

                UserInterfaceManager.getUI().setDisconnectBtnEnabled(false);
                updateSettings();
                return true;

            }

            @Override
            public void done() {
                // done() runs on the event thread after doInBackground finishes, however it ended.
                // An exception thrown in the background arrives here wrapped, with the original as
                // its cause.
                try {
                    // Retrieve the result of doInBackground
                    get();
                } catch (Exception e) {
                    // The wrapped cause is printed when present, since it carries the original
                    // stack trace.
                    if (e.getCause() != null) {
                        e.getCause().printStackTrace();
                    } else {
                        e.printStackTrace();
                    }
                }
                /* Remove the wait panel */
                wp.dispose();

                /* Reset controls */
                setControlsAvailable(true);
                // The disconnect button is re-enabled after every outcome, including when
                // updateSettings failed or disposed this window.
                UserInterfaceManager.getUI().setDisconnectBtnEnabled(true);

            }
        };

        // execute() returns at once, so the event thread stays free to paint the wait panel while
        // the update runs.
        worker.execute();

    }//GEN-LAST:event_btnChangeSettingsActionPerformed

    /**
     * The body is empty, so changing the baud selection has no immediate effect.
     */
    private void slctBaudRateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_slctBaudRateActionPerformed

    }//GEN-LAST:event_slctBaudRateActionPerformed

    /**
     * Clamps parsed values into 1–247: "0" becomes "1" and "300" becomes "247", and values already
     * in range are left as typed. Text that does not parse, such as "abc" or " 5" with a space,
     * shows a message and restores the sensor's current address.
     */
    private void txtModbusIDFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtModbusIDFocusLost
        try {
            int newID = Integer.parseInt(txtModbusID.getText());
            if (newID < 1) {
                txtModbusID.setText("1");
            } else if (newID > 247) {
                txtModbusID.setText("247");
            }
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Please enter number in the Modbus address range 1-247.");
            try {
                // The restore reads the address from the sensor. If that read fails, the error is
                // only printed and the field keeps the unparsable text.
                txtModbusID.setText("" + s.getValue(Sensor.ValueID.device_address).asLong());
            } catch (CommunicationException ex) {
                System.out.println("Error while reading device address: " + ex.getLocalizedMessage());
            }
        }
    }//GEN-LAST:event_txtModbusIDFocusLost

    /**
     * The body is empty, so Enter in the address field does not apply any change.
     */
    private void txtModbusIDActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtModbusIDActionPerformed

    }//GEN-LAST:event_txtModbusIDActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnChangeSettings;
    private javax.swing.JButton btnRestoreCurrentSettings;
    private javax.swing.JLabel lblBaudRate;
    private javax.swing.JLabel lblBits;
    private javax.swing.JLabel lblModbusAddress;
    private javax.swing.JLabel lblModbusRange;
    private javax.swing.JLabel lblModbusRange1;
    private javax.swing.JLabel lblParity;
    private javax.swing.JLabel lblSensorTypeHeader;
    private javax.swing.JLabel lblSerialConnectionSettingsHeader;
    private javax.swing.JLabel lblSerialHeader;
    private javax.swing.JLabel lblWarningHeader;
    private javax.swing.JLabel lblWarningLine1;
    private javax.swing.JLabel lblWarningLine2;
    private javax.swing.JPanel pnlBackground;
    private javax.swing.JPanel pnlSerialSettings;
    /**
     * The three combo boxes hold display strings only, and their selected index is converted back
     * to values through baudRates, dsBits and parities.
     */
    private javax.swing.JComboBox<String> slctBaudRate;
    private javax.swing.JComboBox<String> slctBits;
    private javax.swing.JComboBox<String> slctParity;
    private javax.swing.JTextField txtModbusID;
    // End of variables declaration//GEN-END:variables
}
