package evnelia.app;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.SerialSettings;
import evnelia.front_back_end_communication.SensorOperations;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Starts the stand-in sensor (stubs/sensor.sh) and the program's main window once for all
 * tests, as EvneliaSensorManager does, and finds components and messages in it.
 */
final class ProgramUnderTest {

    static final String VIRTUAL_PORT = "ttyS0";
    static final String PORT = "ttySIM0";
    /** The stand-in's settings: a pty takes no parity. */
    static final SerialSettings SS = new SerialSettings(19200, 8, SerialSettings.PARITY_NONE, 1);

    private static UserInterface ui;

    /**
     * Synchronized and set only once: the script and the window start once per JVM, for whichever
     * test comes first. The hook stops the script when the JVM exits.
     */
    static synchronized UserInterface ui() throws Exception {
        if (ui == null) {
            new ProcessBuilder("bash", "stubs/sensor.sh", "start").inheritIO().start().waitFor();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    new ProcessBuilder("bash", "stubs/sensor.sh", "stop").start().waitFor();
                } catch (Exception e) {
                    // nothing left to stop
                }
            }));
            // waitFor waits only for the script. The device file, which is PORT under /dev, shows
            // that the port it sets up exists.
            if (!new File("/dev/ttySIM0").exists()) {
                throw new IllegalStateException("the stand-in sensor did not start (socat missing?)");
            }
            EventQueue.invokeAndWait(() -> {
                ui = new UserInterface();
                ui.setVisible(true);
            });
        }
        return ui;
    }

    /** Adds a Virtual SR30-D1 as the Connected sensors tab does. */
    static SensorEntry addVirtualSensor(int address) throws Exception {
        List<SerialSettings> ss = new ArrayList<>();
        // The virtual bus uses even parity, unlike SS.
        ss.add(new SerialSettings(19200, 8, SerialSettings.PARITY_EVEN, 1));
        EventQueue.invokeAndWait(() -> SensorOperations.connectVirtualbusSensor(VIRTUAL_PORT, ss, address));
        ArrayList<SensorEntry> entries = UserInterfaceManager.getSensorEntries();
        // Relies on the connect having added its row before invokeAndWait returns.
        return entries.get(entries.size() - 1);
    }

    /** Waits until the Connected sensors tab holds the given number of rows. */
    static ArrayList<SensorEntry> awaitEntries(int count) throws Exception {
        // Polls up to 200 × 100 ms, i.e. 20 s. The empty task that follows lets row updates
        // already queued on the event thread run first.
        for (int i = 0; i < 200 && UserInterfaceManager.getSensorEntries().size() != count; i++) {
            Thread.sleep(100);
        }
        EventQueue.invokeAndWait(() -> { });
        ArrayList<SensorEntry> entries = UserInterfaceManager.getSensorEntries();
        if (entries.size() != count) {
            throw new AssertionError("expected " + count + " sensors, got " + entries.size());
        }
        return entries;
    }

    /** Waits for the program's message dialog, closes it and returns its text. */
    static String closeMessage() throws Exception {
        return answer(null);
    }

    /** Waits for the program's message or question, presses the given button (null: closes it) and returns its text. */
    static String answer(String button) throws Exception {
        // 200 rounds of 100 ms, about 20 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<JOptionPane> panes = find((Container) w, JOptionPane.class);
                    if (!panes.isEmpty()) {
                        String text = String.valueOf(panes.get(0).getMessage());
                        // Checked before pressing so that a missing button fails with the dialog's
                        // text in the message.
                        if (button != null && find((Container) w, JButton.class).stream().noneMatch(b -> button.equals(b.getText()))) {
                            throw new AssertionError("no '" + button + "' to press on: " + text);
                        }
                        Thread.sleep(300);     // as a user would: a message closed at once can leave its caller waiting
                        EventQueue.invokeAndWait(button == null ? w::dispose : findButton((Container) w, JButton.class, button)::doClick);
                        // Gives the code that showed the dialog time to go on before the caller
                        // looks for the next one.
                        Thread.sleep(200);
                        return text;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message shown");
    }

    /** Waits for a showing window of the given type. */
    static <T extends Window> T awaitWindow(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The texts of the labels that are visible within root. */
    static List<String> visibleTexts(Container root) {
        // A hidden container hides its whole subtree. Only JLabel texts are collected, and they
        // may be null.
        List<String> texts = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (c.isVisible()) {
                if (c instanceof JLabel) {
                    texts.add(((JLabel) c).getText());
                } else if (c instanceof Container) {
                    texts.addAll(visibleTexts((Container) c));
                }
            }
        }
        return texts;
    }

    /** Waits up to ten seconds for a condition that the program meets in the background. */
    static void await(java.util.function.BooleanSupplier condition, String what) throws Exception {
        // 100 × 100 ms gives 10 s. The condition is checked once more after the loop, so one met
        // during the last sleep still passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not met: " + what);
        }
    }

    static void removeAllSensors() throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                EventQueue.invokeAndWait(w::dispose);     // what a failed test left open
            }
        }
        EventQueue.invokeAndWait(SensorOperations::disconnectAllSensors);
    }

    /**
     * Depth-first with parents before children. Matches nested inside matches are found too.
     * Callers use get(0), so this order decides which component they get.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    static <T extends javax.swing.AbstractButton> T findButton(Container root, Class<T> type, String text) {
        for (T b : find(root, type)) {
            // The first match in find's order wins, ignoring case.
            if (text.equalsIgnoreCase(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " '" + text + "'");
    }
}
