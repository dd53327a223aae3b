/*
 * Builds a Swing panel for finding and attaching sensors over serial ports, with a two-tab form on
 * the left and a scrollable list of attached sensors on the right. The "Scanning" tab reads a
 * device address range, a port and line settings, any of which may be "unknown". checkUnknownTypes
 * and GUISerialSettings turn those settings into a list of SerialSettings, and the search goes to
 * SensorOperations, whose callback reports the outcome in a message. The "manually" tab builds one
 * SerialSettings and connects one address. Address fields are clamped to 1–247 when they lose
 * focus, and the Disconnect button asks UserInterfaceManager to remove the selected entry from the
 * list panel.
 */
package evnelia.app;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.SerialSettings;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.utils.Constants;
import evnelia.utils.GUISerialSettings;
import evnelia.utils.HelperMethods;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The panel's single child is the ConnectedSensors panel. Every component is a field created in
 * initComponents, and other classes reach the combo boxes and buttons through the public setters
 * below.
 */
public class TabConnectedSensors extends JPanel {

    /**
     * Every field is assigned inside initComponents, so no accessor or setter may be used before
     * this call finishes; until then the fields are null.
     */
    public TabConnectedSensors() {
        initComponents();
    }

    /**
     * Returns the titled "Connected sensors" panel that holds the scroll pane and the Disconnect
     * row.
     */
    public JPanel getConnectedSensorsPanel() {
        return connectedSensorsPnl;
    }

    /**
     * Returns the scroll pane whose viewport is sensorEntryPanel; its horizontal scroll bar is
     * switched off in initComponents.
     */
    public JScrollPane getConnectedSensorsScrollPane() {
        return connectedSensorsScrollPane;
    }

    /**
     * Returns the titled "Add sensor" panel, which holds the tabbed pane in its BorderLayout
     * center.
     */
    public JPanel getAddSensorPanel() {
        return addSensorPnl;
    }

    /**
     * Returns the tabbed pane with "Scanning" at index 0 and "manually" at index 1.
     */
    public JTabbedPane getAddSensorTabbedPane() {
        return AddSensor;
    }

    /**
     * Returns the panel whose children are the sensor rows. disconnectBtnActionPerformed casts
     * every child to SensorEntry, so nothing else may be added here.
     */
    public JPanel getSensorEntryPanel() {
        return sensorEntryPanel;
    }

    /**
     * Empties both port boxes first, then adds each name to the scanning box and the manual box in
     * the same order, so both tabs offer the same list. An empty list leaves both boxes with
     * selected index -1, and then the scan and connect handlers do not start a search or
     * connection.
     */
    public void setComPorts(List<String> comPorts) {
        emptySerialPortComboBoxes();
        for (String comPort : comPorts) {
            serialPortsCB.addItem(comPort);
            serialPortsCB2.addItem(comPort);
        }
    }

    /**
     * Appends without clearing. The auto-detect label goes in first, so it lands at index 0 only
     * when the box was empty beforehand, for example after emptySensorTypeComboBoxes.
     * getSensorType reads index 0 as auto-detect, and initComponents preloads nine labels here, so
     * skipping the emptying leaves those labels in front.
     */
    public void setSensorTypesConnectManually(List<String> sensorTypes) {
        sensorTypeCB2.addItem("Auto-detect Evnelia");
        for (String type : sensorTypes) {
            sensorTypeCB2.addItem(type);
        }
    }

    /**
     * Copies Constants.SCAN_FOR_SENSORS_LIST into the scanning box in order and adds no
     * auto-detect label of its own. Whatever that list holds first sits at index 0 after an
     * emptying, and getSensorType reads that position as auto-detect. Like the manual setter, it
     * does not clear the box.
     */
    public void setSensorTypesScanForSensor() {
        for (String type : Constants.SCAN_FOR_SENSORS_LIST) {
            sensorTypeCB.addItem(type);
        }
    }

    /**
     * Same steps as setComPorts: both port boxes are emptied, then refilled in list order with
     * identical contents.
     */
    public void setCOMPorts(List<String> COMPorts) {
        emptySerialPortComboBoxes();
        for (String portName : COMPorts) {
            serialPortsCB.addItem(portName);
            serialPortsCB2.addItem(portName);
        }
    }

    /**
     * Enables or disables, together, the port, baud, parity, stop-bit and sensor-type boxes of
     * both tabs, the scan and connect buttons and both Update buttons. The address text fields,
     * the data-bits boxes, the stop-after-first checkbox and the Disconnect button are left
     * unchanged.
     */
    public void setControlsAvailable(boolean available) {
        baudRateCB.setEnabled(available);
        baudRateCB2.setEnabled(available);
        parityCB.setEnabled(available);
        parityCB2.setEnabled(available);
        sensorTypeCB.setEnabled(available);
        sensorTypeCB2.setEnabled(available);
        serialPortsCB.setEnabled(available);
        serialPortsCB2.setEnabled(available);
        stopBitsCB.setEnabled(available);
        stopBitsCB2.setEnabled(available);
        scanBtn.setEnabled(available);
        connectBtn.setEnabled(available);
        setUpdatePortsAvailable(available);
    }

    /**
     * setControlsAvailable never touches the Disconnect button, so it is switched only here.
     */
    public void setDisconnectBtnEnabled(boolean enabled) {
        disconnectBtn.setEnabled(enabled);
    }

    /**
     * Both Update buttons run updatePortsClicked, so they are switched as a pair.
     */
    public void setUpdatePortsAvailable(boolean available) {
        updatePortsBtn.setEnabled(available);
        updatePortsBtn2.setEnabled(available);
    }

    /**
     * Runs before each refill in both port setters, so a repeated refresh shows each reported name
     * only once.
     */
    private void emptySerialPortComboBoxes() {
        serialPortsCB.removeAllItems();
        serialPortsCB2.removeAllItems();
    }

    /**
     * Clears both sensor-type boxes. Both type setters only append, so this has to run first for
     * index 0 to hold the auto-detect entry.
     */
    public void emptySensorTypeComboBoxes() {
        sensorTypeCB.removeAllItems();
        sensorTypeCB2.removeAllItems();
    }

    /**
     * Container.getComponents returns a copy of the child array, so removing children while
     * looping over it does not skip any.
     */
    public void removeSensorEntries(){
        for(Component comp : sensorEntryPanel.getComponents()){
            sensorEntryPanel.remove(comp);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component is created before any is configured, because the GroupLayout builders
        // further down refer to many of them in one expression.
        ConnectedSensors = new JPanel();
        addSensorPnl = new JPanel();
        AddSensor = new JTabbedPane();
        jPanel9 = new JPanel();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        fromModbus = new JTextField();
        toModbus = new JTextField();
        jLabel27 = new JLabel();
        jLabel28 = new JLabel();
        jLabel30 = new JLabel();
        serialPortsCB = new JComboBox<>();
        baudRateCB = new JComboBox<>();
        parityCB = new JComboBox<>();
        scanBtn = new JButton();
        jLabel58 = new JLabel();
        sensorTypeCB = new JComboBox<>();
        updatePortsBtn = new JButton();
        dataBitsCB = new JComboBox<>();  // can't be changed, nevertheless it is shown to communicate to the user what value is being used
        jLabel67 = new JLabel();
        jLabel68 = new JLabel();
        stopBitsCB = new JComboBox<>();
        stopAfterFirst = new JCheckBox();
        jLabel59 = new JLabel();
        jPanel10 = new JPanel();
        jLabel34 = new JLabel();
        modbusAddressInput = new JTextField();
        jLabel35 = new JLabel();
        baudRateCB2 = new JComboBox<>();
        jLabel36 = new JLabel();
        jLabel63 = new JLabel();
        parityCB2 = new JComboBox<>();
        dataBitsCB2 = new JComboBox<>(); // can't be changed, nevertheless it is shown to communicate to the user what value is being used
        jLabel64 = new JLabel();
        jLabel65 = new JLabel();
        sensorTypeCB2 = new JComboBox<>();
        connectBtn = new JButton();
        jLabel66 = new JLabel();
        stopBitsCB2 = new JComboBox<>();
        serialPortsCB2 = new JComboBox<>();
        updatePortsBtn2 = new JButton();
        connectedSensorsPnl = new JPanel();
        connectedSensorsScrollPane = new JScrollPane();
        sensorEntryPanel = new JPanel();
        jLabel37 = new JLabel();
        disconnectBtn = new JButton();

        // The outer panel is white with a preferred size of 1019 by 539. Its maximum width stays
        // at 1019 while its height may grow to 32767.
        ConnectedSensors.setBackground(new Color(255, 255, 255));
        ConnectedSensors.setMaximumSize(new Dimension(1019, 32767));
        ConnectedSensors.setPreferredSize(new Dimension(1019, 539));

        addSensorPnl.setBackground(new Color(255, 255, 255));
        // Titled border centered at the top, drawn in the same font and blue as the "Connected
        // sensors" border further down.
        addSensorPnl.setBorder(BorderFactory.createTitledBorder(null, "Add sensor", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));
        addSensorPnl.setForeground(new Color(255, 255, 255));
        addSensorPnl.setLayout(new BorderLayout());

        // The empty border gives the tabbed pane 10 pixels of space above. Its left, right and
        // bottom values are negative, so the pane reaches beyond those inner edges of the titled
        // panel.
        AddSensor.setBorder(BorderFactory.createEmptyBorder(10, -6, -3, -6));

        jPanel9.setBackground(new Color(255, 255, 255));

        jLabel25.setFont(new Font("Verdana", 0, 11));
        jLabel25.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel25.setText("Device address range:");

        jLabel26.setFont(new Font("Verdana", 0, 11));
        jLabel26.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel26.setText("through");

        // The scan range starts at 1 and ends at 247, the same bounds that parseInput and
        // toModbusFocusLost enforce.
        fromModbus.setFont(new Font("Verdana", 0, 11));
        fromModbus.setText("1");
        // Leaving the start field runs parseInput, which clamps it to 1–247 or resets non-numeric
        // text to 1.
        fromModbus.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                fromModbusFocusLost(evt);
            }
        });

        toModbus.setFont(new Font("Verdana", 0, 11));
        toModbus.setText("247");
        // Leaving the end field compares it with the start field and caps it at 247.
        toModbus.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                toModbusFocusLost(evt);
            }
        });

        jLabel27.setFont(new Font("Verdana", 0, 11));
        jLabel27.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel27.setText("BAUD rate:");

        jLabel28.setFont(new Font("Verdana", 0, 11));
        jLabel28.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel28.setText("Parity:");

        jLabel30.setFont(new Font("Verdana", 0, 11));
        jLabel30.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel30.setText("Serial port:");

        serialPortsCB.setFont(new Font("Verdana", 0, 11));

        // Index 3 selects "19200 (default)". The last entry, "unknown", is the label
        // checkUnknownTypes tests for; the manual tab's baud box has no such entry.
        baudRateCB.setModel(new DefaultComboBoxModel<>(new String[]{"1200 (PV-reference only)", "2400 (PV-reference only)", "9600", "19200 (default)", "38400", "115200 (Evnelia only)", "unknown"}));
        baudRateCB.setSelectedIndex(3);

        // Index 1 selects "Even (default)". Choosing "unknown" at index 3 sends checkUnknownTypes
        // into a branch that treats parity as unknown.
        parityCB.setModel(new DefaultComboBoxModel<>(new String[]{"Odd", "Even (default)", "None", "unknown"}));
        parityCB.setSelectedIndex(1);

        scanBtn.setFont(new Font("Verdana", 0, 11));
        scanBtn.setText("Scan in device address range");
        // A click reads all scanning-tab inputs and starts the search or the virtual connection in
        // scanBtnActionPerformed.
        scanBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                scanBtnActionPerformed(evt);
            }
        });

        jLabel58.setFont(new Font("Verdana", 0, 11));
        jLabel58.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel58.setText("Sensor type:");

        sensorTypeCB.setFont(new Font("Verdana", 0, 11));
        // These two labels are the initial content only. They are replaced when
        // setSensorTypesScanForSensor runs after emptySensorTypeComboBoxes, and the first one is
        // what getSensorType maps to null.
        sensorTypeCB.setModel(new DefaultComboBoxModel<>(new String[]{"Auto-detect Evnelia", "Virtual SR30-D1"}));

        updatePortsBtn.setFont(new Font("Verdana", 0, 11));
        updatePortsBtn.setText("Update");
        // Shares updatePortsClicked with the manual tab's Update button.
        updatePortsBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                updatePortsBtnActionPerformed(evt);
            }
        });

        // The single "8 data bits" entry matches the fixed 8 that
        // getSerialSettingsFromComboBoxManual passes to SerialSettings.
        dataBitsCB.setModel(new DefaultComboBoxModel<>(new String[]{"8 data bits"}));

        jLabel67.setFont(new Font("Verdana", 0, 11));
        jLabel67.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel67.setText("Data bits:");

        jLabel68.setFont(new Font("Verdana", 0, 11));
        jLabel68.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel68.setText("Stop bits:");

        // No index is set, so DefaultComboBoxModel selects its first entry, "1 stop bit
        // (default)". "unknown" is the third entry.
        stopBitsCB.setModel(new DefaultComboBoxModel<>(new String[]{"1 stop bit (default)", "2 stop bits (PV-ref only)", "unknown"}));

        stopAfterFirst.setBackground(new Color(255, 255, 255));
        // Checked by default; scanBtnActionPerformed passes its state as stopAfterFirstSensor.
        stopAfterFirst.setSelected(true);

        jLabel59.setFont(new Font("Verdana", 0, 11));
        jLabel59.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel59.setText("Stop after first sensor:");

        // Scanning tab columns: labels in a right-aligned column, then a 27-pixel gap, then the
        // controls, which stretch to the panel width. The scan button stands alone, 55 pixels from
        // the left edge, at a width of 236.
        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel9Layout.createSequentialGroup()
                        .addGap(55, 55, 55)
                        .addComponent(scanBtn, GroupLayout.PREFERRED_SIZE, 236, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel9Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel25, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel9Layout.createSequentialGroup()
                                    .addGap(27, 27, 27)
                                    .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                                .addComponent(jLabel58, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel67, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel68, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel59))
                        .addGap(27, 27, 27)
                        .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(parityCB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(baudRateCB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel9Layout.createSequentialGroup()
                                .addComponent(fromModbus, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(toModbus))
                            .addGroup(jPanel9Layout.createSequentialGroup()
                                .addComponent(serialPortsCB, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(updatePortsBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(dataBitsCB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(sensorTypeCB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(stopBitsCB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel9Layout.createSequentialGroup()
                                .addComponent(stopAfterFirst)
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        // Rows from the top: address range, port with Update, baud and parity, data bits and stop
        // bits, sensor type, then the checkbox. The address, port, line-settings and sensor-type
        // groups are separated by 35-pixel gaps, and the scan button sits 62 pixels below the
        // checkbox.
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel25)
                    .addComponent(fromModbus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(toModbus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26))
                .addGap(35, 35, 35)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel30)
                    .addComponent(serialPortsCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updatePortsBtn, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addGap(35, 35, 35)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(baudRateCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel27))
                .addGap(7, 7, 7)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(parityCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel28))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataBitsCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel67))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(stopBitsCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel68))
                .addGap(35, 35, 35)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sensorTypeCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel58))
                .addGap(18, 18, 18)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(stopAfterFirst)
                    .addComponent(jLabel59))
                .addGap(62, 62, 62)
                .addComponent(scanBtn)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        dataBitsCB.setEnabled(false); // can't be changed, nevertheless it is shown to communicate to the user what value is being used

        // The tooltip is attached to the label beside the checkbox.
        jLabel59.setToolTipText("If selected, this will stop the search after one sensor has been found");

        // Added first, so "Scanning" is the tab at index 0.
        AddSensor.addTab("Scanning", jPanel9);

        jPanel10.setBackground(new Color(255, 255, 255));

        jLabel34.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel34.setText("Device address:");

        // Starts at 1, the lowest value parseInput accepts.
        modbusAddressInput.setText("1");
        // Leaving the field runs the same 1–247 clamp as the scan start field.
        modbusAddressInput.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                modbusAddressInputFocusLost(evt);
            }
        });

        jLabel35.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel35.setText("Serial port:");

        // Has no "unknown" entry, because getSerialSettingsFromComboBoxManual builds exactly one
        // SerialSettings and never calls checkUnknownTypes. Index 3 is the default 19200 entry.
        baudRateCB2.setModel(new DefaultComboBoxModel<>(new String[]{"1200 (PV-reference only)", "2400 (PV-reference only)", "9600", "19200 (default)", "38400", "115200 (Evnelia only)"}));
        baudRateCB2.setSelectedIndex(3);

        jLabel36.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel36.setText("BAUD rate:");

        jLabel63.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel63.setText("Parity:");

        // Index 1 selects "Even (default)". As in the baud box above, there is no "unknown" entry.
        parityCB2.setModel(new DefaultComboBoxModel<>(new String[]{"Odd", "Even (default)", "None"}));
        parityCB2.setSelectedIndex(1);

        dataBitsCB2.setModel(new DefaultComboBoxModel<>(new String[]{"8 data bits"}));

        jLabel64.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel64.setText("Data bits:");

        jLabel65.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel65.setText("Sensor type:");

        // Initial list. Index 0 is auto-detect, which getSensorType returns as null, and the last
        // entry is the virtual sensor that connectBtnActionPerformed detects by its exact label.
        sensorTypeCB2.setModel(new DefaultComboBoxModel<>(new String[]{"Auto-detect Evnelia", "SR05-DA1", "SR05-DA2", "SR05-D1A3 PV", "SR15-D1", "SR20-D1", "SR20-D2", "SR30-D1", "Virtual SR30-D1"}));

        connectBtn.setText("Connect");
        // A click connects one device address through connectBtnActionPerformed.
        connectBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                connectBtnActionPerformed(evt);
            }
        });

        jLabel66.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel66.setText("Stop bits:");

        // No index is set, so the first entry, one stop bit, is selected. There is no "unknown"
        // choice here.
        stopBitsCB2.setModel(new DefaultComboBoxModel<>(new String[]{"1 stop bit (default)", "2 stop bits (PV-ref only)"}));

        updatePortsBtn2.setText("Update");
        updatePortsBtn2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                updatePortsBtn2ActionPerformed(evt);
            }
        });

        // The manual tab uses the same two-column plan as the scanning tab, and its Connect button
        // has the same 55-pixel offset and 236-pixel width as the scan button.
        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel34, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel10Layout.createSequentialGroup()
                            .addGap(27, 27, 27)
                            .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel63, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel36, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel35, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                        .addComponent(jLabel64, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel65, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel66, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)))
                .addGap(27, 27, 27)
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(parityCB2, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(baudRateCB2, GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE)
                    .addComponent(dataBitsCB2, 0, 1, Short.MAX_VALUE)
                    .addComponent(sensorTypeCB2, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(stopBitsCB2, GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel10Layout.createSequentialGroup()
                        .addComponent(serialPortsCB2, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(updatePortsBtn2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel10Layout.createSequentialGroup()
                        .addComponent(modbusAddressInput, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addGap(55, 55, 55)
                .addComponent(connectBtn, GroupLayout.PREFERRED_SIZE, 236, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows follow the scanning tab's spacing. With no range row or checkbox row, the gap above
        // Connect is 94 pixels.
        jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel34)
                    .addComponent(modbusAddressInput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(35, 35, 35)
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(serialPortsCB2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updatePortsBtn2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel35))
                .addGap(35, 35, 35)
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(baudRateCB2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel36))
                .addGap(7, 7, 7)
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(parityCB2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel63))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataBitsCB2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel64))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(stopBitsCB2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel66))
                .addGap(35, 35, 35)
                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sensorTypeCB2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel65))
                .addGap(94, 94, 94)
                .addComponent(connectBtn)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        dataBitsCB2.setEnabled(false); // can't be changed, nevertheless it is shown to communicate to the user what value is being used

        // Added second, so "manually" is at index 1.
        AddSensor.addTab("manually", jPanel10);

        // The tabbed pane fills the center of the titled "Add sensor" panel.
        addSensorPnl.add(AddSensor, BorderLayout.CENTER);

        connectedSensorsPnl.setBackground(new Color(255, 255, 255));
        connectedSensorsPnl.setBorder(BorderFactory.createTitledBorder(null, "Connected sensors", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));
        connectedSensorsPnl.setForeground(new Color(255, 255, 255));
        // Preferred size 723 by 499. The outer layout below may stretch this panel horizontally.
        connectedSensorsPnl.setPreferredSize(new Dimension(723, 499));

        connectedSensorsScrollPane.setBorder(null);
        // Rows wider than the viewport are clipped rather than scrolled sideways. The vertical bar
        // keeps the Swing default and appears only when needed.
        connectedSensorsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // The entry panel's own layout holds only stretchable gaps, with a preferred size of 698
        // by 445, so it starts with no rows. Rows arrive through getSensorEntryPanel.
        GroupLayout sensorEntryPanelLayout = new GroupLayout(sensorEntryPanel);
        sensorEntryPanel.setLayout(sensorEntryPanelLayout);
        sensorEntryPanelLayout.setHorizontalGroup(sensorEntryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 698, Short.MAX_VALUE)
        );
        sensorEntryPanelLayout.setVerticalGroup(sensorEntryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 445, Short.MAX_VALUE)
        );

        // The scroll pane shows sensorEntryPanel as its view, so rows added to that panel scroll
        // vertically.
        connectedSensorsScrollPane.setViewportView(sensorEntryPanel);

        jLabel37.setText("With selected sensor:");

        disconnectBtn.setText("Disconnect");
        // A click removes the selected row's sensor through disconnectBtnActionPerformed.
        disconnectBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                disconnectBtnActionPerformed(evt);
            }
        });

        // The scroll pane has a fixed height of 424 at the top. Below it, after a stretchable gap,
        // the label and the Disconnect button share one baseline.
        GroupLayout connectedSensorsPnlLayout = new GroupLayout(connectedSensorsPnl);
        connectedSensorsPnl.setLayout(connectedSensorsPnlLayout);
        connectedSensorsPnlLayout.setHorizontalGroup(connectedSensorsPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(connectedSensorsPnlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(connectedSensorsPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(connectedSensorsScrollPane, GroupLayout.DEFAULT_SIZE, 633, Short.MAX_VALUE)
                    .addGroup(connectedSensorsPnlLayout.createSequentialGroup()
                        .addComponent(jLabel37)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(disconnectBtn, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        connectedSensorsPnlLayout.setVerticalGroup(connectedSensorsPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(connectedSensorsPnlLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(connectedSensorsScrollPane, GroupLayout.PREFERRED_SIZE, 424, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(connectedSensorsPnlLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel37)
                    .addComponent(disconnectBtn))
                .addContainerGap())
        );

        // The add-sensor panel keeps its preferred width on the left, and the list panel takes the
        // remaining width, starting from 655. Vertically the add-sensor panel may shrink to 0 or
        // grow, while the list panel starts at 527.
        GroupLayout ConnectedSensorsLayout = new GroupLayout(ConnectedSensors);
        ConnectedSensors.setLayout(ConnectedSensorsLayout);
        ConnectedSensorsLayout.setHorizontalGroup(ConnectedSensorsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ConnectedSensorsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addSensorPnl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(connectedSensorsPnl, GroupLayout.DEFAULT_SIZE, 655, Short.MAX_VALUE)
                .addContainerGap())
        );
        ConnectedSensorsLayout.setVerticalGroup(ConnectedSensorsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ConnectedSensorsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ConnectedSensorsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(addSensorPnl, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(connectedSensorsPnl, GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE))
                .addContainerGap())
        );

        // This panel shows ConnectedSensors at its preferred size in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ConnectedSensors, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ConnectedSensors, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

        /**
         * Only clamps the start to 1–247 through parseInput. The comparison with the end field
         * happens in toModbusFocusLost, when the end field loses focus.
         */
        private void fromModbusFocusLost(FocusEvent evt) {
            parseInput(fromModbus);
        }

        private void toModbusFocusLost(FocusEvent evt) {
            // Both fields are parsed so that the end can be compared with the start.
            try {
                int rangeFrom = Integer.parseInt(fromModbus.getText());
                int rangeTo = Integer.parseInt(toModbus.getText());
                // Example: start 50 and end 20 turn the end field into "50", a range of one
                // address. The 247 cap sits in the else branch, so it applies only when the start
                // is not above the end.
                if (rangeFrom > rangeTo) {
                    toModbus.setText(Integer.toString(rangeFrom));
                } else if (rangeTo > 247) {
                    toModbus.setText("247");
                }
            } catch (NumberFormatException e) {
                HelperMethods.showMessage("Please provide a number as input", JOptionPane.INFORMATION_MESSAGE);
                toModbus.setText("247");
            }
        }

    /**
     * Checks whether any unknown serial port settings are selected
     * and calls the corresponding method of the GUISerialSettings class
     * 
     * @param ss All possible SerialSettings
     * @param baudRate Possibly unknown baud rate
     * @param stopBits Possibly unknown stop bits
     * @param parity Possibly unknown parity
     * 
     */
    public void checkUnknownTypes(List<SerialSettings> ss, String baudRate,
            String stopBits, String parity) {
        
        // The branch order picks the most specific case: all three unknown first, then each pair,
        // then each single. Example: baud "unknown", stop bits "1 stop bit (default)" and parity
        // "unknown" fail the first two tests and reach setUnknownBaudAndParity, with only the stop
        // bits converted through SerialSettings.getStopBits. All three labels must be non-null
        // because equals is called on them. The final branch passes the raw labels, while every
        // other branch converts the known values first.
        if (baudRate.equals("unknown") 
                && stopBits.equals("unknown") && parity.equals("unknown")) {
            // baudrate, stop bits and parity are unknown
            GUISerialSettings.allUnknown(ss);
        } else if (baudRate.equals("unknown") && stopBits.equals("unknown")) {
            // baudrate and stop bits are unknown
            GUISerialSettings.setUnknownBaudAndStop(ss, SerialSettings.getParity(parity));
        } else if (baudRate.equals("unknown") && parity.equals("unknown")) {
            // baudrate and parity are unknown
            GUISerialSettings.setUnknownBaudAndParity(ss, SerialSettings.getStopBits(stopBits));
        } else if (stopBits.equals("unknown") && parity.equals("unknown")) {
            // parity and stop bits are unknown
            GUISerialSettings.setUnknownStopAndParity(ss, SerialSettings.getBaudRate(baudRate));
        } else if (baudRate.equals("unknown")) {
            // baudrate is unknown
            GUISerialSettings.setUnknownBaud(ss, 
                SerialSettings.getParity(parity), SerialSettings.getStopBits(stopBits));
        } else if (parity.equals("unknown")) {
            // parity is unknown
            GUISerialSettings.setUnknownParity(ss, 
                SerialSettings.getBaudRate(baudRate), SerialSettings.getStopBits(stopBits));
        } else if (stopBits.equals("unknown")) {
            // stop bits are unknown
            GUISerialSettings.setUnknownStop(ss, 
                SerialSettings.getBaudRate(baudRate), SerialSettings.getParity(parity));
        } else {
            // No unknown settings selected
            GUISerialSettings.allKnown(ss, parity, baudRate, stopBits);
        }
    }

    /**
     * Clamps the manual address to 1–247 in the same way as the scan start field.
     */
    private void modbusAddressInputFocusLost(FocusEvent evt) {
        parseInput(modbusAddressInput);
    }

    /**
     * Both Update buttons share updatePortsClicked, so the two tabs behave the same.
     */
    private void updatePortsBtnActionPerformed(ActionEvent evt) {
        updatePortsClicked();
    }

    /**
     * The port label and the settings list are read before the port check, so the list is built
     * even when no port exists; the search itself starts only when a port is selected.
     */
    private void scanBtnActionPerformed(ActionEvent evt) {
        String portName = serialPortsCB.getItemAt(serialPortsCB.getSelectedIndex());
        List<SerialSettings> ss = getSerialSettingsFromComboBoxScan(); // List of SerialSettings since some can be unknown
        if (serialPortsCB.getSelectedIndex()!= -1) { // if there are available COMports
            // The range is parsed without a try block, so the fields must hold digits by the time
            // of the click.
            int rangeFrom = Integer.parseInt(fromModbus.getText());
            int rangeTo = Integer.parseInt(toModbus.getText());
            boolean stopAfterFirstSensor = stopAfterFirst.isSelected();                
            String sensorType = (String) sensorTypeCB.getSelectedItem();
            
            // The virtual entry is recognised by its label and goes to connectVirtualbusSensor
            // with only the start address. The end of the range, the checkbox and the sensor type
            // are not used on that path.
            if (sensorType.equals("Virtual SR30-D1")) {
                SensorOperations.connectVirtualbusSensor(portName, ss, rangeFrom);
            } else {
                // null here means auto-detect.
                String asType = getSensorType(sensorTypeCB);
                // The callback gets the number of sensors added and whether the search was
                // aborted.
                SensorOperations.scanForSensorsClicked(
                        portName, ss, rangeFrom, rangeTo, stopAfterFirstSensor, asType, 
                        (sensorsAdded, aborted) -> {
                            // Abort is tested first, so a search cancelled after two finds reports
                            // "cancelled. Added 2" even though sensors were added.
                            if (aborted) {
                                HelperMethods.showMessage(String.format("Sensor search cancelled. Added %d new sensor(s).", sensorsAdded), JOptionPane.INFORMATION_MESSAGE);
                            } else if (sensorsAdded > 0) { 
                                HelperMethods.showMessage(String.format("Sensor search completed. Added %d new sensor(s).", sensorsAdded), JOptionPane.INFORMATION_MESSAGE);
                            } else {
                                // A completed search that added zero sensors ends here, and the
                                // message points the user to the "unknown" choices of the scanning
                                // tab.
                                HelperMethods.showMessage("Sensor(s) not found", 
                                    "The sensor(s) you were looking for were not found.\n"
                                    + "You can use the 'unknown' settings in BAUD rate, parity and stopbits\n"
                                    + "to search for sensors with settings you don't know.", JOptionPane.INFORMATION_MESSAGE);
                            }
                        });
            }

        }
    }

    /**
     * Index 0 returns null. Any other index returns the label at that position, for example index
     * 2 gives the third entry. With no selection the index is -1, and getSelectedItem itself
     * yields null.
     */
    private String getSensorType(JComboBox<String> comboBox) {
        // the first entry means auto-detect, which is passed on as no specific type
        if(comboBox.getSelectedIndex() != 0){
            return (String) comboBox.getSelectedItem();
        }
        return null;
    }



    /**
     * 
     * @return List of SerialSettings with the BAUD rate, stop and parity from
     * the Scan for Sensors tab by reading the value in the combo boxes
     * 
     */
    private List<SerialSettings> getSerialSettingsFromComboBoxScan() { // might return unknown
        // An empty list goes into checkUnknownTypes and is returned as the GUISerialSettings call
        // chosen there leaves it.
        List<SerialSettings> ss = new ArrayList<>();
        // getItemAt with the selected index returns the displayed label, which is the form
        // checkUnknownTypes compares.
        String baudRate = baudRateCB.getItemAt(baudRateCB.getSelectedIndex());
        String stopBits = stopBitsCB.getItemAt(stopBitsCB.getSelectedIndex());
        String parity = parityCB.getItemAt(parityCB.getSelectedIndex());
        checkUnknownTypes(ss, baudRate, stopBits, parity);
        return ss;
    }

    private void updatePortsBtn2ActionPerformed(ActionEvent evt) {
        updatePortsClicked();
    }

    private void connectBtnActionPerformed(ActionEvent evt) {
        // Without a selected port, the click does nothing.
        if (serialPortsCB2.getSelectedIndex() != -1) { // if there are available COMports
            // Parsed without a try block; the focus-lost handler keeps this field within 1–247 or
            // resets it to 1.
            int modbusAddress = Integer.parseInt(modbusAddressInput.getText());
            String portName = serialPortsCB2.getItemAt(serialPortsCB2.getSelectedIndex());
            SerialSettings ss = getSerialSettingsFromComboBoxManual();
            
            String asType = getSensorType(sensorTypeCB2);
            // For auto-detect asType is null, and the conditional yields false before equals could
            // be called on null.
            boolean virtualSensor = asType == null ? false : asType.equals("Virtual SR30-D1");
            // asType travels on as null for auto-detect or as the chosen label, together with the
            // virtual flag.
            SensorOperations.connectManuallyClicked(portName, ss, modbusAddress, virtualSensor, asType);
        }
    }

    private void disconnectBtnActionPerformed(ActionEvent evt) {
        // The loop keeps the list index of the last selected row, so if several are selected the
        // lowest-placed one wins; selected stays -1 when none is selected.
        Component[] sensors = sensorEntryPanel.getComponents();
        int selected = -1;
        
        for (Component comp : sensors) {
            // Every child must be a SensorEntry, or this cast throws ClassCastException.
            SensorEntry se = (SensorEntry) comp;
            if (se.isSelected()) {
                selected = se.getListIndex();
            }
        }
        // An IllegalArgumentException from the removal is discarded, so such a click ends without
        // a message.
        try {
            UserInterfaceManager.removeSensor(selected);
        } catch (IllegalArgumentException e) { }
    }

    /**
     * 
     * @return SerialSettings with the entered BAUD rate, stop bits and parity
     * in the Connect Manually tab by reading the value in the combo boxes
     * 
     */
    private SerialSettings getSerialSettingsFromComboBoxManual() {
        // No "unknown" handling is needed because the manual boxes lack that entry. Data bits are
        // fixed at 8, matching the disabled box.
        String baudRate = baudRateCB2.getItemAt(baudRateCB2.getSelectedIndex());
        String stopBits = stopBitsCB2.getItemAt(stopBitsCB2.getSelectedIndex());
        String parity = parityCB2.getItemAt(parityCB2.getSelectedIndex());
        return new SerialSettings(SerialSettings.getBaudRate(baudRate), 8, 
            SerialSettings.getParity(parity), SerialSettings.getStopBits(stopBits));
    }

    private void updatePortsClicked() {
        // The HTML markup lets the dialog show line breaks and a red warning line.
        String message = "<html>Would you like to scan for available serial ports?<br><br>"
                        + "<font color=#ff0000>Warning: This closes all current sensor connections!</font><br>";
        int ans = JOptionPane.showConfirmDialog(null,
                message, "Scan for serial ports", JOptionPane.YES_NO_OPTION);

        // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so Yes passes this check. No, or
        // closing the dialog (CLOSED_OPTION, -1), leaves everything unchanged.
        if (ans == JOptionPane.OK_OPTION) {
            Connections.updatePorts();
            // After the port refresh, the three address fields go back to 1, 247 and 1. Line
            // settings and sensor types keep their current selections.
            setDefaultModbusValues();
        }
    }

    /**
     * Restores the same address texts that initComponents sets.
     */
    private void setDefaultModbusValues() {
        fromModbus.setText("1");
        toModbus.setText("247");
        modbusAddressInput.setText("1");
    }

    /**
     * Restores the initial baud (index 3) and parity (index 1) selections in both tabs and the
     * single data-bits entry. Stop bits and sensor types are not touched.
     */
    private void setDefaultConnectionSettings() {
        baudRateCB.setSelectedIndex(3);
        baudRateCB2.setSelectedIndex(3);
        parityCB.setSelectedIndex(1);
        parityCB2.setSelectedIndex(1);
        dataBitsCB.setSelectedIndex(0);
        dataBitsCB2.setSelectedIndex(0);
    }

    /**
     * Clamps to 1–247. Examples: "0" becomes "1", "300" becomes "247" and "12" stays. Text that is
     * not an integer, such as "abc" or an empty field, shows a message and resets to "1".
     */
    private void parseInput(JTextField inputField) {
        try {
            int input = Integer.parseInt(inputField.getText());
            if (input < 1) {
                inputField.setText("1");
            } else if (input > 247) {
                inputField.setText("247");
            }
        } catch (NumberFormatException e) {
            HelperMethods.showMessage("Please provide a number as input", JOptionPane.INFORMATION_MESSAGE);
            inputField.setText("1");
        }
    }

    /**
     * The tabbed pane with the two add-sensor tabs; it is returned by getAddSensorTabbedPane.
     */
    private JTabbedPane AddSensor;
    /**
     * The panel that this class adds as its only child.
     */
    private JPanel ConnectedSensors;
    private JPanel addSensorPnl;
    /**
     * The scanning tab's baud box, the only baud box with an "unknown" entry.
     */
    private JComboBox<String> baudRateCB;
    private JComboBox<String> baudRateCB2;
    private JButton connectBtn;
    private JPanel connectedSensorsPnl;
    private JScrollPane connectedSensorsScrollPane;
    private JComboBox<String> dataBitsCB;
    private JComboBox<String> dataBitsCB2;
    private JButton disconnectBtn;
    /**
     * Start of the scan range; parsed directly by scanBtnActionPerformed and compared in
     * toModbusFocusLost.
     */
    private JTextField fromModbus;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel30;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel58;
    private JLabel jLabel59;
    private JLabel jLabel63;
    private JLabel jLabel64;
    private JLabel jLabel65;
    private JLabel jLabel66;
    private JLabel jLabel67;
    private JLabel jLabel68;
    private JPanel jPanel10;
    private JPanel jPanel9;
    /**
     * The single device address for the manual tab, kept within 1–247 by parseInput.
     */
    private JTextField modbusAddressInput;
    private JComboBox<String> parityCB;
    private JComboBox<String> parityCB2;
    private JButton scanBtn;
    /**
     * The panel of SensorEntry rows that the Disconnect button searches for the selected one.
     */
    private JPanel sensorEntryPanel;
    private JComboBox<String> sensorTypeCB;
    private JComboBox<String> sensorTypeCB2;
    /**
     * The scanning tab's port box; it is filled in step with serialPortsCB2 by both port setters.
     */
    private JComboBox<String> serialPortsCB;
    private JComboBox<String> serialPortsCB2;
    /**
     * Checkbox whose state is passed to the scan as stopAfterFirstSensor.
     */
    private JCheckBox stopAfterFirst;
    private JComboBox<String> stopBitsCB;
    private JComboBox<String> stopBitsCB2;
    /**
     * End of the scan range; it is kept at or above the start and at or below 247 when it loses
     * focus.
     */
    private JTextField toModbus;
    private JButton updatePortsBtn;
    private JButton updatePortsBtn2;
}
