package evnelia.utils;

import evnelia.app.UserInterfaceManager;
import evnelia.app.models.SensorBeingLogged;
import evnelia.commlib.Sensor;
import evnelia.commlib.Sensor.ValueID;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JLabel;

public class LogThread extends Thread {

    boolean test = true;
    int count = 0;

    float irradiance;
    float temperature;

    private File file;
    private final String initialFileName;
    private final String filePath;
    /**
     * This is volatile so that terminate() called from another thread is seen by run(). The
     * current row, including its sleep, finishes first.
     */
    private volatile boolean isRunning = true;
    private final int interval;
    private final JLabel temp;
    private final JLabel compSignal;
    private final JLabel selectedSensorBeingLogged;
    private final boolean isExcelFile;
    private int rowNumber;
    private String sheetName;
    private final boolean averageOverInterval;
    private final ArrayList<Sensor> sensorsBeingLogged;
    private String[] sensorNames;
    private String currentDateThread = HelperMethods.getCurrentDate();

    private final static int ROW_NUMBER_START = 6;
    /**
     * How many milliseconds between requests at least
     **/
    private final static int MIN_SAMPLING_TIME = 100;
    /** Max. number of samples taken within one interval when averaging **/
    private final static int MAX_SAMPLES = 100;

    /**
     * Define thread to write data to a file
     *
     * @param name                     The name of the thread
     * @param file                     The file to log to
     * @param interval                 Interval that data will be written to a file
     * @param temperatureLabel         This is the label to show in the data logging screen
     * @param irradianceLabel          This is the label to show in the data logging screen
     * @param isExcelFile              Is the file to log to an Excel file
     * @param fileName                 The name of the sheet to log to
     * @param selectedSensorBeingLogged Field on the data logging screen the selected sensor being logged to
     * @param averageOverInterval      Determines if the log method uses faster sampling rate and then averages that into one value
     * @param initialFileName          Initial file name without a time stamp
     * @param filePath                 Path to file location
     */
    public LogThread(String name, File file, int interval, JLabel temperatureLabel, JLabel irradianceLabel,
                     boolean isExcelFile, String fileName, JLabel selectedSensorBeingLogged, boolean averageOverInterval,
                     String initialFileName, String filePath) {
        super(name);
        // The sensor list is fixed at construction. Row width and names follow it for the thread's
        // whole life.
        this.sensorsBeingLogged = UserInterfaceManager.getSelectedSensorsDataLogging();
        this.file = file;
        this.interval = interval;
        this.temp = temperatureLabel;
        this.compSignal = irradianceLabel;
        this.selectedSensorBeingLogged = selectedSensorBeingLogged;
        this.isExcelFile = isExcelFile;
        this.rowNumber = ROW_NUMBER_START; // This is the row where the readings will begin to write to
        this.sheetName = fileName;
        this.averageOverInterval = averageOverInterval;
        this.initialFileName = initialFileName;
        this.filePath = filePath;

        setSensorNames();
    }

    // Needed to display the name next to the value, as displayed in the program
    private void setSensorNames() {
        // Entries are indexed like sensorsBeingLogged, and printDataPoints relies on that.
        sensorNames = new String[sensorsBeingLogged.size()];
        for (int i = 0; i < sensorsBeingLogged.size(); i++) {
            Sensor sensor = sensorsBeingLogged.get(i);
            try {
                String name = HelperMethods.getSensorName(sensor) + " " + GetSensorValues.getValueAsString(sensor, ValueID.serial_number);
                sensorNames[i] = name;
            } catch (CommunicationException ignored) {
                // If the serial number cannot be read, only the sensor name is shown.
                sensorNames[i] = HelperMethods.getSensorName(sensor);
            }
        }
    }

    @Override
    public void run() {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.println("[DATA LOGGING] Starting to log to file " + file.getName());
        }
        while (isRunning) {
            String[] newRow = new String[1 + sensorsBeingLogged.size() * 2]; // Timestamp + irradiance values + temperature values

            boolean newFileBeingMade = checkForNewFile();
            if (!newFileBeingMade) {
                readSensorValues(sensorsBeingLogged, newRow);
            } else {
                // On a rollover pass no row is read, and the thread just pauses one second.
                threadSleep(1000);
            }
        }
    }

    /**
     * Check if a new date has started during data logging, will create a new file accordingly
     * @return boolean to see if a new file is being used or not
     */
    private boolean checkForNewFile() {
        boolean res = false;
        // Only Excel logging rolls over to a new dated file. CSV logging keeps writing to the same
        // file.
        if (isExcelFile) {
            String newDateThread = HelperMethods.getCurrentDate();

            // Initial file name is now rebuild
            if (!newDateThread.equals(currentDateThread)) {
                startNewFile(newDateThread);
                res = true;
                currentDateThread = newDateThread;
            }
        }
        return res;
    }

    private void startNewFile(String newDate) {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.println("Creating a new file.");
        }
        String newFileName = initialFileName + "_" + newDate + ".xlsx";
        // The new sheet starts from the header row offset again, and its headers are written
        // before any data row.
        this.rowNumber = ROW_NUMBER_START;
        this.file = new File(filePath, newFileName);
        this.sheetName = "Log_data_" + newDate;
        FileAccess.writeHeaders(sensorsBeingLogged, file, sheetName, new String[]{"Irradiance [W/m^2]", "Temperature [degr Cels]"}, true);
    }

    // The readings that are written to file
    private void readSensorValues(ArrayList<Sensor> sensorsBeingLogged, String[] newRow) {
        newRow[0] = HelperMethods.getCurrentDateWithMilliSeconds();
        long startMillis = System.currentTimeMillis();

        if (averageOverInterval) {
            setDataWithAverage(sensorsBeingLogged, newRow, startMillis);
        } else {
            setDataWithoutAverage(sensorsBeingLogged, newRow, startMillis);
        }
    }

    private void setDataWithAverage(ArrayList<Sensor> sensorsBeingLogged, String[] newRow, long startMillis) {
        // Determine number of times to read out data from sensors, based on interval and sampling time required.
        int samplingTime = determineSamplingTime();
        // For example, interval 20000 with sampling 200 gives 100 samples. The loop may stop
        // earlier once the interval has elapsed.
        int nrOfSamples = (int) Math.floor(interval / samplingTime);
        float[] sampleSum = new float[newRow.length];
        int nrOfSamplesGathered = 0;
        for (int j = 0; j < nrOfSamples; j++) {
            readValues(sampleSum, sensorsBeingLogged);
            // The divisor for the average is this count, not nrOfSamples, because the loop can
            // break early.
            nrOfSamplesGathered++; // Keep track of how many samples were actually gathered

            // Break this read loop if we've passed the interval
            if (System.currentTimeMillis() - startMillis >= interval) {
                break;
            } else {
                threadSleep(samplingTime);
            }
        }

        calculateAverage(newRow, sampleSum, nrOfSamplesGathered);
        writeValues(newRow, startMillis);
    }

    private void setDataWithoutAverage(ArrayList<Sensor> sensorsBeingLogged, String[] newRow, long startMillis) {
        for (int i = 0; i < sensorsBeingLogged.size(); i++) {
            Sensor sensor = sensorsBeingLogged.get(i);
            irradiance = readValue(sensor, ValueID.irradiance);
            temperature = readValue(sensor, ValueID.temperature);

            // A null Locale means no localization, so the decimal separator is always '.' whatever
            // the default locale is.
            newRow[i * 2 + 1] = String.format((Locale) null, "%.2f", irradiance);
            newRow[i * 2 + 2] = String.format((Locale) null, "%.2f", temperature);
        }
        writeValues(newRow, startMillis);
    }

    private void readValues(float[] samples, ArrayList<Sensor> sensors) {
        for (int i = 0; i < sensors.size(); i++) {
            Sensor sensor = sensors.get(i);
            // Sensor i uses sampleSum[i*2] for irradiance and [i*2+1] for temperature. Its values
            // land in newRow[i*2+1] and [i*2+2], because column 0 holds the timestamp.
            if (samples[i * 2] == 0) {
                samples[i * 2] = readValue(sensor, ValueID.irradiance);
                samples[i * 2 + 1] += readValue(sensor, ValueID.temperature);
            } else {
                samples[i * 2] += readValue(sensor, ValueID.irradiance);
                samples[i * 2 + 1] += readValue(sensor, ValueID.temperature);
            }
        }
    }

    private float readValue(Sensor sensor, ValueID value) {
        // A failed read yields 0.0, so in averaging mode it pulls the average down rather than
        // being left out.
        float result = 0.0f;
        try {
            result = GetSensorValues.getValueAsFloat(sensor, value);
        } catch (CommunicationException | NullPointerException e) {
            if (UserInterfaceManager.loggingVerbose) {
                System.out.println("[DATA LOGGING] Caught exception while collecting measurements for " +
                        HelperMethods.getSensorName(sensor) + ": " + e.getLocalizedMessage() + ", skipping sensor. ");
            }
        }
        return result;
    }

    private void calculateAverage(String[] newRow, float[] sampleSum, int nrOfSamplesGathered) {
        // newRow[i] takes sampleSum[i-1], which undoes the one-column timestamp offset. The last
        // element of sampleSum is never read.
        for (int i = 1; i < newRow.length; i++) {
            float channelSum = sampleSum[i - 1];
            float average = channelSum / nrOfSamplesGathered;
            newRow[i] = String.format((Locale) null, "%.2f", average);
        }
    }

    // Actually writing to the file
    private void writeValues(String[] newRow, long startMillis) {
        // Write data to a given file based off selected extension
        boolean writingSucceeded;
        if (isExcelFile) {
            // Rows are counted before the write, so the first data row is 7 (ROW_NUMBER_START 6 +
            // 1). A failed write steps back so the next pass reuses the same row.
            rowNumber++;
            writingSucceeded = FileAccess.writeValuesExcelFile(file, sheetName, rowNumber, newRow);
            // Check if the row has been written successfully
            if (!writingSucceeded) {
                rowNumber--;
                setLastSensorValue(errorRow(), startMillis);
            } else {
                setLastSensorValue(newRow, startMillis);
            }
        } else {
            writingSucceeded = FileAccess.writeValuesCSVFile(file, newRow);
            if (writingSucceeded) {
                setLastSensorValue(newRow, startMillis);
            } else {
                // If could not be written to file
                setLastSensorValue(errorRow(), startMillis);
            }
        }
        printDataPoints(newRow, writingSucceeded);
    }

    private String[] errorRow() {
        // The error row has the same length as a data row, so the label indexes in
        // setLastSensorValue stay valid.
        String[] errorRow = new String[1 + sensorsBeingLogged.size() * 2];
        Arrays.fill(errorRow, "ERR");
        return errorRow;
    }

    // Makes the UI display the last value written to the file, as the selected sensor.
    private void setLastSensorValue(String[] newRow, long startMillis) {
        int selected = UserInterfaceManager.getSelectedSensorBeingLogged();

        // -1 means no sensor is selected, so the labels are left unchanged.
        if (selected != -1) {
            SensorBeingLogged selectedSensor = UserInterfaceManager.getSensorsBeingLogged().get(selected);
            // Swing labels are updated on the event dispatch thread, not on this logging thread.
            EventQueue.invokeLater(() -> {
                compSignal.setText(newRow[1 + selected * 2]);
                temp.setText(newRow[2 + selected * 2]);
                selectedSensorBeingLogged.setText("Sensor: " + selectedSensor.getName());
            });
        }

        // This sleep paces the main loop. It runs on success and on failure, so each pass takes
        // about one interval.
        threadSleep(determineRemainingDelay(startMillis));
    }

    private int determineSamplingTime() {
        // Integer division happens before rounding. For example, interval 5000 gives 50, which is
        // raised to 100 ms, and interval 20000 gives 200 ms.
        int samplingTime = Math.round(interval / MAX_SAMPLES);
        if (samplingTime < MIN_SAMPLING_TIME) {
            samplingTime = MIN_SAMPLING_TIME;
        }
        return samplingTime;
    }

    // To determine how much longer to wait (if any)
    private long determineRemainingDelay(long startMillis) {
        // This is clamped at zero when a pass overran, e.g. interval 1000 with 1300 ms elapsed
        // gives 0.
        long remainingDelay = (long) interval - (System.currentTimeMillis() - startMillis);
        return Math.max(0, remainingDelay);
    }

    public void threadSleep(long pause) {
        try {
            // An interrupt only cuts this sleep short and is swallowed, so it does not end the
            // loop. Use terminate() for that.
            sleep(pause);
        } catch (InterruptedException e) {
            if (UserInterfaceManager.loggingVerbose) {
                System.out.println("[DATA LOGGING] Error pausing thread: " + e.getLocalizedMessage());
            }
        }
    }

    // Stops the thread from running
    public void terminate() {
        if (isRunning) {
            if (UserInterfaceManager.loggingVerbose) {
                System.out.println("[DATA LOGGING] Log thread terminated, stopped logging to file " + file.getName());
            }
        }
        this.isRunning = false;
    }

    private void printDataPoints(String[] newRow, boolean writingSucceeded) {
        if (writingSucceeded && UserInterfaceManager.loggingVerbose) {
            String toPrint = "";
            for (int i = 0; i < sensorsBeingLogged.size(); i++) {

                toPrint = toPrint + sensorNames[i] + ": ";
                // This prints the two values of sensor i, irradiance then temperature.
                for (int j = i * 2 + 1; j < (i * 2) + 3; j++) {
                    toPrint = toPrint + newRow[j] + " ";
                }
                toPrint = toPrint + "  ";
            }
            System.out.println("[DATA LOGGING] " + toPrint);
        }
    }
}
