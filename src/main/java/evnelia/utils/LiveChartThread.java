package evnelia.utils;

import evnelia.app.UserInterfaceManager;
import evnelia.app.models.LiveChartPanel;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualbusSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * LiveChartThread. (Helper thread)
 * Thread that continuously adds new values to the chart
 * in the live graph panel.
 */
public class LiveChartThread extends Thread {

    /**
     * Volatile because terminate and pause write these from other threads while run reads them in
     * its loop.
     */
    private volatile boolean isRunning;
    private volatile boolean paused = false;
    /**
     * The monitor for wait/notify between run and terminate/continueThread.
     */
    private final Object pauseLock;

    private final LiveChartPanel liveChartPanel;
    /**
     * Milliseconds, since it is compared with System.currentTimeMillis() differences.
     */
    private int interval;
    private boolean avgOverInterval;

    private final ArrayList<Sensor> sensors;
    private String[] sensorNames;
    private final DecimalFormat decimalFormat;

    private static final int MIN_SAMPLING_TIME = Constants.LIVE_CHART_MIN_SAMPLE_TIME; // 10 measurements per second
    private static final int MAX_SAMPLES = Constants.LIVE_CHART_MAX_SAMPLES; // prevent long loading times when averaging

    /**
     * Main constructor.
     *
     * @param liveChartPanel chart panel
     * @param interval interval
     * @param sensors sensors
     * @param averageOverInterval if true then average over the interval
     */
    public LiveChartThread(LiveChartPanel liveChartPanel,
            int interval,
            ArrayList<Sensor> sensors,
            boolean averageOverInterval) {
        super();

        setName("LiveChartThread");
        this.interval = interval;
        this.avgOverInterval = averageOverInterval;
        this.liveChartPanel = liveChartPanel;
        this.isRunning = true;
        this.sensors = sensors;
        this.pauseLock = new Object();
        // Runs on the constructing thread and may talk to each sensor to read its address, before
        // the thread starts.
        setSensorNames();
        decimalFormat = new DecimalFormat(Constants.LIVE_CHART_DECIMAL_FORMAT);
    }

    /**
     * Retrieve the sensor names.
     */
    private void setSensorNames() {
        sensorNames = new String[sensors.size()];

        for (int i = 0; i < sensors.size(); i++) {
            Sensor sensor = sensors.get(i);

            try {
                // Labels are "type address". If reading the address fails, the label falls back to
                // the type alone.
                String name = HelperMethods.getSensorName(sensor)
                        + " " + Long.toString(GetSensorValues.getValueAsLong(sensor, Sensor.ValueID.device_address));
                sensorNames[i] = name;
            } catch (CommunicationException | IllegalArgumentException ex) {
                // already exception visualization in UI; the name without the address
                sensorNames[i] = HelperMethods.getSensorName(sensor);
            }
        }
    }

    /**
     * Stop the thread.
     */
    public void terminate() {
        // The flag is set while holding the lock, so run cannot pass its isRunning check and then
        // miss this notify.
        synchronized (pauseLock) {
            isRunning = false;
            pauseLock.notifyAll(); // Unblocks a paused thread so that it ends
        }
    }

    /**
     * Setter for interval
     *
     * @param newInterval the new interval
     */
    public void setInterval(int newInterval) {
        this.interval = newInterval;
    }

    /**
     * Set the averaging property.
     *
     * @param avgOverInterval if true then average over the interval
     */
    public void setAveraging(boolean avgOverInterval) {
        this.avgOverInterval = avgOverInterval;
    }

    /**
     * Boolean function, indicating pause.
     *
     * @return true if thread is paused
     */
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void run() {
        while (isRunning) {
            synchronized (pauseLock) {
                if (!isRunning) { // may have changed while waiting to
                    // synchronize on pauseLock
                    break;
                }

                if (paused) {
                    try {
                        synchronized (pauseLock) {
                            pauseLock.wait(); // will cause this Thread to block
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt while paused ends the thread.
                        break;
                    }
                    if (!isRunning) { // running might have changed since we
                        // paused
                        break;
                    }
                }
            }
            // Runs outside the lock, so pause, continueThread and terminate never block for a
            // whole interval. A pause takes effect only after the current cycle has finished.
            setData();
        }
    }

    /**
     * Populate set with new values and add it to the panel to be shown in chart.
     */
    private void setData() {
        // A fresh array each cycle, so the panel never sees a later cycle overwrite values it has
        // already received.
        double[] newDataPoints = new double[this.sensors.size()];
        long startMillis = System.currentTimeMillis();
        Arrays.fill(newDataPoints, 0);

        if (avgOverInterval) {
            setDataWithAverage(newDataPoints, startMillis);
        } else {
            setDataWithoutAverage(newDataPoints, startMillis);
        }
    }

    /**
     * Collects the sensor data without averaging them over the interval.
     *
     * @param dataPoints to be passed to live chart panel
     * @param startMillis used for sleep time calculation
     */
    private void setDataWithoutAverage(double[] dataPoints, long startMillis) {
        // One read, then a wait until the interval has elapsed, then publish, so each point
        // appears at the end of its interval.
        readValues(dataPoints);
        threadSleep(determineRemainingDelay(startMillis));
        this.liveChartPanel.addDataPoints(dataPoints);
        printDataPoints(dataPoints);
    }

    /**
     * Collect the sensor data, average over the interval and add the averaged
     * values to the live chart panel.
     *
     * @param dataPoints averaged data points to be passed to live chart panel
     * @param startMillis used for sleep time calculation
     */
    private void setDataWithAverage(double[] dataPoints, long startMillis) {
        int samplingTime = determineSamplingTime();
        // Integer division: an interval of 1000 with sampling 100 gives 10 samples. An interval
        // shorter than the sampling time gives 0 samples, and the average becomes 0.0/0 = NaN.
        int nrOfSamples = (int) Math.floor(interval / samplingTime);

        // collect the values
        double[] sampleSum = new double[this.sensors.size()];
        int nrOfSamplesGathered = 0;
        for (int j = 0; j < nrOfSamples; j++) {

            readValues(sampleSum);

            nrOfSamplesGathered++;

            // used to prevent that loading takes too long when averaging
            if ((System.currentTimeMillis() - startMillis) >= interval) {
                // When reads are slow the loop stops early, and the average divides by the samples
                // actually gathered.
                break;
            }

            // Waiting
            threadSleep(samplingTime);
        }

        // Actually doing the averaging
        calculateAverage(dataPoints, sampleSum, nrOfSamplesGathered);

        // Additional sleep to ensure smooth transitions between live graph intervals
        threadSleep(determineRemainingDelay(startMillis));

        // Important step to show the data, after this it will reset to 0 for
        // the next set
        this.liveChartPanel.addDataPoints(dataPoints);
        printDataPoints(dataPoints);
    }

    /**
     * Helper function, which determines how long the thread should sleep between the data feed loading.
     *
     * @return sampling time
     */
    private int determineSamplingTime() {
        // interval / MAX_SAMPLES is integer division, so the fraction is already dropped before
        // Math.round. With 1000 and 30 the result is 33.
        int samplingTime = Math.round(interval / MAX_SAMPLES);

        // A floor so that short intervals do not poll the sensors faster than the minimum sampling
        // time.
        if (samplingTime < MIN_SAMPLING_TIME) {
            samplingTime = MIN_SAMPLING_TIME;
        }
        return samplingTime;
    }

    /**
     * Greedy run causes an issue with smooth transitions from one live graph interval to another.
     *
     * @param startMillis used for sleep time calculation
     * @return leftover time
     */
    private long determineRemainingDelay(long startMillis) {
        // Example: with an interval of 1000 and reads taking 300, the thread sleeps 700. If the
        // reads overrun the interval, it sleeps 0.
        long remainingDelay = interval - (System.currentTimeMillis() - startMillis);
        return Math.max(0, remainingDelay);
    }

    /**
     * Getting the values from the sensor and add it to the data points.
     *
     * @param samples set to hold the sample data
     */
    private void readValues(double[] samples) {
        for (int i = 0; i < this.sensors.size(); i++) {
            // A zero slot is overwritten and any other slot is added to; both amount to adding, so
            // the array ends up holding the running sum.
            if (samples[i] == 0.0) {
                samples[i] = readIrradiance(this.sensors.get(i));
            } else {
                samples[i] += readIrradiance(this.sensors.get(i));
            }
        }
    }

    /**
     * Retrievel of the irradiance value from a sensor.
     *
     * @param sensor the sensor from which the irradiance has to be retrieved
     * @return current irradiance
     */
    private double readIrradiance(Sensor sensor) {
        double result = 0;
        try {
            // On failure the result stays 0, and that sensor contributes 0 to the sum and the
            // average.
            result = GetSensorValues.getValueAsFloat(sensor, Sensor.ValueID.irradiance);
        } catch (CommunicationException | NullPointerException ex) {
            if (UserInterfaceManager.liveGraphVerbose) {
                System.out.println("[LIVE CHART] Caught exception while collecting measurements for "
                        + HelperMethods.getSensorName(sensor) + ": " + ex.getLocalizedMessage() + ", skipping sensor. ");
            }
        }

        // For testing purposes
        if (sensor instanceof VirtualbusSensor) {
            // Virtual sensors always get a value in [0, 1), replacing anything that was read.
            result = Math.random();
        }

        return result;
    }

    /**
     * Calculation of the average over the interval.
     *
     * @param dataPoints data point values
     * @param sampleSum sample set
     * @param nrOfSamplesGathered number of samples
     */
    private void calculateAverage(double[] dataPoints, double[] sampleSum, int nrOfSamplesGathered) {
        for (int i = 0; i < this.sensors.size(); i++) {
            double channelSum = sampleSum[i];
            // Divides by the samples gathered, not the number planned.
            dataPoints[i] = channelSum / nrOfSamplesGathered;
        }
    }

    /**
     * Only print the data points if there are any data points, and if the liveGraphVerbose is set to true. Used to
     * avoid the "[LIVE CHART] 0.00,0.00,0.00" from being printed to the console when the Live graph is just started.
     * It can seem cleaner that way.
     *
     * @param dataPoints data from the different sensors
     */
    private void printDataPoints(double[] dataPoints) {
        // A genuine all-zero reading is also suppressed, not only the start-up state.
        double[] empty = new double[this.sensors.size()];
        if (UserInterfaceManager.liveGraphVerbose && !Arrays.equals(dataPoints, empty)) {
            String toPrint = "";
            for (int i = 0; i < this.sensors.size(); i++) {
                toPrint += sensorNames[i] + ": ";
                toPrint += decimalFormat.format(dataPoints[i]) + "    ";
            }
            System.out.println("[LIVE CHART] " + toPrint);
        }
    }

    /**
     * Putting the thread in a sleep for some given time.
     *
     * @param milliseconds time to sleep
     */
    private void threadSleep(long milliseconds) {
        try {
            // An interrupt here is swallowed and clears the interrupt flag. The loop keeps
            // running, and only terminate stops it.
            Thread.sleep(milliseconds);
        } catch (InterruptedException ex) {
            if (UserInterfaceManager.liveGraphVerbose) {
                System.out.println("[LIVE CHART] " + ex.getMessage());
            }
        }
    }

    /**
     * Pause.
     */
    public void pause() {
        // Not taken under the lock: run sees the flag at its next loop check, after any cycle in
        // progress.
        paused = true;
    }

    /**
     * Continue.
     */
    public void continueThread() {
        // Cleared and notified under the lock, so a thread about to wait cannot miss the wake-up.
        synchronized (pauseLock) {
            this.paused = false;
            pauseLock.notifyAll(); // Unblocks thread
        }
    }
}
