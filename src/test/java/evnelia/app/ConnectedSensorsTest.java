/*
 * Tests the Connected sensors tab and the live chart against the sensors behind PORT, connecting
 * them through SensorOperations as the tab's buttons do and reading the results back from rows,
 * tabs and dialogs. Calls into the program's UI run on the event thread via invokeAndWait, and the
 * test thread then waits with awaitEntries or closeMessage, because connecting and scanning finish
 * in the background. After each test, disconnect resets showAllSupportedSensors and removes all
 * sensors, so each test begins with an empty list. Addresses 1, 2 and 3 on PORT answer as an
 * SR30-D1, an SR20-D2 and a Si-RS485TC-T-MB, while virtual sensors are added on VIRTUAL_PORT.
 */
package evnelia.app;

import static evnelia.app.ProgramUnderTest.PORT;
import static evnelia.app.ProgramUnderTest.SS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evnelia.app.models.SensorEntry;
import evnelia.app.models.SensorEntrySmall;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.utils.HelperMethods;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jfree.chart.ChartPanel;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConnectedSensorsTest {

    @AfterEach
    void disconnect() throws Exception {
        // Reset here so that a test which sets the flag does not change what the following tests
        // can connect.
        UserInterfaceManager.showAllSupportedSensors = false;
        ProgramUnderTest.removeAllSensors();
    }

    static void connectManually(int address, String asType) throws Exception {
        // Runs the tab's manual-connect action with the shared settings SS on PORT; asType names
        // the type to connect as, and null leaves the type to the program.
        EventQueue.invokeAndWait(() -> SensorOperations.connectManuallyClicked(PORT, SS, address, false, asType));
    }

    static String rowText(SensorEntry se) {
        // Joins every label of the row in container order with " | ", giving for example "SR30-D1
        // | 5123 | ttySIM0 | Modbus address 1 | …".
        return ProgramUnderTest.find(se, JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining(" | "));
    }

    @Test
    void connectManuallyShowsTheSensorAndRefusesAnEmptyAddress() throws Exception {
        ProgramUnderTest.ui();
        SerialSettings even = new SerialSettings(19200, 8, SerialSettings.PARITY_EVEN, 1);
        // The pty refuses even parity, so this attempt must end in the failure message and add no
        // row.
        EventQueue.invokeAndWait(() -> SensorOperations.connectManuallyClicked(PORT, even, 1, false, null));
        String refused = ProgramUnderTest.closeMessage();     // a pty takes no parity; the port is closed again
        assertTrue(refused.contains("Failed to set serial settings"), refused);
        connectManually(1, null);
        SensorEntry se = ProgramUnderTest.awaitEntries(1).get(0);
        // Waiting past one refresh makes the row show values actually read from the sensor.
        Thread.sleep(1500);     // the rows are refreshed each second
        String row = rowText(se);
        assertTrue(row.startsWith("SR30-D1 | 5123 | ttySIM0 | Modbus address 1 | "), row);
        // The fifth field is the irradiance, and its first word is the number; it must lie between
        // 399 and 501.
        float irradiance = Float.parseFloat(row.split(" \\| ")[4].split(" ")[0]);
        assertTrue(irradiance >= 399 && irradiance <= 501, row);
        assertTrue(row.endsWith("23.10 \u00b0C"), row);

        connectManually(9, null);
        // Nothing answers at address 9, so the not-found message must appear; the short wait gives
        // a wrongly added row time to show before the count is checked.
        assertTrue(ProgramUnderTest.closeMessage().contains("The sensor you were looking for was not found."));
        Thread.sleep(500);
        assertEquals(1, UserInterfaceManager.getSensorEntries().size());
    }

    @Test
    void scanAddsTheSensorsInTheRangeAndCancelStopsIt() throws Exception {
        ProgramUnderTest.ui();
        CompletableFuture<int[]> done = new CompletableFuture<>();
        // Scans addresses 1 to 5 with SS only; the callback receives the number of sensors added
        // and whether the scan was aborted, and completes the future this thread waits on for up
        // to 60 seconds.
        EventQueue.invokeAndWait(() -> SensorOperations.scanForSensorsClicked(PORT, List.of(SS), 1, 5, false, null,
                (added, aborted) -> done.complete(new int[]{added, aborted ? 1 : 0})));
        assertEquals(3, done.get(60, TimeUnit.SECONDS)[0]);
        ArrayList<SensorEntry> entries = ProgramUnderTest.awaitEntries(3);
        // the PV reference cell at 3 reports its type where the program looks for it, so auto-detect adds it too
        assertEquals(List.of("SR30-D1", "SR20-D2", "Si-RS485TC-T-MB"),
                entries.stream().map(se -> se.getSensor().getType()).collect(Collectors.toList()));

        CompletableFuture<int[]> cancelled = new CompletableFuture<>();
        // Addresses 6 to 247 hold no sensor, so this scan runs long enough to be cancelled.
        EventQueue.invokeAndWait(() -> SensorOperations.scanForSensorsClicked(PORT, List.of(SS), 6, 247, false, null,
                (added, aborted) -> cancelled.complete(new int[]{added, aborted ? 1 : 0})));
        // Gives the scan time to show its WaitPanel before Cancel is looked for.
        Thread.sleep(1000);
        EventQueue.invokeAndWait(() -> {
            // The test holds no reference to the WaitPanel, so every window is searched for a
            // showing one.
            for (Window w : Window.getWindows()) {
                if (w instanceof WaitPanel && w.isShowing()) {
                    ProgramUnderTest.findButton((WaitPanel) w, JButton.class, "Cancel").doClick();
                }
            }
        });
        int[] result = cancelled.get(10, TimeUnit.SECONDS);
        // The scan must report itself aborted with no sensors added.
        assertEquals(1, result[1]);
        assertEquals(0, result[0]);
    }

    @Test
    void selectingARowShowsItsDetailsAndDisconnectRenumbers() throws Exception {
        UserInterface ui = ProgramUnderTest.ui();
        connectManually(1, null);
        ProgramUnderTest.awaitEntries(1);
        connectManually(2, null);
        ArrayList<SensorEntry> entries = ProgramUnderTest.awaitEntries(2);
        TabSensorDetails details = ProgramUnderTest.find(ui.getContentPane(), TabSensorDetails.class).get(0);
        TabCalibrationDetails calibration = ProgramUnderTest.find(ui.getContentPane(), TabCalibrationDetails.class).get(0);

        // Selecting the second row must update both the details tab and the calibration tab.
        EventQueue.invokeAndWait(() -> entries.get(1).select());
        assertEquals("SR20-D2", details.getSelectedSensor().getType());
        assertEquals("SR20-D2", calibration.getSelectedSensor().getType());

        // Removing the first row moves the SR20-D2 to list index 0; its radio button shows the
        // number one higher, "1".
        EventQueue.invokeAndWait(() -> UserInterfaceManager.removeSensor(0));
        SensorEntry left = ProgramUnderTest.awaitEntries(1).get(0);
        assertEquals(0, left.getListIndex());
        assertTrue(rowText(left).startsWith("SR20-D2"));
        assertEquals("1", ProgramUnderTest.find(left, javax.swing.JRadioButton.class).get(0).getText());
        assertEquals("SR20-D2", details.getSelectedSensor().getType());

        // Refreshing the ports must disconnect every sensor and fill the port boxes with both
        // ports.
        EventQueue.invokeAndWait(Connections::updatePorts);
        assertTrue(UserInterfaceManager.getSensorEntries().isEmpty());
        TabConnectedSensors connected = ProgramUnderTest.find(ui.getContentPane(), TabConnectedSensors.class).get(0);
        List<String> listed = new ArrayList<>();
        for (JComboBox<?> box : ProgramUnderTest.find(connected, JComboBox.class)) {
            for (int i = 0; i < box.getItemCount(); i++) {
                listed.add(String.valueOf(box.getItemAt(i)));
            }
        }
        assertTrue(listed.containsAll(List.of("ttySIM0", "ttyS0")), listed.toString());
    }

    @Test
    void liveChartPlotsTheSensorsAndPausesAndResumes() throws Exception {
        UserInterface ui = ProgramUnderTest.ui();
        connectManually(1, null);
        ProgramUnderTest.awaitEntries(1);
        // A virtual SR30-D1 at address 7 gives the chart a second sensor.
        ProgramUnderTest.addVirtualSensor(7);
        ArrayList<SensorEntrySmall> small = UserInterfaceManager.getSensorEntriesSmall();
        // Only the entries at even indexes, the live chart's copies, are ticked, which must give
        // exactly two plotted series.
        for (int i = 0; i < small.size(); i += 2) {
            small.get(i).getCheckBox().setSelected(true);    // the LIVE_CHART copies
        }
        TabLiveChart tab = ProgramUnderTest.find(ui.getContentPane(), TabLiveChart.class).get(0);
        // Threads alive before the chart starts are recorded so that newChartThreads can pick out
        // the thread this chart starts.
        Set<Thread> charts = Thread.getAllStackTraces().keySet();     // the chart shown while none runs
        EventQueue.invokeAndWait(() -> ProgramUnderTest.findButton(tab, JButton.class, "Start Live Chart").doClick());
        try {
            assertTrue(tab.isLiveChartActive());
            Thread.sleep(3500);
            TimeSeriesCollection data = (TimeSeriesCollection) ProgramUnderTest.find(tab, ChartPanel.class).get(0)
                    .getChart().getXYPlot().getDataset();
            assertEquals(2, data.getSeriesCount());
            assertTrue(data.getSeries(0).getItemCount() >= 2);
            // The first series is the SR30-D1, whose irradiance must be above 390.
            assertTrue(data.getSeries(0).getDataItem(0).getValue().doubleValue() > 390);
            double virtual = data.getSeries(1).getDataItem(0).getValue().doubleValue();
            // The second series is the virtual sensor, whose plotted value must lie strictly
            // between 0 and 1.
            assertTrue(virtual > 0 && virtual < 1, "the live chart plots a random value for a virtual sensor: " + virtual);

            JButton pause = ProgramUnderTest.findButton(tab, JButton.class, "Pause");
            EventQueue.invokeAndWait(pause::doClick);
            assertFalse(tab.isLiveChartActive());
            assertEquals("Resume", pause.getText());
            EventQueue.invokeAndWait(pause::doClick);
            assertTrue(tab.isLiveChartActive());

            @SuppressWarnings("unchecked")
            JComboBox<String> interval = ProgramUnderTest.find(tab, JComboBox.class).get(0);
            EventQueue.invokeAndWait(() -> {
                // The click toggles averaging, and the assertion below shows it was on before.
                interval.setSelectedItem("2 seconds");
                ProgramUnderTest.findButton(tab, javax.swing.JCheckBox.class, "Average over interval").doClick();
            });
            assertFalse(tab.averagingEnabled());
            int before = data.getSeries(0).getItemCount();
            // 4.5 seconds spans at least two 2-second intervals, so new points must have arrived.
            Thread.sleep(4500);
            assertTrue(data.getSeries(0).getItemCount() > before);
            EventQueue.invokeAndWait(pause::doClick);
            // After the second pause the chart's thread must be blocked in WAITING rather than
            // ended.
            ProgramUnderTest.await(() -> newChartThreads(charts).allMatch(t -> t.getState() == Thread.State.WAITING), "the chart pauses");
        } finally {
            // Stopped in finally so a failing assertion does not leave the chart running into the
            // next test.
            EventQueue.invokeAndWait(tab::stopLiveChart);
        }
        // Clearing the paused chart must end its thread.
        ProgramUnderTest.await(() -> newChartThreads(charts).count() == 0, "the paused chart's thread ends when cleared");
    }

    static Stream<Thread> newChartThreads(Set<Thread> before) {
        // Matches threads by the name "LiveChartThread" and drops any that already existed in the
        // earlier snapshot.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("LiveChartThread") && !before.contains(t));
    }

    @Test
    void unknownSensorsKeepDistinctNames() throws Exception {
        ProgramUnderTest.ui();
        List<Sensor> sensors = new ArrayList<>();
        // Three virtual sensors at addresses 31 to 33.
        for (int address = 31; address <= 33; address++) {
            sensors.add(ProgramUnderTest.addVirtualSensor(address).getSensor());
        }
        List<String> names = new ArrayList<>();
        // The names of the first two sensors are taken while their type is empty.
        for (Sensor sensor : sensors.subList(0, 2)) {
            sensor.type = "";       // as an empty sensor_type written in the Registers window
            names.add(HelperMethods.getSensorName(sensor));
        }
        // Removing the first sensor frees its name; the third sensor, emptied afterwards, must
        // still not receive the second sensor's name.
        EventQueue.invokeAndWait(() -> UserInterfaceManager.removeSensor(0));
        sensors.get(2).type = "";
        assertFalse(HelperMethods.getSensorName(sensors.get(2)).equals(names.get(1)), names.toString());
    }

    @Test
    void pvSensorShowsIrradianceAndTemperature() throws Exception {
        ProgramUnderTest.ui();
        UserInterfaceManager.showAllSupportedSensors = true;    // as after the power-user password
        // Connects at address 3 with the type named explicitly instead of leaving it to detection.
        connectManually(3, "Si-RS485TC-T-MB");
        Sensor pv = ProgramUnderTest.awaitEntries(1).get(0).getSensor();
        assertEquals("Si-RS485TC-T-MB", pv.getType());
        // The connection must keep device address 3.
        assertEquals(3, ConnectionManager.getConnection((ModbusSensor) pv).devAddress);
        assertEquals(812.5f, pv.getValue(Sensor.ValueID.irradiance).asFloat(), 0.01f);
        assertEquals(31.5f, pv.getValue(Sensor.ValueID.temperature).asFloat(), 0.01f);
        assertEquals(SS, pv.getValue(Sensor.ValueID.serial_settings).asType());
    }
}
