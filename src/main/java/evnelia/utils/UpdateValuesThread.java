/*
 * Runs a background loop that calls UserInterfaceManager.updateValues and then sleeps for the
 * configured interval, but only while both the running and updateRegisterValues flags are set.
 * Other threads start, pause and stop it through these volatile flags, which the loop rereads on
 * each pass. Pausing keeps the thread alive, while terminate ends it after the current pass.
 */
package evnelia.utils;

import evnelia.app.UserInterfaceManager;

public class UpdateValuesThread extends Thread {

    private volatile boolean running;
    private final int delay = Constants.AUTOUPDATE_VALUES_INTERVAL;
    private volatile boolean updateRegisterValues;

    public UpdateValuesThread() {
        this.setName("UpdateValuesThread");
        this.running = true;
        this.updateRegisterValues = false;
    }

    public void startUpdateRegisterValues() {
        if (UserInterfaceManager.sensorOperationsVerbose) {
            System.out.println("Starting auto-update sensor values.");
        }
        this.updateRegisterValues = true;
    }

    public void stopUpdateRegisterValues() {
        if (UserInterfaceManager.sensorOperationsVerbose) {
            System.out.println("Pausing auto-update sensor values.");
        }
        this.updateRegisterValues = false;
    }

    public void terminate() {
        if (UserInterfaceManager.sensorOperationsVerbose) {
            System.out.println("Stop auto-update of sensor values.");
        }
        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isUpdating() {
        return this.updateRegisterValues;
    }


    @Override
    public void run() {
        if (UserInterfaceManager.sensorOperationsVerbose) {
            System.out.println("Start auto-update sensor values every " + this.delay + " milliseconds");
        }
        // An interrupt is only logged and the loop goes on, so only terminate makes run return.
        while (running) {
            try {
                if (this.updateRegisterValues) {
                    UserInterfaceManager.updateValues();
                    // The sleep comes after the update, so the first update runs as soon as
                    // startUpdateRegisterValues takes effect.
                    Thread.sleep(this.delay);
                }
            } catch (InterruptedException e) {
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println("Auto-update Thread interrrupted: " + e.getMessage());
                }
            }
        }
    }
}
