/*
 * Drives the Advanced sensor settings window against a sensor connected through
 * SensorDetailsTest.connectAndSelect, with each test opening a fresh AdvancedSettingsPanel over
 * the sensor entries connected at that moment. behindThePassword starts the shared main window and
 * marks the power-user password as given. close clears that flag, disposes the panel and
 * disconnects all sensors, so every test begins with no password and no sensors. Tests that change
 * the sensor write the earlier values back in a finally block, because later tests talk to the
 * same sensor and expect its original values. Clicks that bring up a modal dialog are queued with
 * invokeLater, which leaves the test thread free to find and close that dialog through
 * ProgramUnderTest.
 */
package evnelia.app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.Sensor;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.PasswordCache;

import java.awt.EventQueue;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Advanced > Advanced sensor settings; the jobs behind the power-user password begin behind it. */
class AdvancedSettingsTest {

    /**
     * Set by open() on the event thread; it stays null in a test that fails before opening, which
     * close() checks before disposing.
     */
    private AdvancedSettingsPanel panel;

    @BeforeEach
    void behindThePassword() throws Exception {
        // The main window and the sensor behind the port are started once for the whole run; later
        // calls return the same window.
        ProgramUnderTest.ui();
        PasswordCache.setCorrectPasswordGiven(true);
    }

    @AfterEach
    void close() throws Exception {
        // Cleared first, so the next test starts without the password even if disposing or
        // disconnecting below throws.
        PasswordCache.setCorrectPasswordGiven(false);
        if (panel != null) {
            EventQueue.invokeAndWait(panel::dispose);
        }
        // Also disposes any dialog a failed test left open before it disconnects the sensors.
        ProgramUnderTest.removeAllSensors();
    }

    void open() throws Exception {
        // Built on the event thread; the panel receives the entries connected at this moment, so
        // sensors must be connected before open() is called.
        EventQueue.invokeAndWait(() -> panel = new AdvancedSettingsPanel(UserInterfaceManager.getSensorEntries()));
    }

    void click(String button) throws Exception {
        JButton b = ProgramUnderTest.findButton(panel.getContentPane(), JButton.class, button);
        // Queued rather than waited on: the click can show a modal message, and invokeAndWait
        // would block until it closed, while only this thread closes it.
        EventQueue.invokeLater(b::doClick);
    }

    @Test
    void heaterFanDefaultsResistanceCheckAndRestart() throws Exception {
        Sensor sensor = SensorDetailsTest.connectAndSelect(1).getSensor();
        open();
        JCheckBox heater = ProgramUnderTest.findButton(panel.getContentPane(), JCheckBox.class, "Heater on by default");
        // invokeAndWait ensures the tick has been handled before the value is read back from the
        // sensor.
        EventQueue.invokeAndWait(heater::doClick);
        try {
            // Clearing the cache makes the next reads go to the sensor instead of returning a
            // value already held.
            sensor.clearCache();
            assertTrue(GetSensorValues.isHeaterFanDefaultOn(sensor, 7));
            assertFalse(GetSensorValues.isHeaterFanDefaultOn(sensor, 8));
        } finally {
            // Unticking in finally restores the default even when an assertion above fails.
            EventQueue.invokeAndWait(heater::doClick);
        }
        sensor.clearCache();
        assertFalse(GetSensorValues.isHeaterFanDefaultOn(sensor, 7));

        click("Perform resistance check");
        assertEquals("Resistance self-check performed succesfully.", ProgramUnderTest.closeMessage());
        // The label is filled in the background after the message closes, so it is polled until it
        // shows 123.4.
        ProgramUnderTest.await(() -> "123.4".equals(panel.resistance.getText()), "the resistance shows 123.4");

        click("Restart sensor");
        assertEquals("Sensor restarted succesfully.", ProgramUnderTest.closeMessage());
        // The restart takes time, so the working mode is polled until it is back at 3; the sensor
        // must then still answer.
        ProgramUnderTest.await(() -> GetSensorValues.getWorkingMode((ADCSensor) sensor) == 3, "the working mode is restored");
        assertTrue(ConnectionManager.isSensorAlive(sensor));
    }

    @Test
    void updateCalibrationWritesTheSensorAndShiftsTheHistory() throws Exception {
        Sensor sensor = SensorDetailsTest.connectAndSelect(1).getSensor();
        // Saved before any change so the finally block can write the same history back.
        Sensor.CalibrationHistoryEntry[] history = sensor.getValue(Sensor.ValueID.calibration_history).asType();
        open();
        try {
            click("Update calibration details");
            UpdateCalibrationPanel update = ProgramUnderTest.awaitWindow(UpdateCalibrationPanel.class);
            List<JTextField> fields = ProgramUnderTest.find(update.getContentPane(), JTextField.class);
            // find returns fields in container order, so they are sorted by screen position, top
            // first: index 0 is the sensitivity and index 1 the date; the window must be showing
            // for getLocationOnScreen, which awaitWindow ensures.
            fields.sort(Comparator.comparingInt(f -> f.getLocationOnScreen().y));
            EventQueue.invokeAndWait(() -> {
                fields.get(0).setText("8.12");
                fields.get(1).setText("2026-12-01");
            });
            EventQueue.invokeLater(ProgramUnderTest.findButton(update.getContentPane(), JButton.class, "Save calibration")::doClick);
            // The question must offer Yes and quote the new sensitivity; answering Yes lets the
            // write go ahead.
            assertTrue(ProgramUnderTest.answer("Yes").contains("New sensitivity: 8.12"));
            assertEquals("Calibration details updated successfully", ProgramUnderTest.closeMessage());
            EventQueue.invokeAndWait(update::dispose);

            sensor.clearCache();
            assertEquals(8.12f, sensor.getValue(Sensor.ValueID.sensitivity).asFloat(), 0.001f);
            assertEquals("2026-12-01", sensor.getValue(Sensor.ValueID.calibration_date).asString());
            TabCalibrationDetails tab = ProgramUnderTest.find(ProgramUnderTest.ui().getContentPane(), TabCalibrationDetails.class).get(0);
            // An empty task waits until updates already queued on the event thread, such as the
            // tab refresh, have run.
            EventQueue.invokeAndWait(() -> { });
            List<String> shown = ProgramUnderTest.visibleTexts(tab);
            assertTrue(shown.containsAll(List.of("8.12", "01 DEC, 2026")), shown.toString());
            JTable table = ProgramUnderTest.find(tab, JTable.class).get(0);
            // The new date takes the first history row and the two earlier entries each move down
            // one row.
            assertEquals("01 DEC, 2026", table.getValueAt(0, 0));
            assertEquals("10 MAR, 2025", table.getValueAt(1, 0));
            assertEquals("05 MAR, 2024", table.getValueAt(2, 0));
        } finally {
            // Restores the history, a sensitivity of 7.89 and a date of 2026-03-15, which other
            // tests expect.
            SetSensorValues.setSensorCalibrationHistory(sensor, Sensor.ValueID.calibration_history, history);
            SetSensorValues.setSensorValue(sensor, Sensor.ValueID.sensitivity, 7.89f);
            SetSensorValues.setSensorValue(sensor, Sensor.ValueID.calibration_date, "2026-03-15");
        }
    }

    @Test
    void analogueOutputLimitsOnlyForASensorThatHasThem() throws Exception {
        // The SR20-D2 at address 2 is connected first, so it is index 0 in the panel's sensor box;
        // connecting address 1 then selects the SR30-D1.
        Sensor sr20 = SensorDetailsTest.connectAndSelect(2).getSensor();
        SensorDetailsTest.connectAndSelect(1);
        open();
        JButton analogue = ProgramUnderTest.findButton(panel.getContentPane(), JButton.class, "Change analogue output settings");
        @SuppressWarnings("unchecked")
        JComboBox<String> sensors = ProgramUnderTest.find(panel.getContentPane(), JComboBox.class).get(0);
        // Index 1 is the SR30-D1, for which the button must be disabled.
        EventQueue.invokeAndWait(() -> sensors.setSelectedIndex(1));
        assertFalse(analogue.isEnabled(), "the SR30-D1 has no analogue output");
        EventQueue.invokeAndWait(() -> sensors.setSelectedIndex(0));
        assertTrue(analogue.isEnabled());
        try {
            EventQueue.invokeLater(analogue::doClick);
            AnalogueOutputSettingsPanel settings = ProgramUnderTest.awaitWindow(AnalogueOutputSettingsPanel.class);
            List<JTextField> fields = ProgramUnderTest.find(settings.getContentPane(), JTextField.class);
            // Sorted top first: index 0 is the low level and index 1 the high level.
            fields.sort(Comparator.comparingInt(f -> f.getLocationOnScreen().y));
            EventQueue.invokeAndWait(() -> {
                fields.get(0).setText("10");
                fields.get(1).setText("1500");
            });
            EventQueue.invokeLater(ProgramUnderTest.findButton(settings.getContentPane(), JButton.class, "Save settings")::doClick);
            assertTrue(ProgramUnderTest.closeMessage().contains("New signal at high level: 1500"));
            sr20.clearCache();
            // The limits read back as two longs, low level then high level.
            assertArrayEquals(new long[]{10, 1500}, (long[]) sr20.getValue(Sensor.ValueID.analog_output_limits).asType());
        } finally {
            // Restores the limits 0 and 1600 whatever happened above.
            SetSensorValues.setSensorValue(sr20, Sensor.ValueID.analog_output_limits, new long[]{0, 1600});
        }
    }
}
