package evnelia.app;

import java.awt.EventQueue;

/**
 * Start class of the Evnelia Sensor Manager.
 */
public class EvneliaSensorManager {

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> new UserInterface().setVisible(true));
    }
}
