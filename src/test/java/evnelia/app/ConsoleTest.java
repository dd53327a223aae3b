/*
 * Checks that the Console window logs the removal of a sensor once its Sensor operations box is
 * ticked. The console is created and ticked on the event thread, a virtual sensor is added and
 * then removed, and an empty event-thread task lets queued text land before the area is read.
 * Verbosity is switched off in finally so later tests run without it.
 */
package evnelia.app;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class ConsoleTest {

    @Test
    void showsSensorOperationsWhenSwitchedOn() throws Exception {
        ProgramUnderTest.ui();
        Console[] console = new Console[1];
        EventQueue.invokeAndWait(() -> {
            console[0] = new Console();
            ProgramUnderTest.findButton(console[0].getContentPane(), JCheckBox.class, "Sensor operations").doClick();
        });
        try {
            ProgramUnderTest.addVirtualSensor(21);
            EventQueue.invokeAndWait(() -> UserInterfaceManager.removeSensor(UserInterfaceManager.getSensorEntries().size() - 1));
            EventQueue.invokeAndWait(() -> { });
            String text = ProgramUnderTest.find(console[0].getContentPane(), JTextArea.class).get(0).getText();
            assertTrue(text.contains("Removing sensor: "), text);
        } finally {
            EventQueue.invokeAndWait(() -> UserInterfaceManager.setSensorOperationsVerbosity(false));
        }
    }
}
