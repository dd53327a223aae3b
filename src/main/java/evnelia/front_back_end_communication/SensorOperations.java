package evnelia.front_back_end_communication;

import evnelia.app.AdvancedSettingsPanel;
import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.app.models.SensorEntry;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualbusSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.SensorNotAcceptedException;
import evnelia.utils.CancelControl;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;
import evnelia.utils.RegisterConstants;
import evnelia.utils.SwingWorkerForFindSensors;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Contains all helper methods associated with the management of (disconnecting) the sensor.
 */
public class SensorOperations {

    /**
     * Static and shared. Each scan start replaces it with a new list, scan-mode connects fill it,
     * and addAllFoundSensorsAfterScan empties it. It stays null until the first scan, so adding
     * found sensors before any scan throws.
     */
    private static ArrayList<Sensor> scanBtnClickedSensorsFound; // holds sensors found before adding to UI


    /**
     * Disconnects all sensors and removes them from the UI.
     */
    public static void disconnectAllSensors() {

        ArrayList<SensorEntry> sensorEntries = UserInterfaceManager.getSensorEntries();

        // iterating in reverse order to easily remove sensor entries from the back of the list
        for (int i = sensorEntries.size() - 1; i >= 0; i--) {
            SensorEntry seToDelete = sensorEntries.get(i);
            // calls the removeSensor method for the sensor at the i'th index of the sensors list
            if (UserInterfaceManager.sensorOperationsVerbose) {
                System.out.println("Disconnecting sensor: " + seToDelete.getClass());
            }
            UserInterfaceManager.removeSensor(i);
        }
    }

    /**
     * Disconnects a sensor from either the Modbus or Virtual Modbus bus.
     *
     * @param sensor for which the connection is to be closed.
     */
    public static void disconnectSensor(Sensor sensor) {
        if (sensor instanceof VirtualbusSensor) { // sensor is connected via virtual modbus bus
            VirtualConnectionManager.disconnectVirtualbusSensor((VirtualbusSensor) sensor);
        } else { // sensor is connected via modbus
            ConnectionManager.disconnectSensor(sensor);
        }
    }

    /**
     * Performs a resistance check on the sensor.
     *
     * @param sensor        Sensor for which the resistance will be checked.
     * @param asp           Advanced Settings panel that has a resistance field.
     * @param waitPanel     Contains the wait screen displayed during the resistance check.
     * @param valuelistener Listener for updating the value once it has been obtained. Can be null.
     */
    public static void performResistanceCheck(Sensor sensor, AdvancedSettingsPanel asp, WaitPanel waitPanel,
                                              final UserInterface.SetComponentToFloatValueListener valuelistener) {

        // Edit Swing Worker to include WaitPanel while Resistance is being performed. Disposes of the waitPanel
        // on finish.
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            public Boolean doInBackground() {
                boolean success = true;
                try {
                    // Setting self_check_thermopile starts the check. The sleep gives the device
                    // time before done() reads the resistance back.
                    sensor.setValue(Sensor.ValueID.self_check_thermopile, true);

                    // Wait for the resistance to be written
                    try {
                        Thread.sleep(Constants.SLEEP_RESISTANCE_CHECK);
                    } catch (InterruptedException e) {
                        // An interruption only shortens the wait; the check is still reported as
                        // successful.
                        if (UserInterfaceManager.sensorOperationsVerbose) {
                            System.out.println("InterruptedException: " + e.getLocalizedMessage());
                        }
                    }

                } catch (CommunicationException e) {
                    if (UserInterfaceManager.modbusIOVerbose) {
                        System.out.println("Communication error encountered while performing resistance measurement: "
                                + e.getLocalizedMessage());
                    }
                    success = false;
                }

                if (success) {
                    JOptionPane.showMessageDialog(asp, "Resistance self-check performed succesfully.",
                            "Information", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(asp, "An error occurred while performing resistance self-check.",
                            "Error occurred", JOptionPane.WARNING_MESSAGE);
                }

                // Always true. The outcome is reported only by the dialogs above, so get() in
                // done() surfaces only unexpected exceptions.
                return true;
            }

            @Override
            public void done() {
                try {
                    get(); //calls get for the Exception handling, even though the Boolean success is not needed here.
                } catch (InterruptedException | ExecutionException e) {
                    if (e.getCause() != null) {
                        e.getCause().printStackTrace();
                    } else {
                        e.printStackTrace();
                    }
                }
                // retrieve the current value (with read=true, because otherwise it is the cashed value)
                try {
                    // Forces a device read so the listener below sees the new resistance instead
                    // of the cached value from before the check. It must stay before setValue.
                    sensor.getValue(Sensor.ValueID.sensor_resistance, true);
                } catch (CommunicationException e) {
                    if (UserInterfaceManager.modbusIOVerbose) {
                        System.out.println("Communication error encountered while retrieving resistance: "
                                + e.getLocalizedMessage());
                    }
                }
                // Disposed whether the check, get() or the read failed.
                waitPanel.dispose();

                // Update value
                if (valuelistener != null) {
                    valuelistener.setValue(asp.resistance, sensor, Sensor.ValueID.sensor_resistance, 1);
                }
            }
        };

        // start the background worker
        worker.execute();
    }

    /**
     * Restarts a (ADC) Sensor, while waiting for this restart to occur.
     *
     * @param sensor    Sensor for which a restart has to occur.
     * @param waitPanel Contains the wait screen displayed during the restart.
     */
    public static void restartSensor(Sensor sensor, WaitPanel waitPanel) {
        // Edit Swing Worker to include WaitPanel while the restart is being performed. Disposes of the waitPanel
        // on finish.
        SwingWorker worker = new SwingWorker<Boolean, Void>() {

            // Kept as a worker field so that done(), on the event thread, can restore the value
            // read in the background. It stays 0 for non-ADC sensors, which never use it.
            int initialWorkingMode = 0;

            @Override
            public Boolean doInBackground() {
                boolean success = true;
                try {
                    // The lock on sensor is held across the restart, the cache clear and the
                    // sleep. Other code that synchronizes on the same sensor waits until the
                    // restart delay has passed.
                    synchronized (sensor) {
                        // The working mode is read before the restart so that done() can write it
                        // back afterwards.
                        if (sensor instanceof ADCSensor) // if it is an ADC Sensor, the initial workingMode should be saved
                            initialWorkingMode = GetSensorValues.getWorkingMode((ADCSensor) sensor);
                        sensor.restart(); // restart the sensor
                        // Cached values were read before the restart, so they are dropped and
                        // later reads go to the device.
                        sensor.clearCache();

                        // Wait for the sensor to restart
                        try {
                            Thread.sleep(Constants.SLEEP_AFTER_RESTART);
                        } catch (InterruptedException e) {
                            if (UserInterfaceManager.sensorOperationsVerbose) {
                                System.out.println("InterruptedException: " + e.getLocalizedMessage());
                            }
                        }
                    }

                } catch (CommunicationException e) {
                    if (UserInterfaceManager.modbusIOVerbose) {
                        System.out.println("Communication error encountered while restarting sensor: "
                                + e.getLocalizedMessage());
                    }
                    success = false;
                }

                if (success) {
                    JOptionPane.showMessageDialog(null, "Sensor restarted succesfully.");
                } else {
                    JOptionPane.showMessageDialog(null, "An error occurred while restarting the sensor.",
                            "Error occurred", JOptionPane.WARNING_MESSAGE);
                }

                return true;
            }

            @Override
            public void done() {
                try {
                    get(); // calls get for the Exception handling, even though the Boolean success is not needed here.
                } catch (InterruptedException | ExecutionException e) {
                    if (e.getCause() != null) {
                        e.getCause().printStackTrace();
                    } else {
                        e.printStackTrace();
                    }
                }
                if (sensor instanceof ADCSensor) {
                    // Written back whether or not the restart succeeded.
                    SetSensorValues.setWorkingMode((ADCSensor) sensor, initialWorkingMode);
                }
                waitPanel.dispose();
            }
        };

        // start the background worker
        worker.execute();
    }

    /**
     * Swingworker for manually connecting the set sensor.
     */
    public static void connectManuallyClicked(String portName, SerialSettings ss, int modbusAddress,
                                              boolean virtualSensor, String asType) {
        // Separate thread are required for GUI updates.
        WaitPanel waitPanel = new WaitPanel(UserInterfaceManager.getUI(), "Connecting sensor...",
                "This may take a few seconds.");
        // No cancel control is passed to this panel, so its cancel button is hidden.
        waitPanel.setCancelBtnVisible(false);

        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                try {
                    // The bus must be open before findSensor queries the port.
                    ConnectionManager.openModbusBus(portName, ss);// open the basic Modbus on that port

                    // find sensor with optional parameters and connect it
                    findSensor(portName, ss, modbusAddress, virtualSensor, true, asType);

                } catch (CommunicationException e) {
                    HelperMethods.showMessage(
                            "Could not set up Modbus on port " + portName + ":\n\n" + e.getMessage(),
                            JOptionPane.INFORMATION_MESSAGE);
                    HelperMethods.print("Communication exception: " + e.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
                } finally { //regardless of whether an error occured, the connections should be cleaned up
                    // Runs after both success and failure, including after a sensor has been
                    // connected.
                    Connections.cleanUpConnections();
                }
                return true;
            }

            @Override
            public void done() {
                waitPanel.dispose();
            }
        };

        // start the background worker
        worker.execute();
    }

    /**
     * Performs everything needed to find all sensors for the given settings
     */
    public static void scanForSensorsClicked(String portName, List<SerialSettings> serialSettings, int startID,
                                             int stopID, boolean stopAfterFirst, String asType,
                                             final UserInterface.SensorSearchCompletedListener completedListener) {
        CancelControl cancelControl = new CancelControl(); // this controlbutton allows to be canceled by user
        HelperMethods.setConnectControlsAvailable(false); // disables the connect controls

        // Reset here, so sensors found by an earlier scan that were not added are discarded.
        scanBtnClickedSensorsFound = new ArrayList<>();

        // calculate time estimate to be used in waitpanel message to user
        int[] timeEstimate = getTimeEstimate(startID, stopID, serialSettings);
        // The estimate covers the whole startID..stopID range, including the addresses that are
        // later skipped because they are already connected.
        WaitPanel wp = new WaitPanel(UserInterfaceManager.getUI(),
                "Scanning for sensors (0 found) ...",
                String.format("Estimated total search time: %3d minutes and %2d seconds.",
                        timeEstimate[0], timeEstimate[1]),
                cancelControl);
        wp.setProgressBarVisible(true);

        // create the SwingWorker that will scan for sensors
        SwingWorker worker = createWorkerForFindSensors(portName, serialSettings, startID, stopID, stopAfterFirst, completedListener, cancelControl, wp, asType);
        worker.execute();
    }

    /**
     * Creates the Swingworker for the find sensors process.
     */
    private static SwingWorker createWorkerForFindSensors(String portName, List<SerialSettings> serialSettings, int startID,
                                                          int stopID, boolean stopAfterFirst, final UserInterface.SensorSearchCompletedListener completedListener,
                                                          CancelControl cancelControl, WaitPanel wp, String asType) {
        List<ModbusConnection> currentBusConnections = ConnectionManager.listConnectionsOnBus(portName);

        // Addresses already connected on this port are left out, so the scan does not probe or
        // reconnect them.
        List<Integer> addressesToSkip = currentBusConnections.stream()
                .map(mbc -> mbc.devAddress)
                .collect(Collectors.toList());

        // device addresses to search between startID and stopID, leaving out the addresses to skip
        int[] deviceAddressRange = HelperMethods.getDeviceAddressRange(startID, stopID, addressesToSkip);

        // int array for total number of serial settings and searched device addresses. (e.g. 2 ss and 247-1=246 id)
        int[] totalPerLoop = {serialSettings.size(), deviceAddressRange.length};

        // Example: startID 1 and stopID 247 with one address already connected and two serial
        // settings gives totalPerLoop {2, 246}.
        return new SwingWorkerForFindSensors(deviceAddressRange, wp, totalPerLoop,
                portName, serialSettings, asType, cancelControl, completedListener, stopAfterFirst);
    }

    /**
     * Connects the sensor with the given settings COM port, modbus address and whether it is a virtual sensor.
     *
     * @return true if the sensor was found and successfully connected for the given settings
     */
    public static boolean findSensor(String portName, SerialSettings ss, int modbusAddress, boolean virtualSensor,
                                     boolean connectManually, String asType) {
        // For a virtual sensor, connectManually and asType are ignored, and ss is wrapped in a
        // one-element list.
        if (virtualSensor) {
            List<SerialSettings> serialSettings = Arrays.asList(ss);
            return connectVirtualbusSensor(portName, serialSettings, modbusAddress);
        } else {
            return connectModbusSensor(portName, modbusAddress, connectManually, asType);
        }
    }

    /**
     * Connects the modbus sensor with the given settings of the COM port, modbus address,
     * this would occur when connecting manually.
     *
     * @return true if the sensor was found and successfully connected for the given settings
     */
    private static boolean connectModbusSensor(String portName, int modbusAddress, boolean connectManually, String asType) {
        try {
            if (!ConnectionManager.isAddressPresent(portName, modbusAddress)) {
                HelperMethods.showMessage("Sensor not found", Constants.SENSOR_NOT_FOUND_MANUALLY_MESSAGE,
                        JOptionPane.INFORMATION_MESSAGE, connectManually);
                return false;
            }

            if (ConnectionManager.isAddressConnected(portName, modbusAddress)) {
                HelperMethods
                        .showMessage("Sensor with device address " + modbusAddress + " on " + portName
                                        + " is already connected.",
                                JOptionPane.INFORMATION_MESSAGE, connectManually);
                return false;
            }

            // A null asType means the type is read from the device. If detection returns null, the
            // connect below ends with false and no message.
            String connectAsType = asType == null ?
                    getCorrectSensorType(portName, modbusAddress) : asType;

            // Only manual connects, with a type the manager can check, ask the user about a
            // mismatch. Scans keep the type as it is.
            if (connectManually && ConnectionManager.canDetermineSensorType(connectAsType)) {
                connectAsType = checkSensorType(connectAsType, portName, modbusAddress);
            }

            if (connectAsType == null) {
                return false;
            }

            return addSensorToUI(portName, modbusAddress, connectManually, connectAsType);

        } catch (CommunicationException e) {
            HelperMethods.showMessage(
                    "An error occured when looking for the address " + modbusAddress + " on COM port " + portName
                            + ":\n" + e.getMessage() + "\n\nThis could occur because of a mismatch in trying to connect a PV-type\n"
                            + "sensor as a non-PV-type sensor, or the other way around.",
                    JOptionPane.INFORMATION_MESSAGE, connectManually);
            return false;
        }
    }

    /**
     * Tries to add the sensor to the UI.
     *
     * @return true if successful, false if not.
     */
    private static boolean addSensorToUI(String portName, int modbusAddress, boolean connectManually, String asType) {
        try {
            try { // first try assuming non-PV sensor
                // Only SensorNotAcceptedException leads to the PV retry. A CommunicationException
                // from the first attempt goes straight to the outer catch, and PV is never tried.
                return addSensorToUI(portName, modbusAddress, connectManually, asType, ConnectionManager.CHECK_SERIAL_SETTINGS_ADC);
            } catch (SensorNotAcceptedException ignore1) {
                // assume the sensor is a PV-sensor
                try {
                    return addSensorToUI(portName, modbusAddress, connectManually, asType, ConnectionManager.CHECK_SERIAL_SETTINGS_ADC_PV);
                } catch (SensorNotAcceptedException e) {
                    HelperMethods.showMessage("The sensor at device address " + modbusAddress + " on " + portName + " was not accepted:\n"
                            + e.getMessage(), JOptionPane.INFORMATION_MESSAGE, connectManually);
                    return false;
                }
            }
        } catch (CommunicationException e) {
            HelperMethods
                    .showMessage(
                            "An error occured while adding the sensor with device address " + modbusAddress + ":\n\n" +
                                    e.getLocalizedMessage(),
                            JOptionPane.INFORMATION_MESSAGE, connectManually);
            return false;
        }
    }

    private static boolean addSensorToUI(String portName, int modbusAddress, boolean connectManually, String asType,
                                         ConnectionManager.AcceptModbusSensorCallback acceptModbusSensorCallback) throws CommunicationException {
        Sensor sensor;
        sensor = ConnectionManager.connectModbusSensor(portName, modbusAddress, asType, acceptModbusSensorCallback);
        // A manual connect shows the entry at once. During a scan the sensor is connected but only
        // collected until addAllFoundSensorsAfterScan adds it.
        if (connectManually) {
            addSensorEntry(sensor);
        } else {
            scanBtnClickedSensorsFound.add(sensor);
        }
        return true;
    }

    /**
     * Called on 'Add' button click - shows waitscreen and adds all sensors found during the scan to the UI.
     */
    public static void addAllFoundSensorsAfterScan() {
        String amountOfSensors = scanBtnClickedSensorsFound.size() == 1 ? "sensor" : "sensors";
        WaitPanel waitPanel = new WaitPanel(
                UserInterfaceManager.getUI(), "Adding " + scanBtnClickedSensorsFound.size() + " found " + amountOfSensors + ".",
                "This may take a few seconds.");
        waitPanel.setCancelBtnVisible(false);

        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                // addSensorEntry queues each entry on the event thread, so the list can be cleared
                // right away; each queued task already holds its own sensor.
                for (Sensor sensor : scanBtnClickedSensorsFound)
                    addSensorEntry(sensor);
                scanBtnClickedSensorsFound.clear();

                return true;
            }

            @Override
            public void done() {
                waitPanel.dispose();
            }
        };

        // start the background worker
        worker.execute();
    }

    /**
     * Check the sensor type when trying to connect it as either ADC or PV-type sensor.
     *
     * @return the correct sensor type when one is found, otherwise null.
     */
    private static String getCorrectSensorType(String portName, int modbusAddress) {
        try { // first assume it is an ADC sensor
            return ConnectionManager.getSensorType(portName, modbusAddress, RegisterConstants.HF_TYPE_REGISTER);
        } catch (CommunicationException ignoreADCException) {
            // assume the sensor is a PV-sensor
            try {
                // For PV sensors the type register is HF_TYPE_REGISTER shifted by
                // HF_ADC_PV_OFFSET. If both reads fail, null is returned.
                return ConnectionManager.getSensorType(portName, modbusAddress, RegisterConstants.HF_TYPE_REGISTER + RegisterConstants.HF_ADC_PV_OFFSET);
            } catch (CommunicationException e) {
                return null;
            }
        }
    }

    private static void addSensorEntry(Sensor sensor) {
        ArrayList<SensorEntry> sensorEntries = UserInterfaceManager.getSensorEntries();
        EventQueue.invokeLater(() -> {
            // size() is read when the task runs on the event thread, so entries queued one after
            // another get consecutive indices.
            SensorEntry se = new SensorEntry(sensorEntries.size(), sensor, sensorEntries, UserInterfaceManager.getUI());
            UserInterfaceManager.addSensorEntry(se);
        });
    }

    /**
     * Checks whether the sensor type is correctly identified to match the manually indicated sensor type.
     *
     * @return the correct asType based on the JOptionDialog result.
     */
    private static String checkSensorType(String asType, String portName, int modbusAddress)
            throws CommunicationException {
        String reportedType = ConnectionManager.determineSensorType(portName, modbusAddress, asType);

        if (!asType.equals(reportedType)) {
            String warning = "<html><font color=#ff0000><b>WARNING:</b> Sensor type mismatch</font><br><br>";
            String mismatch = "Continue connecting it as: " + asType + "?";
            String connectAsType = "<html><b>" + mismatch + "<b><br><br>";
            String message = String.format("The sensor at address %d on %s reports its sensor type as: %s.\n" +
                            "You are trying to connect it as a sensor of type: %s.\n\n" +
                            connectAsType,
                    modbusAddress, portName, reportedType, asType);
            int ans = JOptionPane.showConfirmDialog(UserInterfaceManager.getUI(), warning + message, "Sensor type mismatch",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // Any answer other than Yes, including closing the dialog, switches to the reported
            // type.
            if (ans != JOptionPane.YES_OPTION) {
                asType = reportedType;
            }
        }

        return asType;
    }

    /**
     * Connects the virtual modbus sensor with given settings of the COM port, serial settings and device address.
     * This would occur when connecting manually.
     *
     * @return true if the sensor was found and successfully connected for the given settings
     */
    public static boolean connectVirtualbusSensor(String portName, List<SerialSettings> ss, int devAddress) {
        try {
            // open the virtualbus on the given COM port with the first serial settings
            VirtualConnectionManager.openVirtualbusBus(portName, ss.get(0));
            VirtualbusSensor virtualSensor =
                    VirtualConnectionManager.connectVirtualbusSensor(portName, devAddress, "Virtual SR30-D1");
            // A null sensor is taken to mean the address is already occupied on that port.
            if (virtualSensor == null) {
                HelperMethods.showMessage(
                        String.format("There is already a sensor with device address %d present on port %s",
                                devAddress, portName),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                // Unlike addSensorEntry, this adds the entry on the calling thread rather than
                // through invokeLater.
                ArrayList<SensorEntry> sensorEntries = UserInterfaceManager.getSensorEntries();
                SensorEntry virtualSe = new SensorEntry(sensorEntries.size(), virtualSensor, sensorEntries,
                        UserInterfaceManager.getUI());
                UserInterfaceManager.addSensorEntry(virtualSe);
            }
            return true;
        } catch (CommunicationException e) {
            HelperMethods.showMessage("Could not connect the virtual sensor:\n" + e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Returns an array of size 2 with the first element the minutes and the second element disregarding the minutes
     * the seconds
     */
    private static int[] getTimeEstimate(int startID, int stopID, List<SerialSettings> ss) {
        // If stopID is below startID, the range and the estimate come out negative.
        float range = stopID - startID + 1; // the exact id-range to search for
        float timeForScanning1To247 = 50; // estimated seconds for scanning addresses 1 to 247
        // About 0.2 s per address for each serial setting. Example: addresses 1 to 247 with two
        // serial settings gives 100 s, returned as {1, 40}.
        float timeForOneModbusAddr = timeForScanning1To247 / 247;
        int ssSize = ss.size();
        // time estimate for searching for sensors for that part of the address range
        float totalTime = ssSize * (timeForOneModbusAddr * range);

        int[] totalTimeArray = {(int) (totalTime / 60.0), (int) (totalTime % 60.0)}; // 0 = minutes and 1 = seconds
        return totalTimeArray;
    }

}
