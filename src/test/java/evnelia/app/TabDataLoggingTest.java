/*
 * Logs two virtual sensors, at addresses 11 and 12, through the Data logging tab, first to an
 * .xlsx file and then to a .csv file. It lets each log run for a few seconds before stopping it.
 * The test checks that the logging thread ends and that the file's headers and value rows hold the
 * sensors' fixed values. user.dir is redirected to a temporary folder while logging, so the files
 * are created there. read turns either format into rows of strings, so both files are checked by
 * the same assertions.
 */
package evnelia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evnelia.app.models.SensorEntrySmall;
import evnelia.commlib.Sensor.ValueID;
import evnelia.commlib.VirtualbusSensor;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TabDataLoggingTest {

    @TempDir
    Path folder;

    @AfterEach
    void disconnect() throws Exception {
        ProgramUnderTest.removeAllSensors();
    }

    @Test
    void logsTwoSensorsToXlsxAndCsvUntilStopped() throws Exception {
        UserInterface ui = ProgramUnderTest.ui();
        // The second sensor's irradiance is forced to zero, so one logged irradiance column must
        // read 0.
        ProgramUnderTest.addVirtualSensor(11);
        ((VirtualbusSensor) ProgramUnderTest.addVirtualSensor(12).getSensor()).writeVirtualValue(ValueID.irradiance, 0f);    // in the dark
        ArrayList<SensorEntrySmall> small = UserInterfaceManager.getSensorEntriesSmall();
        // The small-entry list holds two entries for each sensor, and the odd indices are the ones
        // selected, 1 and 3 for two sensors.
        for (int i = 1; i < small.size(); i += 2) {
            small.get(i).getCheckBox().setSelected(true);    // the DATA_LOGGING copies
        }
        TabDataLogging tab = ProgramUnderTest.find(ui.getContentPane(), TabDataLogging.class).get(0);
        JButton startStop = ProgramUnderTest.findButton(tab, JButton.class, "Start logging");
        @SuppressWarnings("unchecked")
        JComboBox<String> fileType = ProgramUnderTest.find(tab, JComboBox.class).get(1);
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", folder.toString());
        try {
            for (String type : new String[]{".xlsx", ".csv"}) {
                // Choosing the type and starting run in one event-thread task, so the start sees
                // the chosen type.
                EventQueue.invokeAndWait(() -> {
                    fileType.setSelectedItem(type);
                    startStop.doClick();
                });
                assertTrue(tab.isLogging());
                File file = tab.getSaveFile();
                assertTrue(file.getName().endsWith(type));
                // 3.5 seconds of logging yields at least two value rows.
                Thread.sleep(3500);
                EventQueue.invokeAndWait(startStop::doClick);
                assertFalse(tab.isLogging());
                Thread.sleep(1500);
                // Stopping must end the worker named DataLoggingThread; the 1.5 second pause gives
                // it time to finish.
                assertFalse(Thread.getAllStackTraces().keySet().stream()
                        .anyMatch(t -> t.getName().equals("DataLoggingThread") && t.isAlive()));

                List<String[]> rows = read(file);
                // Strips the trailing space and digits after the sensor name before comparing.
                assertEquals("Virtual SR30-D1", rows.get(3)[1].replaceAll(" \\d+$", ""));
                assertEquals("Irradiance [W/m^2]", rows.get(5)[1]);
                assertEquals("Temperature [degr Cels]", rows.get(5)[4]);
                // Rows 0 to 5 hold headers, so values start at row 6.
                List<String[]> values = rows.subList(6, rows.size());
                assertTrue(values.size() >= 2, "value rows: " + values.size());
                for (String[] row : values) {
                    assertEquals(5, row.length);
                    assertEquals(0.89, Double.parseDouble(row[1]), 0.01);
                    assertEquals(0.0, Double.parseDouble(row[3]), 0.01);
                    assertEquals(24.75, Double.parseDouble(row[4]), 0.01);
                }
            }
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    private static List<String[]> read(File file) throws Exception {
        List<String[]> rows = new ArrayList<>();
        if (file.getName().endsWith(".csv")) {
            for (String line : Files.readAllLines(file.toPath())) {
                // A limit of -1 keeps trailing empty fields, so a row's length counts empty cells
                // too.
                rows.add(line.split(",", -1));
            }
            return rows;
        }
        try (Workbook wb = WorkbookFactory.create(file)) {
            // The sheet name is Log_data_ plus the four-two-two digit date group that ends the
            // file name before .xlsx.
            Sheet sheet = wb.getSheet("Log_data_" + file.getName().replaceAll(".*_(\\d{4}-\\d\\d-\\d\\d)\\.xlsx", "$1"));
            for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                if (sheet.getRow(r) == null) {
                    continue;   // the excel rows start one row after the headers
                }
                // getLastCellNum is one past the last cell index, so it equals the cell count for
                // rows starting at column 0.
                String[] row = new String[sheet.getRow(r).getLastCellNum()];
                for (int c = 0; c < row.length; c++) {
                    row[c] = sheet.getRow(r).getCell(c).toString();
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
