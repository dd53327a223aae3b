/*
 * Drives the Registers window and the About screen. The registers test connects the SR20-D2 and
 * the SR30-D1 and checks that Registers asks for the password and opens nothing when it is
 * cancelled. It then sets the password flag and works through per-sensor auto-update, filtering,
 * sorting, editing one register, dumping every register to CSV in a temporary user.dir and
 * uploading that dump again. Register values are read and written directly on the connection's
 * ModbusBus, both to confirm what the window wrote and to put register 9 back to 100. close clears
 * the password flag and disconnects all sensors after each test.
 */
package evnelia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.ModbusBus;
import evnelia.commlib.ModbusConnection;
import evnelia.utils.PasswordCache;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Advanced > Registers, and About; the jobs behind the power-user password begin behind it. */
class RegistersTest {

    /**
     * JUnit supplies a fresh folder for each test and deletes it afterwards.
     */
    @TempDir
    Path folder;

    @AfterEach
    void close() throws Exception {
        PasswordCache.setCorrectPasswordGiven(false);
        ProgramUnderTest.removeAllSensors();
    }

    /** The register rows that the window shows, top to bottom, each as the texts of its labels. */
    static List<List<String>> shownRegisters(RegisterPanel panel) throws Exception {
        // The scroll pane's view is a panel with one child panel per register row.
        JPanel list = (JPanel) ProgramUnderTest.find(panel.getContentPane(), JScrollPane.class).get(0).getViewport().getView();
        List<Component> rows = new ArrayList<>();
        EventQueue.invokeAndWait(() -> {
            // Laid out first so each row's Y matches the current sort and filter before the rows
            // are ordered by it.
            list.doLayout();
            rows.addAll(List.of(list.getComponents()));
        });
        rows.sort(Comparator.comparingInt(Component::getY));
        return rows.stream().map(row -> ProgramUnderTest.visibleTexts((JPanel) row)).collect(Collectors.toList());
    }

    static JPanel registerRow(RegisterPanel panel, String regId) throws Exception {
        JPanel list = (JPanel) ProgramUnderTest.find(panel.getContentPane(), JScrollPane.class).get(0).getViewport().getView();
        for (Component row : list.getComponents()) {
            // A row matches when any of its visible labels equals the register id.
            if (ProgramUnderTest.visibleTexts((JPanel) row).contains(regId)) {
                return (JPanel) row;
            }
        }
        // The failure message lists every row shown.
        throw new AssertionError(regId + " not in " + shownRegisters(panel));
    }

    /** Whether this process holds the file open. */
    static boolean isOpen(File file) {
        // Each entry in /proc/self/fd is a symbolic link to a file this process holds open, so
        // this works only on Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath())) {
                    return true;
                }
            } catch (java.io.IOException closedMeanwhile) {
                // not open any more
            }
        }
        return false;
    }

    static void click(Component c) {
        // Queued because the click opens the edit window; the event is a single click at (5, 5)
        // inside the row.
        EventQueue.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }

    @Test
    void registersAreListedSortedFilteredEditedDumpedAndUploaded() throws Exception {
        UserInterface ui = ProgramUnderTest.ui();
        SensorEntry sr20 = SensorDetailsTest.connectAndSelect(2);
        SensorEntry sr30 = SensorDetailsTest.connectAndSelect(1);
        ModbusConnection mbc = evnelia.commlib.ConnectionManager.getConnection((evnelia.commlib.ModbusSensor) sr30.getSensor());
        // Reads two U16 registers starting at 61 directly on the bus and expects 0x1005 and 3,
        // which shows the connection works before the window is used.
        assertEquals(List.of(0x1005L, 3L), mbc.bus.readRegisterRange(mbc.devAddress, 61,
                new ModbusBus.DataType[]{ModbusBus.DataType.U16, ModbusBus.DataType.U16}));
        // Searches every menu of the menu bar for the Registers item and clicks it.
        Runnable openRegisters = () -> {
            for (int i = 0; i < ui.getJMenuBar().getMenuCount(); i++) {
                JMenu menu = ui.getJMenuBar().getMenu(i);
                for (Component item : menu.getMenuComponents()) {
                    if (item instanceof JMenuItem && "Registers".equals(((JMenuItem) item).getText())) {
                        ((JMenuItem) item).doClick();
                    }
                }
            }
        };
        EventQueue.invokeLater(openRegisters);
        // Without the flag the item asks for the password; after Cancel no Registers window may
        // appear within a second.
        ProgramUnderTest.answer("Cancel");      // the password question
        Thread.sleep(1000);
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof RegisterPanel && w.isShowing()));
        PasswordCache.setCorrectPasswordGiven(true);
        // With the flag set no question is expected, so waiting on the event thread cannot block.
        EventQueue.invokeAndWait(openRegisters);
        RegisterPanel panel = ProgramUnderTest.awaitWindow(RegisterPanel.class);
        @SuppressWarnings("unchecked")
        JComboBox<String> sensors = ProgramUnderTest.find(panel.getContentPane(), JComboBox.class).get(0);
        // Index 1 is the SR30-D1, connected second.
        EventQueue.invokeAndWait(() -> sensors.setSelectedIndex(1));
        JCheckBox autoUpdate = ProgramUnderTest.findButton(panel.getContentPane(), JCheckBox.class, "Toggle auto-update on/off ");
        EventQueue.invokeAndWait(autoUpdate::doClick);
        assertTrue(sr30.getAutoUpdateRegisters());
        assertFalse(sr20.getAutoUpdateRegisters());
        EventQueue.invokeAndWait(() -> sensors.setSelectedIndex(0));
        // Auto-update is kept per sensor: the SR20-D2 shows unticked and the SR30-D1 ticked again.
        assertFalse(autoUpdate.isSelected(), "auto-update is kept per sensor");
        EventQueue.invokeAndWait(() -> sensors.setSelectedIndex(1));
        assertTrue(autoUpdate.isSelected());

        // Called directly so values are filled in without relying on the timer or on window focus.
        EventQueue.invokeAndWait(panel::updateRegisterValues);     // as the program does each second while the window has focus
        assertTrue(ProgramUnderTest.visibleTexts(registerRow(panel, "serial_number")).contains("5123"));
        assertTrue(ProgramUnderTest.visibleTexts(registerRow(panel, "scaling_factor_temperature")).contains("100"));
        int all = shownRegisters(panel).size();
        EventQueue.invokeAndWait(ProgramUnderTest.findButton(panel.getContentPane(), JCheckBox.class, "Hide empty registers")::doClick);
        List<List<String>> filled = shownRegisters(panel);
        // Hiding empty registers must drop rows, among them raw_sensor_signal.
        assertTrue(filled.size() < all && filled.stream().noneMatch(row -> row.contains("raw_sensor_signal")));
        @SuppressWarnings("unchecked")
        JComboBox<String> sort = ProgramUnderTest.find(panel.getContentPane(), JComboBox.class).get(1);
        EventQueue.invokeAndWait(() -> sort.setSelectedItem("Register address (descending)"));
        // The second label of each row is its address; the list must equal itself sorted in
        // descending order.
        List<Integer> addresses = shownRegisters(panel).stream().map(row -> Integer.parseInt(row.get(1))).collect(Collectors.toList());
        assertEquals(addresses.stream().sorted((a, b) -> b - a).collect(Collectors.toList()), addresses);

        try {
            click(registerRow(panel, "scaling_factor_temperature"));
            UpdateRegisterPanel edit = ProgramUnderTest.awaitWindow(UpdateRegisterPanel.class);
            JTextField newValue = ProgramUnderTest.find(edit.getContentPane(), JTextField.class).get(0);
            JButton save = ProgramUnderTest.findButton(edit.getContentPane(), JButton.class, "Save");
            EventQueue.invokeAndWait(() -> {
                newValue.setText("12x");
                save.doClick();     // refused: no question is asked
            });
            EventQueue.invokeAndWait(() -> newValue.setText("1000"));
            // Queued so that the Yes question and the success message can be handled here.
            EventQueue.invokeLater(save::doClick);
            assertTrue(ProgramUnderTest.answer("Yes").startsWith("Would you like to write 1000 to register scaling_factor_temperature"));
            assertTrue(ProgramUnderTest.closeMessage().startsWith("Written 1000"));
            // scaling_factor_temperature is register 9; reading it from the bus confirms the write
            // reached the sensor.
            assertEquals(1000L, mbc.bus.readRegister(mbc.devAddress, 9, ModbusBus.DataType.U16));
            EventQueue.invokeAndWait(edit::dispose);

            String userDir = System.getProperty("user.dir");
            // The dump is written into user.dir, which points at the temporary folder only for
            // this step and is restored in finally.
            System.setProperty("user.dir", folder.toString());
            try {
                EventQueue.invokeLater(ProgramUnderTest.findButton(panel.getContentPane(), JButton.class, "Create register data dump ")::doClick);
                ProgramUnderTest.answer("Yes");
                // Yes confirms the dump, and the following question is answered No.
                ProgramUnderTest.answer("No");
            } finally {
                System.setProperty("user.dir", userDir);
            }
            // The file name is built from the type and the serial number 5123.
            File dump = folder.resolve("SR30-D1_serialNumber 5123_register data dump.csv").toFile();
            // A row holds name, address, data type, value and value class, here with the value
            // 1000 written above.
            assertTrue(Files.readString(dump.toPath()).contains("scaling_factor_temperature,9,U16,1000,Long"));

            // Register 9 is set back to 100 so the upload has a value to change to 1000.
            mbc.bus.writeRegister(mbc.devAddress, 9, ModbusBus.DataType.U16, 100L);
            EventQueue.invokeLater(ProgramUnderTest.findButton(panel.getContentPane(), JButton.class, "Upload register data dump to selected sensor ")::doClick);
            ProgramUnderTest.answer("Yes");
            JFileChooser chooser = null;
            // The file chooser sits inside a dialog, so each showing dialog is searched ten times
            // a second for up to ten seconds.
            for (int i = 0; i < 100 && chooser == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !ProgramUnderTest.find((JDialog) w, JFileChooser.class).isEmpty()) {
                        chooser = ProgramUnderTest.find((JDialog) w, JFileChooser.class).get(0);
                    }
                }
            }
            JFileChooser open = chooser;
            // Runs on the event thread; queued because approving starts the upload, which shows a
            // message.
            EventQueue.invokeLater(() -> {
                open.setSelectedFile(dump);
                open.approveSelection();
            });
            ProgramUnderTest.closeMessage();
            assertEquals(1000L, mbc.bus.readRegister(mbc.devAddress, 9, ModbusBus.DataType.U16));
            // After the upload the dump file must no longer be held open by this process.
            ProgramUnderTest.await(() -> !isOpen(dump), "the dump is closed after the upload");
        } finally {
            // Register 9 goes back to 100 whatever happened above.
            mbc.bus.writeRegister(mbc.devAddress, 9, ModbusBus.DataType.U16, 100L);
            EventQueue.invokeAndWait(panel::dispose);
        }
    }

    @Test
    void aboutShowsTheVersionAndTheSupportedSensors() throws Exception {
        UserInterface ui = ProgramUnderTest.ui();
        // Built on the event thread; awaitWindow then picks up the screen once it is showing.
        EventQueue.invokeLater(() -> new AboutScreen(ui, true));
        AboutScreen about = ProgramUnderTest.awaitWindow(AboutScreen.class);
        try {
            List<String> texts = ProgramUnderTest.visibleTexts(about.getContentPane());
            assertTrue(texts.contains("Version v2222"), texts.toString());
            String sensors = texts.stream().filter(t -> t != null && t.contains("Supported sensors:")).findFirst().orElseThrow();
            assertTrue(sensors.contains("<li>SR30-D1</li>") && sensors.contains("<li>SR20-D2</li>"), sensors);
            // The PV cell's type must be missing, since showAllSupportedSensors is not set here.
            assertFalse(sensors.contains("Si-RS485TC-T-MB"), "non-Evnelia sensors only after Show all supported sensors");
        } finally {
            EventQueue.invokeAndWait(about::dispose);
        }
    }
}
