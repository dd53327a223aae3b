/*
 * Mirrors everything printed to System.out into a read-only text area and offers four checkboxes
 * that read and set the diagnostic verbosity flags held by UserInterfaceManager. The constructor
 * builds the components, centres the frame, sets its icon and only then installs the redirect, so
 * only output printed after construction appears in the window. The redirect sends each write both
 * to the stream that was System.out before and, decoded as UTF-8, to the text area on the Swing
 * event thread.
 */
package evnelia.app;

import evnelia.utils.HelperMethods;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * Console window: shows what the program prints to System.out from the moment it
 * is made, and switches the verbosity of the program's diagnostics.
 */
public class Console extends javax.swing.JFrame {

    public Console() {
        initComponents();
        setLocationRelativeTo(null);
        HelperMethods.setIcon(this);
        // Must run after initComponents, because each write appends to consoleTA, which
        // initComponents creates.
        redirectSystemOut();
    }

    /**
     * Copies everything printed to System.out into the text area; the original
     * System.out still receives it.
     */
    private void redirectSystemOut() {
        // Captured before System.setOut replaces it, so output still reaches the previous stream.
        // Each new Console wraps whatever System.out is current at that moment, so a second
        // Console would chain onto the first one's stream.
        final PrintStream original = System.out;
        OutputStream toTextArea = new OutputStream() {
            @Override
            public void write(int b) {
                // Single bytes go through the array overload so both destinations receive them the
                // same way.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                // The text is decoded now, before write returns, because the lambda runs later and
                // the caller's array may hold other bytes by then.
                final String text = new String(b, off, len, StandardCharsets.UTF_8);
                // Swing components are updated on the event dispatch thread; invokeLater lets any
                // thread print, and queued appends run in the order they were queued.
                SwingUtilities.invokeLater(() -> consoleTA.append(text));
            }
        };
        // Auto-flush is on, and the encoding is UTF-8 to match the decoding in write.
        System.setOut(new PrintStream(toTextArea, true, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        modbusIOCB = new JCheckBox();
        loggingCB = new JCheckBox();
        liveChartCB = new JCheckBox();
        sensorOperationsCB = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        consoleTA = new JTextArea();

        // Closing only hides the frame, so the redirect stays installed and text keeps
        // accumulating until the window is shown again.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Console");

        modbusIOCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        modbusIOCB.setText("Modbus I/O");
        // The checkbox takes the flag's value once, at construction; later changes to the flag
        // made elsewhere are not reflected here.
        modbusIOCB.setSelected(UserInterfaceManager.modbusIOVerbose);
        modbusIOCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                // The listener is added after setSelected, so the initial state does not call the
                // setter; every later toggle pushes the new state to UserInterfaceManager.
                UserInterfaceManager.setModbusIOVerbosity(modbusIOCB.isSelected());
            }
        });

        loggingCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        loggingCB.setText("Data logging");
        loggingCB.setSelected(UserInterfaceManager.loggingVerbose);
        loggingCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                UserInterfaceManager.setLoggingVerbosity(loggingCB.isSelected());
            }
        });

        liveChartCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        liveChartCB.setText("Live chart");
        liveChartCB.setSelected(UserInterfaceManager.liveGraphVerbose);
        liveChartCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                UserInterfaceManager.setLiveGraphVerbosity(liveChartCB.isSelected());
            }
        });

        sensorOperationsCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        sensorOperationsCB.setText("Sensor operations");
        sensorOperationsCB.setSelected(UserInterfaceManager.sensorOperationsVerbose);
        sensorOperationsCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                UserInterfaceManager.setSensorOperationsVerbosity(sensorOperationsCB.isSelected());
            }
        });

        // Not editable, so only redirected output changes the contents; rows and columns set the
        // preferred size that pack uses.
        consoleTA.setEditable(false);
        consoleTA.setFont(new java.awt.Font("Monospaced", 0, 11)); // NOI18N
        consoleTA.setRows(25);
        consoleTA.setColumns(90);
        jScrollPane1.setViewportView(consoleTA);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(modbusIOCB)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(loggingCB)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(liveChartCB)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(sensorOperationsCB))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(modbusIOCB)
                    .addComponent(loggingCB)
                    .addComponent(liveChartCB)
                    .addComponent(sensorOperationsCB))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame to its preferred size, about 25 rows by 90 columns of text, before the
        // constructor centres it; centring depends on this size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextArea consoleTA;
    private JScrollPane jScrollPane1;
    private JCheckBox liveChartCB;
    private JCheckBox loggingCB;
    private JCheckBox modbusIOCB;
    private JCheckBox sensorOperationsCB;
    // End of variables declaration//GEN-END:variables
}
