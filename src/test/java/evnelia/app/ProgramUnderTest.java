package evnelia.app;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.SerialSettings;
import evnelia.front_back_end_communication.SensorOperations;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program's main window once for all tests, as EvneliaSensorManager does,
 * and finds components in it.
 */
final class ProgramUnderTest {

    static final String VIRTUAL_PORT = "ttyS0";

    private static UserInterface ui;

    static synchronized UserInterface ui() throws Exception {
        if (ui == null) {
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
        ss.add(new SerialSettings(19200, 8, SerialSettings.PARITY_EVEN, 1));
        EventQueue.invokeAndWait(() -> SensorOperations.connectVirtualbusSensor(VIRTUAL_PORT, ss, address));
        ArrayList<SensorEntry> entries = UserInterfaceManager.getSensorEntries();
        return entries.get(entries.size() - 1);
    }

    static void removeAllSensors() throws Exception {
        EventQueue.invokeAndWait(SensorOperations::disconnectAllSensors);
    }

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
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " '" + text + "'");
    }
}
