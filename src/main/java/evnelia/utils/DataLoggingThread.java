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

/**
 * This thread takes care of the actual logging to either .xlsx file or .csv file. It keeps a buffered list of samples in
 * case writing fails.
 */
public class DataLoggingThread extends Thread {
    
    
    /*
     * Irradiance and Temperature represent the instantaneous values the sensor reports.
     */
    float irradiance, temperature;
    
    /* File object */
    private File file;
    
    /* ArrayList in which to buffer values in in case writing fails. */
    private ArrayList<String[]> bufferList = new ArrayList<String[]>();
    
    /* Boolean to keep track of last writing. Used to determine whether or not to add the values in the bufferList to
     * our file. */
    private boolean lastWriteSucceeded = true;
    
    /* The initial file name, used to determine the new file name when the day changes */
    private final String initialFileName;
    
    /* The path to put the log file in */
    private final String filePath;
    
    /* Whether we're still looking for data to log to file */
    private volatile boolean isRunning = true;
    
    /* Interval to use between samples */
    private final int interval;
    
    /* Labels to update with our latest sensor readings */
    private final JLabel temp, compSignal, selectedSensorBeingLogged;
    
    /* Boolean to check if output is in file format (true=Excel, false=CSV) */
    private final boolean isExcelFile;
    
    /* The current row number to write to in the Excel file (unimportant for CSV). */
    private int rowNumber;
    
    /* The current file and sheet name to write to be (only important for Excel mode) */
    private String sheetName;
    
    /* Boolean to check if we're averaging over the sample rate */
    private final boolean averageOverInterval;
    
    /* ArrayList of all the sensors being logged */
    private final ArrayList<Sensor> sensorsBeingLogged;
    
    /* The current date we (as a thread) are logging to */
    private String currentDateThread;
    
    /* String array containing the sensor names */
    private String[] sensorNames;
    
    /**
     * Row number to start writing values to in the Excel file.
     */
    private static final int ROW_NUMBER_START = 6;
    
    /* The lowest possible sampling time [ms]. */
    private static final int MIN_SAMPLING_TIME = Constants.DATA_LOGGING_MIN_SAMPLE_TIME;
    
    /* The largest number of samples we are going to take in between subsequent writings to the file. */
    private static final int MAX_SAMPLES = Constants.DATA_LOGGING_MAX_SAMPLES;
    
    /**
     * Constructor.
     *
     * @param file                  The file object of the file we're writing to
     * @param interval              The interval at which to take samples
     * @param temp                  The label in our UI in which to display temperature
     * @param compSignal            The compSignal in our UI in which to display irradiance
     * @param excelFile             Whether or not this logging thread is set to create an Excel file
     * @param sheetName             The name of the current sheet to write to in the Excel file (only relevant for Excel mode)
     * @param selectedSensorDisplay The label in which to display the currently selected sensor being logged
     * @param average               The boolean in which we track if we're averaging over the sample rate
     * @param initialFileName       The prefix for the filename (i.e. "head sensor logging")
     * @param filePath              The path to put the log file in
     */
    public DataLoggingThread(File file, int interval, JLabel temp, JLabel compSignal, boolean excelFile,
                             String sheetName, JLabel selectedSensorDisplay, boolean average,
                             String initialFileName, String filePath) {
        setName("DataLoggingThread");
        // The date is captured here, so the first rollover happens at the first date change after
        // the thread is built.
        currentDateThread = HelperMethods.getCurrentDate();
        
        sensorsBeingLogged = UserInterfaceManager.getSelectedSensorsDataLogging();
        this.file = file;
        this.interval = interval;
        this.temp = temp;
        this.compSignal = compSignal;
        this.selectedSensorBeingLogged = selectedSensorDisplay;
        isExcelFile = excelFile;
        rowNumber = ROW_NUMBER_START;
        this.sheetName = sheetName;
        averageOverInterval = average;
        this.initialFileName = initialFileName;
        this.filePath = filePath;
        
        setSensorNames();
    }
    
    /**
     * Method that sets the sensorNames
     */
    private void setSensorNames() {
        // The sensorNames index matches sensorsBeingLogged, which printDataPoints depends on.
        sensorNames = new String[sensorsBeingLogged.size()];
        for (int i = 0; i < sensorsBeingLogged.size(); i++) {
            Sensor sensor = sensorsBeingLogged.get(i);
            String name = HelperMethods.getSensorName(sensor) + " " + GetSensorValues.getSerialNumber(sensor);
            sensorNames[i] = name;
        }
    }
    
    /**
     * Method that continuously runs and logs data from the connected sensors.
     */
    @Override
    public void run() {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.println("[DATA LOGGING] Starting to log to file " + file.getName());
        }
        while (isRunning) {
            // A fresh array is needed on every pass because a row is kept by reference in
            // bufferList and in the label-update task queued by setLastSensorValue, so reusing one
            // array would overwrite rows that are still waiting. Column 0 holds the timestamp, and
            // sensor i uses columns 2i+1 (irradiance) and 2i+2 (temperature).
            String[] newRow = new String[1 + (sensorsBeingLogged.size() * 2)]; // 1 because of date/time +
            // Irradiance/Temp = 2
            // new row to be read
            boolean newFileBeingMade = checkForNewFile();
            if (!newFileBeingMade) {
                readSensorValues(sensorsBeingLogged, newRow);
            } else {
                // The pass that starts a new file takes no sample and instead pauses for a second.
                threadSleep(1000); //Give the new file creation time
            }
        }
    }
    
    /**
     * Method that checks for a new file to be made. In practice, this only should happen if we're running in Excel
     * file mode and the DAY changes
     *
     * @return true if a new file is currently being created, false otherwise
     */
    private boolean checkForNewFile() {
        boolean res = false;
        // Only Excel mode rolls over to a new file when the date changes. CSV mode keeps writing
        // to one file.
        if ((isExcelFile)) {
            String newDateThread = HelperMethods.getCurrentDate();
            if (!newDateThread.equals(currentDateThread)) {
                startNewFile(newDateThread);
                res = true;
                // The date is stored only after the new file is set up, so every later pass
                // compares against the new day.
                currentDateThread = newDateThread;
            }
        }
        return res;
    }
    
    /**
     * Method that begins a new file
     *
     * @param newDate The date to create the new file for
     */
    private void startNewFile(String newDate) {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.println("Creating a new file.");
        }
        String newFileName = initialFileName + "_" + newDate + ".xlsx";
        // The counter is reset together with the file so the new sheet starts below its header
        // rows.
        rowNumber = ROW_NUMBER_START;
        file = new File(filePath, newFileName);
        sheetName = "Log_data_" + newDate;
        String[] values = new String[]{"Irradiance [W/m^2]", "Temperature [degr Cels]"};
        FileAccess.writeHeaders(sensorsBeingLogged, file, sheetName, values, true);
        UserInterfaceManager.updateFileDataLogging(file);
    }
    
    /**
     * Method that reads sensors values from all sensors and executes methods to write them.
     *
     * @param sensorsBeingLogged The ArrayList containing all the sensors being logged
     * @param newRow             The array which contains the sensor values to be written into the Excel and CSV file
     */
    private void readSensorValues(ArrayList<Sensor> sensorsBeingLogged, String[] newRow) {
        newRow[0] = HelperMethods.getCurrentDateWithMilliSeconds();
        long startMillis = System.currentTimeMillis();
        if (averageOverInterval) {
            setDataWithAverage(sensorsBeingLogged, newRow, startMillis);
        } else {
            setDataWithoutAverage(sensorsBeingLogged, newRow, startMillis);
        }
    }
    
    /**
     * Method that calculates the average irradiance and temperature of all samples taken within the sampling interval
     * and
     * collects all the other relevant data for each sensor. This needed to be considered, as multiple samples within
     * the
     * sampling interval need to be averaged out in order to fill out one row within the Excel sheet.
     *
     * @param sensorsBeingLogged The list of all sensors that we are currently listening to
     * @param newRow             The array which contains the sensor values to be written into the Excel and CSV file
     * @param startMillis        The time the current row of data started to be logged
     */
    private void setDataWithAverage(ArrayList<Sensor> sensorsBeingLogged, String[] newRow, long startMillis) {
        int samplingTime = determineSamplingTime();
        // Both operands are ints, so the division already rounds down. For example, interval 1000
        // with samplingTime 100 gives up to 10 samples.
        int nrOfSamples = (int) Math.floor(interval / samplingTime);
        float[] sampleSum = new float[newRow.length]; //Sensors*2 : per sensor there are irradiance (wm2) and temp (
        // degc)
        int nrOfSamplesGathered = 0;
        for (int j = 0; j < nrOfSamples; j++) {
            // read all channels, except for index 0, and place in sampleSum
            readValues(sampleSum, sensorsBeingLogged);
            // The count is raised before the time check, so at least one sample is counted
            // whenever nrOfSamples is 1 or more.
            nrOfSamplesGathered++;
            // if time passed is larger than the interval then this loop needs to stop
            if ((System.currentTimeMillis() - startMillis) >= (interval)) {
                break;
            }
            threadSleep(samplingTime);
        }
        calculateAverage(newRow, sampleSum, nrOfSamplesGathered);
        writeValues(newRow, startMillis);
    }
    
    /**
     * Method that sets the irradiance and temperature data and other relevant data for the output file when values are
     * not averaged.
     *
     * @param sensorsBeingLogged The ArrayList containing all the sensors being logged
     * @param newRow             The array which contains the sensor values to be written into the Excel and CSV file
     * @param startMillis        The time the current row of data started to be logged
     */
    private void setDataWithoutAverage(ArrayList<Sensor> sensorsBeingLogged, String[] newRow, long startMillis) {
        for (int i = 0; i < sensorsBeingLogged.size(); i++) {
            Sensor sensor = sensorsBeingLogged.get(i);
            irradiance = readValue(sensor, ValueID.irradiance);
            temperature = readValue(sensor, ValueID.temperature);
            // A null Locale means no localization, so the decimal separator is always '.',
            // whatever the default locale.
            newRow[i * 2 + 1] = String.format((Locale) null, "%.2f", irradiance);
            newRow[i * 2 + 2] = String.format((Locale) null, "%.2f", temperature);
        }
        writeValues(newRow, startMillis);
    }
    
    /**
     * Method that uses the readValue method to read the irradiance and temperature of each sensor and adds them to
     * the sums of all data samples taken within the sampling interval
     *
     * @param samples The samples of data taken within the interval
     * @param sensors The sensors of which data is logged
     */
    private void readValues(float[] samples, ArrayList<Sensor> sensors) {
        for (int i = 0; i < sensors.size(); i++) {
            Sensor sensor = sensors.get(i);
            // loop over sensors and read their data
            if (samples[i * 2] == 0) { // 0 index = first irradiance value, 1 index = first temp value, 2 index =
                // second sensor irradiance value, and so on
                samples[i * 2] = readValue(sensor, ValueID.irradiance);
                samples[i * 2 + 1] += readValue(sensor, ValueID.temperature);
            } else {
                samples[i * 2] += readValue(sensor, ValueID.irradiance);
                samples[i * 2 + 1] += readValue(sensor, ValueID.temperature);
            }
        }
    }
    
    /**
     * Method that reads the sensor values from a sensor.
     *
     * @param sensor The sensor for which to read the values
     * @param value  The value type to read from the sensor (irradiance/temperature)
     *
     * @return 0 if a CommunicationException or NullPointerException is thrown, the read value otherwise
     */
    private float readValue(Sensor sensor, ValueID value) {
        // A failed read yields 0, which is averaged and written like a real reading and cannot be
        // told apart from a measured zero.
        float result = 0;
        try {
            result = GetSensorValues.getValueAsFloat(sensor, value);
        } catch (CommunicationException | NullPointerException e) {
            if (UserInterfaceManager.loggingVerbose) {
                System.out.println("[DATA LOGGING] Caught exception while collecting measurements for " + HelperMethods.getSensorName(sensor) + ": " + e.getLocalizedMessage() + ", skipping sensor. ");
            }
        }
        return result;
    }
    
    /**
     * Method that calculates the average
     *
     * @param newRow               The new row to be written into the Excel and CSV file
     * @param sampleSum            The sum of samples taken within the interval
     * @param nrOfSamplesGathered  The number of samples that were summed
     */
    private void calculateAverage(String[] newRow, float[] sampleSum, int nrOfSamplesGathered) {
        for (int i = 1; i < newRow.length; i++) {
            // sampleSum is shifted one place against newRow because newRow[0] is the timestamp.
            // For example, sampleSum[0] (irradiance of the first sensor) goes to newRow[1]. The
            // last slot of sampleSum is never filled.
            float channelSum = sampleSum[i - 1];
            float average = channelSum / nrOfSamplesGathered;
            newRow[i] = String.format((Locale) null, "%.2f", average);
        }
    }
    
    /**
     * Method that writes all data to the Excel or CSV file.
     *
     * @param newRow      The new row to be written into the Excel and CSV file
     * @param startMillis The time the data started to be logged (epoch milliseconds)
     */
    private void writeValues(String[] newRow, long startMillis) {
        boolean writingSucceeded;
        if (!lastWriteSucceeded) {
            // Buffered rows are flushed before the new row so rows stay in time order. If this
            // flush fails, lastWriteSucceeded stays false and the new row is still tried
            // afterwards.
            addBufferedListToFile(); // the buffered rows come before the new one
        }
        if (isExcelFile) {
            // rowNumber is advanced before writing, so with ROW_NUMBER_START 6 the first data row
            // lands on row 7. A failed write steps it back so the next attempt reuses the same row
            // and leaves no gap.
            rowNumber++;
            writingSucceeded = FileAccess.writeValuesExcelFile(file, sheetName, rowNumber, newRow);
            if (!writingSucceeded) {
                rowNumber--; // If we failed writing to the current row, we should really be writing on the same
                // row.
                writeFailed(newRow, startMillis);
            } else {
                writeSucceeded(newRow, startMillis);
            }
        } else {
            writingSucceeded = FileAccess.writeValuesCSVFile(file, newRow);
            if (writingSucceeded) {
                writeSucceeded(newRow, startMillis);
            } else {
                writeFailed(newRow, startMillis);
            }
        }
        printDataPoints(newRow, writingSucceeded);
    }
    
    /**
     * Method that takes care of a failed write situation. In this case, we'll want to add the unwritten values to
     * the bufferList (as long as it holds fewer than 300 rows) and call
     * setLastSensorValue with the ERROR row. Also changes the value of lastWriteSucceeded.
     *
     * @param newRow      The new row to be written into the Excel and CSV file
     * @param startMillis The time the data started to be logged (epoch milliseconds)
     */
    private void writeFailed(String[] newRow, long startMillis) {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.print("[DATA LOGGING] Writing failed.");
        }
        lastWriteSucceeded = false;
        // Once the buffer is full, further failed rows are dropped. The UI still shows ERR for
        // them.
        if (bufferList.size() < Constants.DATA_LOGGING_ROW_BUFFER_SIZE) {
            //Buffer no more than 300 entries.
            if (UserInterfaceManager.loggingVerbose) {
                System.out.print("[DATA LOGGING]  Adding new row " + Arrays.toString(newRow) + " to the buffer list.");
            }
            bufferList.add(newRow);
        }
        if (UserInterfaceManager.loggingVerbose) {
            System.out.print("\n");
        }
        // On failure the labels show "ERR" in every column instead of the unwritten values.
        setLastSensorValue(errorRow(), startMillis);
    }
    
    /**
     * Method that takes care of a succeeded write situation. In this case, we'll want to set the last sensor value and
     * write the bufferedList to file.
     *
     * @param newRow      The new row to be written into the Excel and CSV file
     * @param startMillis The time the data started to be logged (epoch milliseconds)
     */
    private void writeSucceeded(String[] newRow, long startMillis) {
        setLastSensorValue(newRow, startMillis);
        // This second flush covers rows left over when the flush at the start of writeValues
        // stopped part way.
        if (!lastWriteSucceeded) {
            addBufferedListToFile();
        }
    }
    
    /**
     * Method that writes the values stored in the bufferList to file. This is done when a valid new row is to be
     * added to the file and the lastWriteSucceeded boolean is false.
     */
    private void addBufferedListToFile() {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.println("[DATA LOGGING] Adding buffered list to file. Amount of rows in the buffered list: " + bufferList.size());
        }
        boolean canWrite = true;
        if (isExcelFile) {
            while (canWrite && bufferList.size() > 0) {
                if (UserInterfaceManager.loggingVerbose) {
                    System.out.println("[DATA LOGGING] Writing " + Arrays.toString(bufferList.get(0)) + " from buffer to file " + file.getName());
                }
                rowNumber++;
                canWrite = FileAccess.writeValuesExcelFile(file, sheetName, rowNumber, bufferList.get(0));
                if (canWrite) {
                    bufferList.remove(0);
                } else {
                    // The loop stops at the first failure and leaves the remaining rows in place
                    // and in order. The row counter is rolled back as in writeValues.
                    rowNumber--;
                }
            }
        } else {
            while (canWrite && bufferList.size() > 0) {
                if (UserInterfaceManager.loggingVerbose) {
                    System.out.println("[DATA LOGGING] Writing " + Arrays.toString(bufferList.get(0)) + " from buffer to file " + file.getName());
                }
                canWrite = FileAccess.writeValuesCSVFile(file, bufferList.get(0));
                if (canWrite) {
                    bufferList.remove(0);
                }
            }
        }
        // This stays false while any row is left, so the next writeValues call tries the flush
        // again.
        lastWriteSucceeded = canWrite;
    }
    
    /**
     * Method that creates and returns a String array filled with the error message for the time column and all
     * sensor values being logged.
     *
     * @return The String array of ERR values
     */
    private String[] errorRow() {
        String[] errorRow = new String[1 + (sensorsBeingLogged.size() * 2)];
        Arrays.fill(errorRow, "ERR");
        return errorRow;
    }
    
    /**
     * Method that sets the last sensor value of the sensors being logged as to show in the UI.
     *
     * @param newRow      The new row to be written into the Excel and CSV file
     * @param startMillis The time the data started to be logged (epoch milliseconds)
     */
    private void setLastSensorValue(String[] newRow, long startMillis) {
        int selected = UserInterfaceManager.getSelectedSensorBeingLogged();
        if (selected != -1) {
            SensorBeingLogged selectedSensor = UserInterfaceManager.getSensorsBeingLogged().get(selected);
            // Swing labels must be changed on the event dispatch thread. The lambda uses newRow
            // and selected as they are at this moment. selected indexes both the sensor list and
            // the row columns.
            EventQueue.invokeLater(() -> {
                compSignal.setText(newRow[1 + (selected * 2)]);
                temp.setText(newRow[2 + (selected * 2)]);
                selectedSensorBeingLogged.setText("Sensor: " + selectedSensor.getName());
            });
        }
        // This sleep sets the pace of the run loop on both the success and the failure path: each
        // row waits out what is left of the interval, counted from when the row started.
        threadSleep(determineRemainingDelay(startMillis));
    }
    
    /**
     * Method that determines the sampling time used when averaging samples over the interval.
     *
     * @return The sampling time
     */
    private int determineSamplingTime() {
        // For example, with interval 1000 and MAX_SAMPLES 10 this gives 100 ms. The result is then
        // raised to MIN_SAMPLING_TIME if it is smaller, which limits how often sensors are polled
        // for short intervals.
        int samplingTime = Math.round(interval / MAX_SAMPLES);
        if (samplingTime < MIN_SAMPLING_TIME) {
            samplingTime = MIN_SAMPLING_TIME;
        }
        return samplingTime;
    }
    
    /**
     * Method that determines the remaining delay needed for the thread for a given data logging session. The thread
     * remains delayed until the sampling interval is completed, and at that point the cycle starts again.
     *
     * @param startMillis The time the data started to be logged (epoch milliseconds)
     *
     * @return The long value that remains to be delayed
     */
    private long determineRemainingDelay(long startMillis) {
        long remainingDelay = (long) interval - (System.currentTimeMillis() - startMillis);
        // Thread.sleep rejects negative values, so an overrun is clamped to 0. For example, with
        // interval 1000 and 1200 ms elapsed, the thread does not sleep at all.
        return Math.max(0, remainingDelay);
    }
    
    
    /**
     * Method that sleeps the thread for a given time.
     *
     * @param pause The pause length in milliseconds
     */
    public void threadSleep(long pause) {
        try {
            Thread.sleep(pause);
        } catch (InterruptedException e) {
            if (UserInterfaceManager.loggingVerbose) {
                System.out.println("[DATA LOGGING] Error pausing thread: " + e.getLocalizedMessage());
            }
        }
    }
    
    /**
     * Method that terminates the thread.
     */
    public void terminate() {
        // The message is printed only on the first call while the thread is still running.
        if (isRunning && UserInterfaceManager.loggingVerbose) {
            System.out.println("[DATA LOGGING] Log thread terminated, stopped logging to file " + file.getName());
        }
        // The flag is volatile so the logging thread sees the change. It exits only after
        // finishing the current pass, including its sleep.
        isRunning = false;
    }
    
    /**
     * Method that prints new row to CLI
     *
     * @param newRow           The new row
     * @param writingSucceeded The boolean that is true if writing succeeded
     */
    private void printDataPoints(String[] newRow, boolean writingSucceeded) {
        // Nothing is printed for a failed row.
        if (writingSucceeded && UserInterfaceManager.loggingVerbose) {
            String toPrint = "";
            for (int i = 0; i < sensorsBeingLogged.size(); i++) {
                toPrint = toPrint + sensorNames[i] + ": ";
                // This covers the two columns of sensor i, 2i+1 and 2i+2.
                for (int j = (i * 2) + 1; j < ((i * 2) + 3); j++) {
                    toPrint = toPrint + newRow[j] + " ";
                }
                toPrint = toPrint + "  ";
                
            }
            System.out.println("[DATA LOGGING] " + toPrint);
        }
    }
}
