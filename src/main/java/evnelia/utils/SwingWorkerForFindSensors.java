/*
 * Scans a serial port for sensors on a SwingWorker background thread, trying every address in
 * deviceAddressRange once for each serial settings entry, in list order. doInBackground calls
 * performSearchIteration for each settings entry. That method opens the Modbus bus, probes each
 * address through SensorOperations.findSensor, feeds the progress callback and cleans up
 * connections afterwards. The found sensors are stored in one step at the end, and the
 * sensorsAdded count and stopSearch flag carry across iterations. done then runs on the event
 * dispatch thread to report errors, close the wait panel, re-enable the connect controls and
 * notify the listener.
 */
package evnelia.utils;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.commlib.COMPort;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.SensorOperations;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * This SwingWorker runs the finding of sensors in the background so we do not block the UI thread.
 *
 */
public class SwingWorkerForFindSensors extends SwingWorker<Boolean, Void> {

    /**
     * Set when stopAfterFirst is true and a sensor is found. Later settings entries still open and
     * clean up the bus but probe no address.
     */
    private boolean stopSearch = false;
    private final int[] deviceAddressRange;
    private final WaitPanel waitPanel;
    private final ConnectionManager.ProgressCallback progressCallback;
    private final int[] totalPerLoop;
    private final String comPortName;
    private final List<SerialSettings> serialSettings;
    /**
     * Running total across all serial settings entries. Each iteration returns the updated value,
     * and done passes it to the listener.
     */
    private int sensorsAdded = 0;
    private final String asType;
    private final CancelControl cancelControl;
    private final UserInterface.SensorSearchCompletedListener completedListener;
    private final boolean stopAfterFirst;

    /**
     * The progress callback is built from the wait panel at construction time. done also disposes
     * that same panel, so wp has to be a usable panel.
     */
    public SwingWorkerForFindSensors(int[] deviceAddressRange, WaitPanel wp, int[] totalPerLoop, String comPortName, List<SerialSettings> serialSettings, String asType, CancelControl cancelControl, UserInterface.SensorSearchCompletedListener completedListener, boolean stopAfterFirst) {
        this.deviceAddressRange = deviceAddressRange;
        this.progressCallback = createProgressCallback(wp);
        this.waitPanel = wp;
        this.totalPerLoop = totalPerLoop;
        this.comPortName = comPortName;
        this.serialSettings = serialSettings;
        this.asType = asType;
        this.cancelControl = cancelControl;
        this.completedListener = completedListener;
        this.stopAfterFirst = stopAfterFirst;

    }


    @Override
    protected Boolean doInBackground() throws Exception {
        // Starts at -1 so the first settings entry gets index 0; the progress report adds the 1
        // back.
        int serialSettingsCounter = -1;
        for (SerialSettings ss : this.serialSettings) {
            serialSettingsCounter++;
            this.sensorsAdded = performSearchIteration(progressCallback,totalPerLoop,sensorsAdded,serialSettingsCounter,deviceAddressRange,cancelControl, comPortName, ss, asType);
        }

        // store sensors that are found in the actual SensorList
        SensorOperations.addAllFoundSensorsAfterScan();
        // Also reached after a cancel, because cancelled iterations return normally. An exception
        // thrown above skips this step, and done sees it through get.
        return true;
    }

    @Override
    public void done() {
        // check here for exceptions
        try {
            get();
        } catch (Exception e) {
            // get wraps a failure from doInBackground in an ExecutionException, so the cause holds
            // the real error. A cancelled worker throws without a cause, so the exception itself
            // is printed.
            if (e.getCause() != null) {
                e.getCause().printStackTrace();
            } else {
                e.printStackTrace();
            }
        }
        // These steps run whether the search succeeded, failed or was cancelled.
        waitPanel.dispose();
        HelperMethods.setConnectControlsAvailable(true);
        if (this.completedListener != null)  {
            // Cancellation is read from the shared CancelControl, not from SwingWorker's own
            // cancel state. An early end through stopAfterFirst is reported as not cancelled.
            boolean searchCancelled = this.cancelControl.cancelOperation;
            this.completedListener.searchCompleted(this.sensorsAdded,searchCancelled);
        }
    }

    /**
     * Performs searching with one set of serial settings.
     */
    private int performSearchIteration(ConnectionManager.ProgressCallback progressCallback, int[] totalPerLoop, int sensorsAdded, int serialSettingsCounter, int[] deviceAddressRange, CancelControl cancelControl, String comPortName, SerialSettings ss, String asType) {
            try {
                // Each settings entry opens its own bus with its own serial settings, and the
                // finally block below cleans it up again.
                ConnectionManager.openModbusBus(comPortName, ss);
                COMPort comPort = (COMPort) ConnectionManager.getModbusBus(comPortName).port;
                comPort.setReadTimeOut(ConnectionManager.searchReadTimeout);

                int deviceAddressCounter = 0;
                for (int i = 0; i < deviceAddressRange.length; i++) {
                    int deviceAddress = deviceAddressRange[i];
                    deviceAddressCounter++;
                    // Checked before each probe, so a cancel takes effect within one address. The
                    // early return still passes through the finally cleanup.
                    if (cancelControl.cancelOperation || stopSearch) {
                        // cancel was pressed or we stop after first result so end this method
                        return sensorsAdded;
                    }
                    // Progress is reported before the probe. For example, the first address of the
                    // second settings entry reports {2, 1}.
                    if (progressCallback != null) {
                        // first element is the ith serial settings and the second is the jth device address
                        int[] progressPerLoop = new int[]{serialSettingsCounter + 1, deviceAddressCounter};
                        progressCallback.call(progressPerLoop, totalPerLoop, sensorsAdded);
                    }

                    // in the connection attempt we do not know the type of the sensor yet, we assume that the deviceSerialSettings is the one that we want to use for this sensor
                    // overwrite sensor instance settings: not restore original settings and no prompt user for type (!)
                    boolean sensorAdded = SensorOperations.findSensor(comPortName, ss, deviceAddress, false, false, asType);
                    if (sensorAdded) {
                        sensorsAdded++;
                        if (stopAfterFirst) {
                            stopSearch = true;
                        }
                    }
                }
            } catch (CommunicationException e) {
                // A communication failure ends only this settings entry and returns the count so
                // far; doInBackground goes on with the next entry.
                HelperMethods.showMessage("Could not set up Modbus on port " + comPortName + ":\n\n" + e.getMessage(), JOptionPane.INFORMATION_MESSAGE);
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println("Communication exception: " + e.getLocalizedMessage());
                }
            } finally {
                Connections.cleanUpConnections();
            }

            return sensorsAdded;

    }

    private static ConnectionManager.ProgressCallback createProgressCallback(WaitPanel waitPanel) {
        ConnectionManager.ProgressCallback progressCallback = (int[] progressPerLoop, int[] totalPerLoop, int numSensorsFound) -> {
            // progressPerLoop[0] is int: serialSettings already passed, progressPerLoop[1] is int: device address already passed
            int total = totalPerLoop[0] *  totalPerLoop[1];
            // Flattens the two-level position into one step count, reading totalPerLoop as
            // {settings entries, addresses per entry}. With totalPerLoop {3, 10}, settings 2 and
            // address 4 give 1*10+4 = 14 of 30, so the percentage is (int) 46.67 = 46.
            int progress = (progressPerLoop[0]-1) * totalPerLoop[1] + progressPerLoop[1];
            float percentageFloat = 100f * progress/total;
            int percentage = (int) percentageFloat;
            if (UserInterfaceManager.sensorOperationsVerbose) {
                System.out.printf(" > find progress (%d %%): serial settings %d/%d, address %d/%d, sensors found: %d\n", percentage, progressPerLoop[0], totalPerLoop[0], progressPerLoop[1], totalPerLoop[1], numSensorsFound);
            }
            // Shows the count found before the current probe, because progress is reported ahead
            // of findSensor.
            waitPanel.setMainText(String.format("Scanning for sensors (%d found) ...", numSensorsFound));
            waitPanel.setProgressBarValue(percentage);
        };
        return progressCallback;
    }

}
