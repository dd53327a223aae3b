/*
 * Writes plain-text sensor and calibration reports, CSV or Excel data-log files and register data
 * dumps, and reads register dumps back into a sensor. Reports are built line by line through a
 * BufferedWriter with the addLine and addEmptyLines helpers after a common header from
 * createHeaderText, and the user is then asked whether to open the file. Logging needs a fixed
 * order: writeHeaders first creates or overwrites the file with a date row, sensor rows and column
 * names, and each later writeValuesExcelFile or writeValuesCSVFile call adds one row.
 * createRegisterDataDump follows that same sequence with rows from DataDump, and
 * loadInRegisterDataDump feeds each line of a CSV file to DataDump. The only shared state is the
 * two separator constants and the verbose-logging flag read from UserInterfaceManager.
 */
package evnelia.utils;

import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.app.models.RegisterEntry;
import evnelia.commlib.ADCHwInterface;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JOptionPane;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 
 * Offers possibilities for creating report texts and data logging to CSV or Excel
 * format on the user's computer system.

 */
public class FileAccess {
    
    /**
     * Section dividers: the sensor report uses the shorter line and the calibration report the
     * longer one, and createHeaderText picks between them by its boolean flag.
     */
    private static final String SEPARATION_LINE_CALIBRATION_DET = "--------------------------------------------------------------------------";
    private static final String SEPARATION_LINE_SENSOR_DET = "---------------------------------------------------------------------";
    

    /**
     * Checks whether a file in the path of given application directory
     * by given file name exists on the user system.
     * 
     * @param softwareDirectory The given path to the application directory
     * @param fileName The name of the file
     * @return True if file exists, false otherwise.
     */
    public static boolean fileExists(String softwareDirectory, String fileName) {
        // Joins directory and name with a backslash, so "C:\App" and "log.csv" give
        // "C:\App\log.csv"; Files.exists also yields false when existence cannot be determined.
        String filePathString = softwareDirectory + "\\" + fileName;
	Path path = Paths.get(filePathString);
	return Files.exists(path);
    }

    /**
     * Creates a sensor details report for given sensor and writes it to file.
     * Prompts user whether this file has to be opened.
     * 
     * @param fileName What the file name of the sensor details report should be called
     * @param sensor given sensor object used for getting info on
     * @param file given file object to write report to
     */
    public static void createSensorDetailsReport(String fileName, Sensor sensor, File file) {
        // Declared outside the try so the finally block can close whatever was opened; both stay
        // null if the FileWriter constructor fails.
        FileWriter writer = null;
        BufferedWriter bw = null;

        try {
            // Without the append flag FileWriter truncates an existing file, so the report
            // replaces any earlier contents.
            writer = new FileWriter(file);
            bw = new BufferedWriter(writer);
            String curDateTime = HelperMethods.getCurrentDate();
            // Serial settings and serial numbers are fetched before the sections are written; a
            // CommunicationException skips the rest and goes straight to the error message.
            SerialSettings ss = GetSensorValues.getValueSerialSettings(sensor);
            Object[] serialNumbers = GetSensorValues.getSerialNumbers(sensor);
            // One flag per serial-number slot, indexes 0 to 3 matching serialNumbers[0..3]; a flag
            // becomes true only when that slot was non-null and printed.
            boolean[] serialNrDataFound = new boolean[4]; 
            
            // Passing true makes the header end with the sensor-details separator; the header
            // leaves that line unterminated, so the two empty lines below first end it and then
            // add one blank line.
            createHeaderText(bw, curDateTime, sensor, "========= EVNELIA THERMAL SENSORS | Sensor Details Report =========", true);
            
            addEmptyLines(bw, 2);
            addLine(bw, " SERIAL SETTINGS");
            addEmptyLines(bw, 1);
            addLine(bw, "   Device address:       " + GetSensorValues.getValueAsLong(sensor, Sensor.ValueID.device_address));
            addLine(bw, "   serial settings ID:   " + ADCHwInterface.SerialSettingsConverter.toId(ss));
            addLine(bw, "   BAUD rate:            " + ss.baudRate);
            addLine(bw, "   Parity:               " + ss.prettyParityString());
            addLine(bw, "   Data bits:            " + ss.dataBits);
            addLine(bw, "   Stop bits:            " + ss.stopBits);
            addEmptyLines(bw, 1);
            addLine(bw, SEPARATION_LINE_SENSOR_DET);
            addEmptyLines(bw, 1);
            addLine(bw, " PRODUCTION DETAILS");
            addEmptyLines(bw, 1);
            addLine(bw, "   No remarks have been recorded.");
            addEmptyLines(bw, 1);
            addLine(bw, SEPARATION_LINE_SENSOR_DET);

            addEmptyLines(bw, 1);
            addLine(bw, " SERIAL NUMBERS");
            addEmptyLines(bw, 1);
            // The three-argument addLine prints only non-null serial numbers, so a missing number
            // leaves no empty entry; serialNumbers must hold at least four elements.
            serialNrDataFound[0] = addLine(bw, "   ADC PCB Serial Number:       ", serialNumbers[0]);
            serialNrDataFound[1] = addLine(bw, "   Core Serial Number:          ", serialNumbers[1]);
            serialNrDataFound[2] = addLine(bw, "   Outer Dome Serial Number:    ", serialNumbers[2]);
            serialNrDataFound[3] = addLine(bw, "   Inner Dome Serial Number:    ", serialNumbers[3]);
            // If all four flags stay false, for example every slot is null, the single fallback
            // line below stands in for the empty section.
            boolean noSerialNrData = true;
            for (boolean serialNrData : serialNrDataFound) {
                if (serialNrData) {
                    noSerialNrData = false;
                    break;
                }
            }

            if (noSerialNrData) addLine(bw, "   No serial numbers could be retrieved.");
            addEmptyLines(bw, 1);
            addLine(bw, SEPARATION_LINE_SENSOR_DET);
            // Flushed before the dialog so the file on disk is complete if the user opens it while
            // the writer is still open.
            bw.flush();

            // The message reads the serial number from the sensor again; a CommunicationException
            // here is caught below after the file has already been written.
            openFileQuestion("A sensor details report of " + HelperMethods.getSensorName(sensor) + " " 
                    + GetSensorValues.getValueAsString(sensor, Sensor.ValueID.serial_number) + " was created.\n\n"
                    + "Would you like to open this file?", "Sensor report created", file);
        }
        catch (IOException | CommunicationException ex) {
            HelperMethods.showMessage("Error occured", "Failed to export sensor settings to text file: " + ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        finally {
            // Closing the BufferedWriter also closes the wrapped FileWriter, so the second close
            // has no effect; close errors are ignored.
            try {
                if (bw != null) bw.close();
                if (writer != null) writer.close();
            }
            catch(IOException e) {}
        }
    }

    /**
     * Every report line ends with the platform line separator through addEmptyLines.
     */
    private static void addLine(BufferedWriter bw, String line) throws IOException {
        bw.append(line);
        addEmptyLines(bw, 1);
    }

    /**
     * Returns true and writes preText plus toString() only for a non-null value; for null it
     * writes nothing and returns false.
     */
    private static boolean addLine(BufferedWriter bw, String preText, Object serialNumber) throws IOException {
        boolean result = false;

        if (serialNumber != null) {
            addLine(bw, preText + serialNumber.toString());
            result = true;
        }
        return result;
    }

    /**
     * Writes x line separators; zero or a negative x writes nothing.
     */
    private static void addEmptyLines(BufferedWriter bw, int x) throws IOException {
        for (int i = 0; i < x; i++)
            bw.newLine();
    }
    
    /**
     * Creates a calibration details report for given sensor and writes it to file.
     * Prompts user whether this file has to be opened.
     * 
     * @param fileName What the file name of the calibration details report should be called
     * @param sensor given sensor object used for getting info on
     * @param file given file object to write report to
     */
    public static void createCalibrationDetailsReport(String fileName, Sensor sensor, File file) {
        // Same open, write, flush, ask and close sequence as the sensor details report, with its
        // own sections.
        FileWriter writer = null;
        BufferedWriter bw = null;

        try {
            writer = new FileWriter(file);
            bw = new BufferedWriter(writer);
            String curDateTimeFormatted = HelperMethods.getCurrentDateFormatted();
            Sensor.Value sensitivity = GetSensorValues.getValue(sensor, Sensor.ValueID.sensitivity);
            String calibrationDateFormatted = HelperMethods.parseStringToReportString(
                GetSensorValues.getValueAsString(sensor, Sensor.ValueID.calibration_date));
            Sensor.Value polyCfsValue = GetSensorValues.getValue(sensor, Sensor.ValueID.temperature_polynome_coefficients);
            // The coefficient value is cast to float[] and indexes 0, 1 and 2 are printed as a, b
            // and c, so the array must hold at least three entries.
            float[] polCfs = (float[])polyCfsValue.asType();
            // Each history row is read as row[0] the calibration date and row[1] the sensitivity.
            String[][] calibrationHistory = GetSensorValues.getCalibrationHistory(sensor);
          
            // false selects the calibration separator; only one empty line follows, so it just
            // ends the separator line and CHARACTERISATION comes directly after it.
            createHeaderText(bw, curDateTimeFormatted, sensor, "========= EVNELIA THERMAL SENSORS | Calibration Details Report =========", false);
            
            addEmptyLines(bw, 1);
            addLine(bw, " CHARACTERISATION");
            addEmptyLines(bw, 1);
            addLine(bw, "   Sensitivity:      " + HelperMethods.decimalNotationFormatted(sensitivity.asFloat(), 2) + " [" + sensitivity.units + "]");
            addLine(bw, "   Calibration date: " + calibrationDateFormatted);
            addLine(bw, "   Coefficient a:    " + HelperMethods.scientificNotationFormatted(polCfs[0], 4) + " [1/°C\u00b2]");
            addLine(bw, "   Coefficient b:    " + HelperMethods.scientificNotationFormatted(polCfs[1], 4) + " [1/°C]");
            addLine(bw, "   Coefficient c:    " + HelperMethods.scientificNotationFormatted(polCfs[2], 4) + " []");

            addEmptyLines(bw, 1);
            addLine(bw, SEPARATION_LINE_CALIBRATION_DET);
            addEmptyLines(bw, 1);
            addLine(bw, " HISTORY");
            addEmptyLines(bw, 1);
            addLine(bw, "   Calibration date     Sensitivity ([" + sensitivity.units + "])");
            addEmptyLines(bw, 1);
            
            // A row whose date is the literal "Unknown" prints "---" padded to the date column
            // width; for example {"Unknown", "12.3"} gives "   ---" then spaces then "12.3", while
            // a known date is followed by six spaces and the sensitivity.
            for (String[] row : calibrationHistory) {
                if (row[0].equals("Unknown")) {
                    addLine(bw, "   ---             " + row[1]);
                }
                else {
                    addLine(bw, "   " + row[0] + "      " + row[1]);
                }
            }

            addEmptyLines(bw, 1);
            addLine(bw, SEPARATION_LINE_CALIBRATION_DET);
            // Flushed before the open prompt, as in the sensor report.
            bw.flush();

            openFileQuestion("A calibration report of " + HelperMethods.getSensorName(sensor) + " " 
                    + GetSensorValues.getValueAsString(sensor, Sensor.ValueID.serial_number) + " was created.\n\n"
                    + "Would you like to open this file in your text editor?", "Calibration report created", file);
        }
        catch (IOException | CommunicationException ex) {
            HelperMethods.showMessage("Error occured", "Failed to create calibration details report: " + ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        finally {
            // Both writers are closed here whether the report succeeded or not; an IOException
            // from closing is caught and not reported.
            try {
                if (bw != null) bw.close();
                if (writer != null) writer.close();
            }
            catch(IOException e) {
                e.getMessage();
            }
        }
    }

    
    /**
     * Creates headers in a given (Excel or .CSV) file with given sheet name.
     * Including basic sensor info and column names based on the passed parameters.
     * 
     * @param sensorsSelected The list of sensors for which headers have to be printed
     * @param toSave File it has to be written to
     * @param sheetName Name of the Excel datasheet (irrelevant for CSV files)
     * @param values Array containing data column names
     * @param showTimeStamp Flag indicating whether there should be a timestamp column
     */
    public static void writeHeaders(ArrayList<Sensor> sensorsSelected, File toSave, String sheetName, String[] values, boolean showTimeStamp) {
        // The first header row holds the current time as Date.toString() text.
        String date = Calendar.getInstance().getTime().toString();
        // Sensor rows have 2n+1 cells filled with " ", with text only at the odd indexes 1, 3, 5
        // and so on; two sensors give 5 cells with labels at 1 and 3.
        String[] sensorHeaderRow = new String[2 * sensorsSelected.size() + 1];
        Arrays.fill(sensorHeaderRow, " ");

        for (int i = 0; i < sensorsSelected.size(); i++)
            sensorHeaderRow[i * 2 + 1] = "Sensor type and serial number";

        String[] sensorRow = new String[2 * sensorsSelected.size() + 1];
        Arrays.fill(sensorRow, " ");

        for (int i = 0; i < sensorsSelected.size(); i++) {
            Sensor sensor = sensorsSelected.get(i);
            // The row below the labels puts each sensor's name and serial number at the same odd
            // index as its label.
            sensorRow[i * 2 + 1] = HelperMethods.getSensorName(sensor) + " " + GetSensorValues.getSerialNumber(sensor);
        }

        int amountOfValues = values.length;
        int start = showTimeStamp ? 1 : 0;
        // Holds values.length cells per sensor plus one leading time-stamp cell when showTimeStamp
        // is set.
        String[] dataRow = new String[amountOfValues * sensorsSelected.size() + start];

        if (showTimeStamp)
            dataRow[0] = "Time stamp";

        // counter restarts at start for each sensor; with values {"A","B"}, two sensors and a time
        // stamp, start is 1, sensor 0 fills indexes 1 and 2, sensor 1 fills 3 and 4, and the row
        // has 5 cells.
        for (int i = 0; i < sensorsSelected.size(); i++) {
            int counter = start;
            for (String value : values)
                dataRow[i * amountOfValues + counter++] = value;
        }
        // Six rows in order: date, empty, labels, sensor names, empty, column names; the rows
        // differ in length.
        String[][] headerData = { {date}, {""}, sensorHeaderRow, sensorRow, {""}, dataRow};

        // Only the extension chooses the format: names ending in ".xlsx" get a workbook, and any
        // other name gets delimiter-separated text.
        if (toSave.getName().endsWith(".xlsx")) {
            writeHeadersExcel(toSave, sheetName, headerData);
            if (UserInterfaceManager.loggingVerbose) System.out.println("Creating Excel headers in file " + toSave.getName());
        }
        else {
            writeHeadersCSV(toSave, headerData);
            if (UserInterfaceManager.loggingVerbose) System.out.println("Creating CSV headers in file " + toSave.getName());
        }
    }

    /**
     * Static synchronized, so calls lock on the FileAccess class; an IOException or
     * CommunicationException is printed only when verbose logging is on and is not rethrown, so
     * the caller goes on writing after a partial header.
     */
    private static synchronized void createHeaderText(BufferedWriter bw, String curDateTime, Sensor sensor, String title, boolean sensorDetails) {
        try {
            bw.append(title);
            bw.newLine();bw.newLine();
            bw.append("   Evnelia Sensor Manager version:     " + Constants.VERSION);bw.newLine();
            bw.append("   Reported sensor type:                 " + GetSensorValues.getValueAsString(sensor, Sensor.ValueID.type));bw.newLine();
            bw.append("   Sensor serial number:                 " + GetSensorValues.getValueAsString(sensor, Sensor.ValueID.serial_number));bw.newLine();
            bw.append("   Report date:                          " + curDateTime);bw.newLine();
            bw.append("   Firmware version:                     " + GetSensorValues.getValueAsString(sensor, Sensor.ValueID.firmware_version));bw.newLine();
            bw.append("   Hardware version:                     " + GetSensorValues.getValueAsString(sensor, Sensor.ValueID.hardware_version));bw.newLine();
            bw.newLine();
            
            if (sensorDetails)
                bw.append(SEPARATION_LINE_SENSOR_DET);
            else
                bw.append(SEPARATION_LINE_CALIBRATION_DET);
        }
        catch (IOException | CommunicationException ex) {
            if (UserInterfaceManager.loggingVerbose) System.out.println("[DATA LOGGING] Error while creating info text header: " + ex.getLocalizedMessage());
        }
    }
    
    // Asks the user whether the given file should be opened and opens it on confirmation
    private static void openFileQuestion(String message, String title, File file) {
        // The file is opened only on YES and only if it still exists; NO or closing the dialog
        // does nothing, and Desktop.open uses the system's associated application.
        int ans = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION);

        if (ans == JOptionPane.YES_OPTION && file.exists()) {
            try {
                Desktop desktop = Desktop.getDesktop();
                desktop.open(file);
            }
            catch (IOException ex) {
                HelperMethods.showMessage("Could not open " + file.getName() + ":\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    // Writes given data to Excel file with given file name and sheetname
    private static void writeHeadersExcel(File file, String sheetName, String[][] headerData) {
        FileOutputStream fos = null;
        // A fresh in-memory workbook with a single sheet is written over the file, so any earlier
        // workbook content at that path is replaced.
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet(sheetName);
        Row row;
        Cell cell;
        int rowNumber = 0;

        // headerData[r][c] lands in row r, column c; rowNumber runs across rows, colNumber
        // restarts for each row, and every cell is stored as text.
        for (String[] newRow : headerData) {
            row = sheet.createRow(rowNumber++);
            int colNumber = 0;

            for (String value : newRow) {
                cell = row.createCell(colNumber++);
                cell.setCellValue(value);
            }
        }

        // The output stream is opened only after the workbook is built; the workbook and then the
        // stream are closed on both the success and the error path.
        try {
            fos = new FileOutputStream(file);
            workbook.write(fos);
        }
        catch (IOException ex) {
            HelperMethods.showMessage("Could not write to " + file.getName() + ":\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
        finally {
            closeWorkbook(workbook);
            closeStream(fos);
        }
    }

    // Writes given data to CSV file with given file name and header data
    private static void writeHeadersCSV(File file, String[][] headerData) {
        FileWriter fw = null;
        BufferedWriter bw = null;

        try {
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);

            // Cells are joined by Constants.DELIMITER with none after the last one, so {" ", "X",
            // " "} becomes " ", DELIMITER, "X", DELIMITER, " ".
            for (String[] newRow : headerData) {
                for (int i = 0; i < newRow.length - 1; i++) {
                    bw.append(newRow[i]);
                    bw.append(Constants.DELIMITER);
                }
                bw.append(newRow[newRow.length - 1]);
                bw.newLine();
            }

            // Flushed inside the try so a write failure surfaces here and is shown to the user,
            // rather than being hidden by the quiet closes below.
            bw.flush();
        }
        catch (IOException ex) {
            HelperMethods.showMessage("Could not write to " + file.getName() + ":\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
        finally {
            closeWriter(fw);
            closeWriter(bw);
        }
    }

    // Logs received sensor values as a new row in the given sheet of the given Excel file.
    public static boolean writeValuesExcelFile(File file, String sheetName, int rowNum, String[] values) {
        // The whole workbook is read, one row is added, and the whole file is written back, so
        // each call costs more as the log grows; rows 0 to 5 hold the header from writeHeaders.
        FileOutputStream fos = null;
        FileInputStream fis = null;
        Workbook wb = null;

        try {
            fis = new FileInputStream(file.getAbsolutePath());
            wb = WorkbookFactory.create(fis);

            // The sheet must already exist under the name used when writeHeadersExcel created it.
            Sheet s = wb.getSheet(sheetName);
            Row row = s.createRow(rowNum);

            // Column 0, the time stamp or first field, is always stored as text; other cells
            // become numbers when Double.parseDouble accepts them, so "3.5" is stored as 3.5 while
            // "n/a" stays text.
            for (int i = 0; i < values.length; i++) {
                Cell cell = row.createCell(i);
                if (i != 0) {
                    try {
                        cell.setCellValue(Double.parseDouble(values[i]));
                    }
                    catch (NumberFormatException e) {
                        cell.setCellValue(values[i]);
                    }
                }
                else {
                    cell.setCellValue(values[i]);
                }
            }

            // The output stream is opened on the same path only after the input was fully read
            // into the workbook, so the file is rewritten with the new row included.
            fos = new FileOutputStream(file.getAbsolutePath());
            wb.write(fos);
            // True only after the write succeeds; the finally block still closes the streams and
            // workbook, and only IOException is turned into a false result.
            return true;
        }
        catch (IOException e) {
            if (UserInterfaceManager.loggingVerbose) System.out.println("[DATA LOGGING] Error while logging to file: " + e.getMessage());
            return false;
        }
        finally {
            closeStream(fos);
            closeStream(fis);
            closeWorkbook(wb);
        }
    }

    // Appends received sensor values as a new line to the given CSV file.
    public static boolean writeValuesCSVFile(File file, String[] values) {
        FileWriter fw = null;
        boolean result = false;

        try {
            // Append mode adds each row after the existing content, which is the header from
            // writeHeadersCSV.
            fw = new FileWriter(file, true);

            // try-with-resources closes the BufferedWriter, which flushes the line and closes fw,
            // so the later closeWriter call on fw has no further effect.
            try (BufferedWriter bw = new BufferedWriter(fw)) {
                writeValues(bw, values);
            }

            // Reached only when writing and closing both succeeded.
            result = true;
        }
        catch (IOException ex) {
            if (UserInterfaceManager.loggingVerbose) System.out.println("[DATA LOGGING] Error while logging to file: " + ex.getMessage());
        }
        finally {
            if (fw != null) closeWriter(fw);
        }

        return result;
    }

    /**
     * values needs at least one element; {"t", "1.0", "2.0"} is written as t, DELIMITER, 1.0,
     * DELIMITER, 2.0 followed by a line separator.
     */
    private static void writeValues(BufferedWriter bw, String[] values) throws IOException {
        for (int i = 0; i < values.length - 1; i++) {
            bw.write(values[i]);
            bw.write(Constants.DELIMITER);
        }

        bw.write(values[values.length - 1]);
        bw.newLine();
    }

    /**
     * Null-checked wrapper over closeQuietly, which drops any close error; overloaded for both
     * stream types.
     */
    private static void closeStream(FileInputStream fis) {
        if (fis != null) {
            IOUtils.closeQuietly(fis);
        }
    }

    private static void closeStream(FileOutputStream fos) {
        if (fos != null) {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Closes the writer when non-null; an IOException on close is caught and not reported.
     */
    private static void closeWriter(Writer writer) {
        try{
            if (writer != null) writer.close();
        }
        catch (IOException ex){
            ex.getMessage();
        }
    }

    /**
     * Closes the workbook when non-null; an IOException on close is caught and not reported.
     */
    private static void closeWorkbook(Workbook wb) {
        try{
            if (wb != null) wb.close();
        }
        catch (IOException ex){
            ex.getMessage();
        }
    }    

    /**
     * Creates register data dump of given sensor and all of its registers to
     * CSV file and writes it to given file.
     * 
     * @param selected The given sensor to whom the data dump has to be created
     * @param dataDumpFile The file it has to be written to
     * @param registerEntries The list of register that has to be used for the data dump
     */
    public static void createRegisterDataDump(Sensor selected, File dataDumpFile, 
            ArrayList<RegisterEntry> registerEntries) {
        
        String[] headerValues = DataDump.getInstance().getHeaderValues();
        
        // The single sensor is wrapped in a list; no time-stamp column, and an empty sheet name,
        // which matters only if the file name ends in ".xlsx".
        writeHeaders(new ArrayList<>(Arrays.asList(selected)), dataDumpFile, "", headerValues, false);
        // Each row is appended by its own writeValuesCSVFile call, which opens and closes the file
        // every time; one failed row sets success to false, but later rows are still attempted.
        String[][] values = DataDump.getInstance().getWriteValues(registerEntries, headerValues.length);
        boolean success = true;

        for (String[] valueRow : values)
            if (!writeValuesCSVFile(dataDumpFile, valueRow)) success = false;

        if (success) {
            try {
                // The CommunicationException caught below comes from reading the serial number for
                // the message, not from opening the file.
                FileAccess.openFileQuestion("A register data dump of " + HelperMethods.getSensorName(selected) + " " 
                    + GetSensorValues.getValueAsString(selected, Sensor.ValueID.serial_number) + " was created.\n\n"
                    + "Would you like to open this file?", "Register data dump created", dataDumpFile);
            }
            catch (CommunicationException e) {
                HelperMethods.showMessage("Error while opening register data dump file:\n" + e.getMessage(), 
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else
            HelperMethods.showMessage("Something went wrong while writing the data dump to the file.\nPlease check", 
                    JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Each line read is passed with the running StringBuilder to DataDump.writeValueToRegister,
     * which returns the builder used for the next line, and the collected entries are listed at
     * the end; every line, header rows included, is passed on.
     */
    public static void loadInRegisterDataDump(Sensor selected, File dataDumpFile, WaitPanel waitPanel) {
        String newLine;
        StringBuilder unsuccessfulWrites = new StringBuilder();
        
        // Only a name ending in the lowercase ".csv" extension is read; any other name gets the
        // format error.
        if (dataDumpFile.getName().endsWith(".csv")) {
            try (BufferedReader br = new BufferedReader(new FileReader(dataDumpFile))) {

                while ((newLine = br.readLine()) != null)
                    unsuccessfulWrites = DataDump.getInstance().writeValueToRegister(selected, newLine, 
                            unsuccessfulWrites);

                String notAbleToWrite = unsuccessfulWrites.length() == 0 ? "" : unsuccessfulWrites.toString();
                HelperMethods.showMessageWithList("Completed. List of registers that were unable to write to:\n\n", 
                        notAbleToWrite, JOptionPane.INFORMATION_MESSAGE);
            }
            catch(FileNotFoundException e) {
                HelperMethods.showMessage("File not found", 
                    "The specified file could not be found.", JOptionPane.ERROR_MESSAGE);
            }
            catch(IOException e) {
                HelperMethods.showMessage("Error occured", 
                    "An Input/Output error occured while reading in from " 
                    + dataDumpFile.getName() + ": " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            HelperMethods.showMessage("Read-in error", 
                "The specified file is not in CSV (Comma Separated Values) format", JOptionPane.ERROR_MESSAGE);
        }
        
        // Reached after success, after either caught error and for non-CSV names, so the wait
        // panel is disposed in each of these cases.
        waitPanel.dispose();
    }
}
