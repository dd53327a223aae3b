/*
 * Drives the running program's Sensor details and Calibration details tabs end to end. Each test
 * gets the shared window from ProgramUnderTest.ui(). It connects the sensor at Modbus address 1 on
 * PORT with settings SS, or adds a virtual sensor, and selects its row. It then checks the tab's
 * visible texts, the exported text reports, coil switching or serial-settings changes. The
 * program's dialogs are answered from the test thread through ProgramUnderTest.answer and
 * closeMessage, so any action that raises one is started with invokeLater or on a worker thread.
 */
package evnelia.app;

import static evnelia.app.ProgramUnderTest.PORT;
import static evnelia.app.ProgramUnderTest.SS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.front_back_end_communication.SetSensorValues;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SensorDetailsTest {

    /**
     * JUnit creates a fresh directory for each test; export points user.dir at it so the reports
     * land there.
     */
    @TempDir
    Path folder;

    /**
     * Removing every sensor after each test keeps a connection or virtual sensor from one test out
     * of the next test's entry count and address checks.
     */
    @AfterEach
    void disconnect() throws Exception {
        ProgramUnderTest.removeAllSensors();
    }

    /** Connects the stand-in's sensor at the given address and selects its row, as the Connected sensors tab does. */
    static SensorEntry connectAndSelect(int address) throws Exception {
        // The new entry is expected to be appended last, so the count taken before connecting is
        // its index once awaitEntries sees one more entry.
        int before = UserInterfaceManager.getSensorEntries().size();
        // Runs on the Swing event thread, the same thread a real click on the Connect button would
        // use.
        EventQueue.invokeAndWait(() -> SensorOperations.connectManuallyClicked(PORT, SS, address, false, null));
        SensorEntry se = ProgramUnderTest.awaitEntries(before + 1).get(before);
        EventQueue.invokeAndWait(se::select);
        Thread.sleep(1500);     // the tabs are refreshed each second
        return se;
    }

    /**
     * Takes the first TabSensorDetails in the main window; the tests rely on there being exactly
     * one.
     */
    static TabSensorDetails detailsTab() throws Exception {
        return ProgramUnderTest.find(ProgramUnderTest.ui().getContentPane(), TabSensorDetails.class).get(0);
    }

    /** Exports a report with the tab's button; reads it while the program asks whether to open it. */
    static String export(JButton button, Path file) throws Exception {
        // The program writes the report into the directory named by user.dir, so the property is
        // redirected to the target's folder and restored in finally.
        String userDir = System.getProperty("user.dir");
        try {
            System.setProperty("user.dir", file.getParent().toString());
            // invokeLater, because the click ends in a modal question; invokeAndWait would block
            // until it closed, and only this thread can answer it.
            EventQueue.invokeLater(button::doClick);
            // Polls at most 100 times at 100 ms, about ten seconds, for a showing dialog. The
            // question appears once the report exists, so reading after this sees the whole file.
            for (int i = 0; i < 100 && !Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()); i++) {
                Thread.sleep(100);
            }
            String report = Files.readString(file, StandardCharsets.UTF_8);
            // Answering No keeps the program from opening the file; answer returns the dialog's
            // text, which must name the model and serial number.
            assertTrue(ProgramUnderTest.answer("No").contains("report of SR30-D1 5123 was created."));
            return report;
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void detailsAndLiveValuesFollowTheRegisters() throws Exception {
        ProgramUnderTest.ui();
        connectAndSelect(1);
        TabSensorDetails tab = detailsTab();
        List<String> expected = List.of("5123", "SR30-D1", "1.005", "3", "1", "19200", "None", "8 data bits",
                "1 stop bit", "23.10", "13", "0", "1013", "1.2");
        ProgramUnderTest.await(() -> ProgramUnderTest.visibleTexts(tab).containsAll(expected), "the tab shows " + expected);
    }

    @Test
    void sensorDetailsReportHoldsSerialSettingsAndSerialNumber() throws Exception {
        ProgramUnderTest.ui();
        connectAndSelect(1);
        String report = export(ProgramUnderTest.findButton(detailsTab(), JButton.class, "Export sensor details"),
                folder.resolve("SR30-D1_serialNumber 5123_sensorDetails.txt"));
        // The runs of spaces are the report's column alignment, so any change to its padding
        // breaks these checks.
        assertTrue(report.contains("Sensor serial number:                 5123"), report);
        assertTrue(report.contains("Device address:       1"), report);
        assertTrue(report.contains("serial settings ID:   4"), report);
        assertTrue(report.contains("BAUD rate:            19200"), report);
        assertTrue(report.contains("Parity:               None"), report);
    }

    @Test
    void heaterAndFanButtonsSwitchTheCoils() throws Exception {
        ProgramUnderTest.ui();
        // The cast holds because the sensor connected at address 1 is a Modbus sensor.
        ModbusSensor sensor = (ModbusSensor) connectAndSelect(1).getSensor();
        ModbusConnection mbc = ConnectionManager.getConnection(sensor);
        TabSensorDetails tab = detailsTab();
        List<JButton> onOff = ProgramUnderTest.find(tab, JButton.class);
        // Both the heater and the fan start switched off, so the buttons labelled OFF are exactly
        // these two.
        onOff.removeIf(b -> !b.getText().equals("OFF"));
        assertEquals(2, onOff.size());
        try {
            for (JButton b : onOff) {
                // Sends a synthetic single mouse click at (5, 5) to each button on the event
                // thread, rather than calling doClick.
                EventQueue.invokeAndWait(() -> b.dispatchEvent(
                        new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
            }
            Thread.sleep(1500);
            // Reads coils 1 and 3 straight from the bus, proving the clicks reached the device and
            // not just the labels.
            assertEquals(true, mbc.bus.readCoil(mbc.devAddress, 1));
            assertEquals(true, mbc.bus.readCoil(mbc.devAddress, 3));
            assertEquals("ON", onOff.get(0).getText());
            assertEquals("ON", onOff.get(1).getText());
            ProgramUnderTest.await(() -> ProgramUnderTest.visibleTexts(tab).containsAll(List.of("150", "3400")),
                    "the tab shows the heater current and the fan speed");
        } finally {
            // Switches both coils back off even when an assertion fails, so later tests start with
            // heater and fan off.
            mbc.bus.writeCoil(mbc.devAddress, 1, false);
            mbc.bus.writeCoil(mbc.devAddress, 3, false);
        }
        ProgramUnderTest.removeAllSensors();
        // Once removed, the sensor has no connection, so writing either a boolean or a float value
        // throws CommunicationException.
        assertThrows(CommunicationException.class, () -> sensor.setValue(Sensor.ValueID.heater_status, true));
        assertThrows(CommunicationException.class, () -> sensor.setValue(Sensor.ValueID.sensitivity, 7.5f));
    }

    /** Runs SetSensorValues.updateSettings as the panel's Change button does, answering its questions. */
    static void updateSettings(SerialSettings ss, String address, ADCSensor sensor, String... answers) throws Exception {
        // updateSettings blocks on modal questions, so it runs on its own thread while this one
        // answers each question in the given order.
        Thread worker = new Thread(() -> SetSensorValues.updateSettings(ss, address, sensor, null));
        worker.start();
        for (String answer : answers) {
            ProgramUnderTest.answer(answer);
        }
        worker.join(20000);
        // Fails the test instead of hanging when the update is still waiting after twenty seconds.
        assertFalse(worker.isAlive());
    }

    @Test
    void serialSettingsAndAddressChangeAndATakenAddressIsRefused() throws Exception {
        ProgramUnderTest.ui();
        SensorEntry se = connectAndSelect(1);
        ADCSensor sensor = (ADCSensor) se.getSensor();
        try {
            // Keeps the serial settings SS and moves the sensor to address 5, answering the two
            // dialogs the update raises.
            updateSettings(SS, "5", sensor, "Yes", null);
            assertEquals(5, ConnectionManager.getConnection(sensor).devAddress);
            assertTrue(ConnectionManager.isSensorAlive(sensor));
            TabSensorDetails tab = detailsTab();
            ProgramUnderTest.await(() -> ProgramUnderTest.visibleTexts(se).contains("Modbus address 5")
                    && ProgramUnderTest.visibleTexts(tab).contains("5"), "the row and the tab show address 5");

            // 38400 baud, 8 data bits, no parity, 1 stop bit.
            SerialSettings fast = new SerialSettings(38400, 8, SerialSettings.PARITY_NONE, 1);
            updateSettings(fast, "5", sensor, "Yes");
            assertEquals(fast, sensor.getValue(evnelia.commlib.Sensor.ValueID.serial_settings, true).asType());
            // The serial port must switch to the same settings, or the next exchange with the
            // sensor would fail.
            assertEquals(fast, ((evnelia.commlib.COMPort) ConnectionManager.getModbusBus(PORT).port).getSerialSettings());

            Thread worker = new Thread(() -> SetSensorValues.updateSettings(fast, "2", sensor, null));
            worker.start();
            // Address 2 is reported as taken, so the update shows only this message and the
            // address stays 5.
            assertTrue(ProgramUnderTest.closeMessage().startsWith("A sensor with ModbusID 2 is already present"));
            worker.join(10000);
            assertEquals(5, ConnectionManager.getConnection(sensor).devAddress);
        } finally {
            // Puts back settings SS and address 1, so later tests find the sensor where
            // connectAndSelect(1) looks for it.
            updateSettings(SS, "1", sensor, "Yes", null, "Yes");
        }
        assertEquals(1, ConnectionManager.getConnection(sensor).devAddress);
    }

    @Test
    void virtualSensorTakesANewAddressInTheSettingsPanelOnlyWhenConfirmed() throws Exception {
        ProgramUnderTest.ui();
        // A virtual sensor at address 8 needs no serial device, so it can test the panel's
        // confirmation alone.
        SensorEntry se = ProgramUnderTest.addVirtualSensor(8);
        EventQueue.invokeAndWait(se::select);
        EventQueue.invokeAndWait(ProgramUnderTest.findButton(detailsTab(), JButton.class, "Change serial communication settings")::doClick);
        UpdateSerialSettingsPanel panel = ProgramUnderTest.awaitWindow(UpdateSerialSettingsPanel.class);
        JButton change = ProgramUnderTest.find(panel.getContentPane(), JButton.class).stream()
                .filter(b -> b.isShowing() && b.getText().equals("Change settings")).findFirst().orElseThrow();
        // The first text field of the panel is the address field.
        EventQueue.invokeAndWait(() -> ProgramUnderTest.find(panel.getContentPane(), JTextField.class).get(0).setText("9"));
        EventQueue.invokeLater(change::doClick);
        ProgramUnderTest.answer("No");
        // A re-enabled Change button marks the end of the declined update before its effects are
        // checked.
        ProgramUnderTest.await(change::isEnabled, "the update ends");
        assertTrue(panel.isDisplayable(), "a declined change keeps the panel open");
        assertEquals(8L, se.getSensor().getValue(Sensor.ValueID.device_address).asLong());

        // Repeats the change with address 9 still in the field, this time confirming it.
        EventQueue.invokeLater(change::doClick);
        ProgramUnderTest.answer("Yes");
        assertEquals("Modbus ID succesfully updated.", ProgramUnderTest.closeMessage());
        assertEquals(9L, se.getSensor().getValue(Sensor.ValueID.device_address).asLong());
        ProgramUnderTest.await(() -> !panel.isDisplayable(), "the panel closes");
    }

    @Test
    void calibrationDetailsAndReport() throws Exception {
        ProgramUnderTest.ui();
        connectAndSelect(1);
        TabCalibrationDetails tab = ProgramUnderTest.find(ProgramUnderTest.ui().getContentPane(), TabCalibrationDetails.class).get(0);
        List<String> shown = ProgramUnderTest.visibleTexts(tab);
        assertTrue(shown.containsAll(List.of("7.89", "15 MAR, 2026", "-1.2000e-06", "3.4000e-05", "9.9800e-01")), shown.toString());
        // The history table lists calibrations newest first, with the date in column 0 and the
        // sensitivity in column 1.
        JTable history = ProgramUnderTest.find(tab, JTable.class).get(0);
        assertEquals("10 MAR, 2025", history.getValueAt(0, 0));
        assertEquals("7.85", history.getValueAt(0, 1));
        assertEquals("05 MAR, 2024", history.getValueAt(1, 0));

        // The file name joins the model, the serial number and the report kind, like the sensor
        // details report.
        String report = export(ProgramUnderTest.findButton(tab, JButton.class, "Export calibration details"),
                folder.resolve("SR30-D1_serialNumber 5123_calibrationDetails.txt"));
        assertTrue(report.contains("Sensitivity:      7.89"), report);
        assertTrue(report.contains("Calibration date: 15 MAR, 2026"), report);
        assertTrue(report.contains("Coefficient a:    -1.2000e-06"), report);
        assertTrue(report.contains("10 MAR, 2025      7.85"), report);
    }
}
