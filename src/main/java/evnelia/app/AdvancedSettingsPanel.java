/*
 * Shows a window of advanced settings for the connected sensors, with a drop-down naming each
 * sensor and controls below that act on the selected one. When the list is rebuilt or the
 * selection changes, the panel reads the heater and fan default flags and whether analogue output
 * settings exist through GetSensorValues, then mirrors them in checkboxes and button states.
 * Ticking a checkbox writes its flag back through SetSensorValues. The buttons restart the sensor,
 * run a resistance check, or open password-guarded windows for calibration and analogue output.
 * The only link from the drop-down to a sensor is the selected index, which is looked up in
 * UserInterfaceManager's sensor list.
 */
package evnelia.app;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.ADCHwInterface;
import evnelia.commlib.Sensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.HelperMethods;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;

/**
 * Frame built by initComponents; every action handler resolves its target sensor from the current
 * drop-down index at the moment it runs, so switching the selection retargets all buttons and
 * checkboxes.
 */
public class AdvancedSettingsPanel extends javax.swing.JFrame {
    // Gui components
    private javax.swing.JPanel advancedSettingsInfo;
    private javax.swing.JPanel advancedSettingsPnl;
    private javax.swing.JButton changeAnalogueOutputBtn;
    private javax.swing.JCheckBox fanOnOffByDefault;
    private javax.swing.JCheckBox heaterOnOffByDefault;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JButton performResistanceCheckBtn;
    /**
     * Unlike the other components this label is public, so code outside the class that holds this
     * frame can change the shown resistance; setEmptyValues resets it to "---".
     */
    public javax.swing.JLabel resistance;
    private javax.swing.JButton restartSensorBtn;
    private javax.swing.JPanel sensorConfigPnl;
    private javax.swing.JPanel sensorResistancePnl;
    private javax.swing.JComboBox<String> sensorsConnectedList;
    private javax.swing.JButton updateCalibrationDetailsBtn;

    /**
     * Entries shown in the drop-down, in order; setSensorEntries replaces the whole list rather
     * than merging into it.
     */
    private ArrayList<SensorEntry> sensorsConnected;

    /**
     * The order of steps matters: initComponents ends with pack(), which gives the frame its size,
     * and setWindowCentered needs that size to compute the offset. initOwnComponents then shows
     * the frame and fills the list.
     */
    public AdvancedSettingsPanel(ArrayList<SensorEntry> sensors) {
        sensorsConnected = sensors;

        initComponents();
        setWindowCentered();
        setIcon();
        initOwnComponents();
    }

    /**
     * Swaps the EXIT_ON_CLOSE set in initComponents for HIDE_ON_CLOSE, so closing this window
     * hides it and keeps the frame and its state for reuse instead of ending the program.
     */
    private void initOwnComponents() {
        this.setVisible(true);
        this.requestFocus();
        this.setResizable(false);
        this.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);

        // Filling the list runs after the frame is visible, so the first sensor's flags are read
        // and shown as the window opens.
        setupSensors();
    }

    /**
     * Lets an already open window follow a new set of sensors: the list is replaced and the
     * drop-down rebuilt, which selects the new first entry and reloads its flags.
     */
    public void setSensorEntries(ArrayList<SensorEntry> newSensors) {
        this.sensorsConnected = newSensors;

        setupSensors();
    }

    /**
     * Counts the entries given to this panel, not those in the drop-down; the two match after each
     * setupSensors.
     */
    public int amountOfSensors() {
        return sensorsConnected.size();
    }

    /**
     * Rebuilds the drop-down from sensorsConnected in list order, so index i in the combo box
     * names entry i. Adding the first entry to the emptied list makes it the selection, so the
     * final updateValues loads the first sensor, or does nothing when the list is empty.
     */
    private void setupSensors() {
        sensorsConnectedList.removeAllItems();

        for(SensorEntry se : sensorsConnected) {
            Sensor sensor = se.getSensor();

            // The display text combines the sensor name and serial number with four spaces between
            // them; two sensors of the same type remain distinguishable by serial.
            String sensorName = HelperMethods.getSensorNameWithSerialNumber(sensor,"    ");

            sensorsConnectedList.addItem(sensorName);
        }

        updateValues(getSelectedSensor());
    }

    /**
     * Loads the stored heater and fan default flags into the checkboxes and sets the analogue
     * output button for the given sensor; a null sensor leaves every control as it was.
     */
    private void updateValues(Sensor sensor) {
        if(sensor != null) {
            // 7 = heater register, 8 = fan register
            boolean heaterDefaultOn = GetSensorValues.isHeaterFanDefaultOn(sensor, ADCHwInterface.ConfigFlags.CFBIT_heater_default_on);
            boolean fanDefaultOn    = GetSensorValues.isHeaterFanDefaultOn(sensor, ADCHwInterface.ConfigFlags.CFBIT_fan_default_on);

            // setSelected fires an item event when the state actually changes, so these lines can
            // run the checkbox handlers, which write the value just read back to the selected
            // sensor.
            heaterOnOffByDefault.setSelected(heaterDefaultOn);
            fanOnOffByDefault.setSelected(fanDefaultOn);

            // This runs after setButtonsEnabled(true) in the selection handler, so a sensor
            // without analogue output settings ends up with this one button disabled while the
            // others stay enabled.
            setAnalogueOutputSettingsBtn(sensor);
        }
    }

    /**
     * The button is enabled exactly when GetSensorValues reports analogue output settings for the
     * sensor; the handler for the button checks that same enabled state again before asking for a
     * password.
     */
    private void setAnalogueOutputSettingsBtn(Sensor sensor) {
        if(GetSensorValues.hasAnalogueOutputSettings(sensor)) {
            changeAnalogueOutputBtn.setEnabled(true);
        } else {
            changeAnalogueOutputBtn.setEnabled(false);
        }
    }

    /**
     * Places the frame's top-left corner half a window from the screen centre. For example, on a
     * 1920x1080 screen with a 680x300 frame: x = 960 - 340 = 620 and y = 540 - 150 = 390. Before
     * pack() the size is 0x0 and the corner itself would sit at the centre.
     */
    private void setWindowCentered() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(dim.width/2-this.getSize().width/2, dim.height/2-this.getSize().height/2);
    }

    private void setIcon() {
        HelperMethods.setIcon(this);
    }

    /**
     * Returns null when nothing is selected (index -1, as with an empty list). Otherwise the index
     * is looked up in UserInterfaceManager's list, not in sensorsConnected, so both lists must
     * hold the same entries in the same order for the chosen name to map to that sensor.
     */
    private evnelia.commlib.Sensor getSelectedSensor() {
        int selectedIndex = sensorsConnectedList.getSelectedIndex();
        if(selectedIndex == -1)
            return null;
        else
            return UserInterfaceManager.getSensorEntries().get(selectedIndex).getSensor();
    }

    /**
     * Same index lookup as getSelectedSensor but returns the whole entry, which the analogue
     * output window needs; null when nothing is selected.
     */
    private SensorEntry getSelectedSensorEntry() {
        int selectedIndex = sensorsConnectedList.getSelectedIndex();
        if(selectedIndex == -1)
            return null;
        else
            return UserInterfaceManager.getSensorEntries().get(selectedIndex);
    }

    private void setEmptyValues() {
        resistance.setText("---");
    }

    /**
     * Note the parameter order: fan first, heater second, while the body sets the heater box
     * first. Callers pass (hasFan, hasHeater).
     */
    private void setHeaterFanEnabled(boolean hasFan, boolean hasHeater) {
        heaterOnOffByDefault.setEnabled(hasHeater);
        fanOnOffByDefault.setEnabled(hasFan);
    }

    /**
     * Enables or disables all four action buttons together; the analogue output button may then be
     * turned off again by setAnalogueOutputSettingsBtn.
     */
    private void setButtonsEnabled(boolean enabled) {
        updateCalibrationDetailsBtn.setEnabled(enabled);
        performResistanceCheckBtn.setEnabled(enabled);
        restartSensorBtn.setEnabled(enabled);
        changeAnalogueOutputBtn.setEnabled(enabled);
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        advancedSettingsPnl = new javax.swing.JPanel();
        advancedSettingsInfo = new javax.swing.JPanel();
        restartSensorBtn = new javax.swing.JButton();
        updateCalibrationDetailsBtn = new javax.swing.JButton();
        sensorConfigPnl = new javax.swing.JPanel();
        heaterOnOffByDefault = new javax.swing.JCheckBox();
        fanOnOffByDefault = new javax.swing.JCheckBox();
        sensorResistancePnl = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        resistance = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        performResistanceCheckBtn = new javax.swing.JButton();
        sensorsConnectedList = new javax.swing.JComboBox<>();
        changeAnalogueOutputBtn = new javax.swing.JButton();

        // Replaced by HIDE_ON_CLOSE in initOwnComponents, which runs later in the constructor.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Advanced Sensor Settings");

        advancedSettingsPnl.setBackground(new java.awt.Color(255, 255, 255));
        advancedSettingsPnl.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Advanced settings", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        advancedSettingsPnl.setForeground(new java.awt.Color(255, 255, 255));
        advancedSettingsPnl.setMaximumSize(new java.awt.Dimension(660, 255));
        advancedSettingsPnl.setMinimumSize(new java.awt.Dimension(660, 255));

        advancedSettingsInfo.setBackground(new java.awt.Color(255, 255, 255));
        advancedSettingsInfo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        advancedSettingsInfo.setPreferredSize(new java.awt.Dimension(620, 216));

        restartSensorBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        restartSensorBtn.setText("Restart sensor");
        restartSensorBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restartSensorBtnActionPerformed(evt);
            }
        });

        updateCalibrationDetailsBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        updateCalibrationDetailsBtn.setText("Update calibration details");
        updateCalibrationDetailsBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateCalibrationDetailsBtnActionPerformed(evt);
            }
        });

        sensorConfigPnl.setBackground(new java.awt.Color(255, 255, 255));
        sensorConfigPnl.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Sensor configuration", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        sensorConfigPnl.setPreferredSize(new java.awt.Dimension(300, 160));

        heaterOnOffByDefault.setBackground(new java.awt.Color(255, 255, 255));
        heaterOnOffByDefault.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        heaterOnOffByDefault.setText("Heater on by default");
        heaterOnOffByDefault.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                heaterOnOffByDefaultItemStateChanged(evt);
            }
        });

        // With focus turned off, the checkbox cannot be toggled with the keyboard; only mouse
        // clicks or setSelected change it, and each change runs the write handler.
        heaterOnOffByDefault.setFocusable(false);

        fanOnOffByDefault.setBackground(new java.awt.Color(255, 255, 255));
        fanOnOffByDefault.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        fanOnOffByDefault.setText("Fan on by default");
        fanOnOffByDefault.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                fanOnOffByDefaultItemStateChanged(evt);
            }
        });

        fanOnOffByDefault.setFocusable(false);

        javax.swing.GroupLayout sensorConfigPnlLayout = new javax.swing.GroupLayout(sensorConfigPnl);
        sensorConfigPnl.setLayout(sensorConfigPnlLayout);
        sensorConfigPnlLayout.setHorizontalGroup(
            sensorConfigPnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sensorConfigPnlLayout.createSequentialGroup()
                .addGap(44, 44, 44)
                .addGroup(sensorConfigPnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(fanOnOffByDefault, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(heaterOnOffByDefault, javax.swing.GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE))
                .addContainerGap(51, Short.MAX_VALUE))
        );
        sensorConfigPnlLayout.setVerticalGroup(
            sensorConfigPnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sensorConfigPnlLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(heaterOnOffByDefault)
                .addGap(18, 18, 18)
                .addComponent(fanOnOffByDefault)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        sensorResistancePnl.setBackground(new java.awt.Color(255, 255, 255));
        sensorResistancePnl.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Sensor resistance", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel7.setText("Resistance:");

        resistance.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        resistance.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        resistance.setText("12");

        jLabel14.setFont(new java.awt.Font("Verdana", 0, 12)); // NOI18N
        jLabel14.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel14.setText("[Ω]");

        performResistanceCheckBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        performResistanceCheckBtn.setText("Perform resistance check");
        performResistanceCheckBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                performResistanceCheckBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout sensorResistancePnlLayout = new javax.swing.GroupLayout(sensorResistancePnl);
        sensorResistancePnl.setLayout(sensorResistancePnlLayout);
        sensorResistancePnlLayout.setHorizontalGroup(
            sensorResistancePnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sensorResistancePnlLayout.createSequentialGroup()
                .addGap(54, 54, 54)
                .addComponent(jLabel7)
                .addGap(18, 18, 18)
                .addComponent(resistance, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel14, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(116, Short.MAX_VALUE))
            .addGroup(sensorResistancePnlLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(performResistanceCheckBtn, javax.swing.GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
                .addContainerGap())
        );
        sensorResistancePnlLayout.setVerticalGroup(
            sensorResistancePnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sensorResistancePnlLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(sensorResistancePnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(resistance)
                    .addComponent(jLabel14))
                .addGap(18, 18, 18)
                .addComponent(performResistanceCheckBtn)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        sensorsConnectedList.setEditable(true);
        sensorsConnectedList.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        // This single initial item is removed by setupSensors before the window is shown with real
        // sensors.
        sensorsConnectedList.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "SR30-M2-D1" }));
        sensorsConnectedList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sensorsConnectedListActionPerformed(evt);
            }
        });

        changeAnalogueOutputBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        changeAnalogueOutputBtn.setText("Change analogue output settings");
        changeAnalogueOutputBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeAnalogueOutputBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout advancedSettingsInfoLayout = new javax.swing.GroupLayout(advancedSettingsInfo);
        advancedSettingsInfo.setLayout(advancedSettingsInfoLayout);
        advancedSettingsInfoLayout.setHorizontalGroup(
            advancedSettingsInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(advancedSettingsInfoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(advancedSettingsInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(sensorsConnectedList, javax.swing.GroupLayout.Alignment.TRAILING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, advancedSettingsInfoLayout.createSequentialGroup()
                        .addGroup(advancedSettingsInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(sensorResistancePnl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(restartSensorBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(advancedSettingsInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(updateCalibrationDetailsBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(sensorConfigPnl, javax.swing.GroupLayout.PREFERRED_SIZE, 288, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(changeAnalogueOutputBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        advancedSettingsInfoLayout.setVerticalGroup(
            advancedSettingsInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, advancedSettingsInfoLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(sensorsConnectedList, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(advancedSettingsInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(restartSensorBtn)
                    .addComponent(updateCalibrationDetailsBtn))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(changeAnalogueOutputBtn)
                .addGap(18, 18, 18)
                .addGroup(advancedSettingsInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(sensorResistancePnl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(sensorConfigPnl, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        // Turning editing back off leaves a plain selection list, so getSelectedIndex always
        // refers to a real entry or -1, never to typed text.
        sensorsConnectedList.setEditable(false);

        javax.swing.GroupLayout advancedSettingsPnlLayout = new javax.swing.GroupLayout(advancedSettingsPnl);
        advancedSettingsPnl.setLayout(advancedSettingsPnlLayout);
        advancedSettingsPnlLayout.setHorizontalGroup(
            advancedSettingsPnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(advancedSettingsPnlLayout.createSequentialGroup()
                .addComponent(advancedSettingsInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE)
                .addContainerGap())
        );
        advancedSettingsPnlLayout.setVerticalGroup(
            advancedSettingsPnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(advancedSettingsPnlLayout.createSequentialGroup()
                .addComponent(advancedSettingsInfo, javax.swing.GroupLayout.PREFERRED_SIZE, 276, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(advancedSettingsPnl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(advancedSettingsPnl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the frame to the preferred sizes above; setWindowCentered relies on this size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every selection change, including those caused by rebuilding the list. With no
     * selection it blanks the resistance and disables all controls. Otherwise each checkbox is
     * enabled only if the sensor reports a readable value for it (fan speed for the fan, heater
     * current for the heater), and the values are loaded.
     */
    private void sensorsConnectedListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sensorsConnectedListActionPerformed
        Sensor selectedSensor = getSelectedSensor();

        if(selectedSensor == null) {
            setEmptyValues();
            setHeaterFanEnabled(false, false);
            setButtonsEnabled(false);
        } else {
            // A sensor without a fan speed reading gets a greyed-out fan checkbox, but
            // updateValues still shows the stored flag in that box.
            boolean hasFan      = GetSensorValues.hasReadValue(selectedSensor, Sensor.ValueID.fan_speed);
            boolean hasHeater   = GetSensorValues.hasReadValue(selectedSensor, Sensor.ValueID.heater_current);

            setHeaterFanEnabled(hasFan, hasHeater);
            setButtonsEnabled(true);
            updateValues(selectedSensor);
        }
    }//GEN-LAST:event_sensorsConnectedListActionPerformed

    /**
     * Fires on both selection and deselection; passes the checkbox itself so the setter can read
     * its new state and write it to the heater flag of the currently selected sensor.
     */
    private void heaterOnOffByDefaultItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_heaterOnOffByDefaultItemStateChanged
        Sensor selectedSensor = getSelectedSensor();

        if(selectedSensor != null)
            SetSensorValues.setHeaterFanDefault(heaterOnOffByDefault, selectedSensor, ADCHwInterface.ConfigFlags.CFBIT_heater_default_on);
    }//GEN-LAST:event_heaterOnOffByDefaultItemStateChanged

    /**
     * Same as the heater handler but targets the fan default flag; nothing is written when no
     * sensor is selected.
     */
    private void fanOnOffByDefaultItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_fanOnOffByDefaultItemStateChanged
        Sensor selectedSensor = getSelectedSensor();

        if(selectedSensor != null)
            SetSensorValues.setHeaterFanDefault(fanOnOffByDefault, selectedSensor, ADCHwInterface.ConfigFlags.CFBIT_fan_default_on);
    }//GEN-LAST:event_fanOnOffByDefaultItemStateChanged

    /**
     * Shows a wait window owned by this frame during the restart, not pinned above other windows.
     * Afterwards it re-reads the flags of the same sensor object, so the checkboxes show what it
     * reports after the restart.
     */
    private void restartSensorBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_restartSensorBtnActionPerformed
        Sensor selectedSensor = getSelectedSensor();

        if(selectedSensor != null) {
            WaitPanel wp = new WaitPanel(this, "Restarting sensor...", "Please do not disconnect the sensor now!");
            wp.setAlwaysOnTop(false);
            SensorOperations.restartSensor(selectedSensor, wp);

            updateValues(selectedSensor);
        }
    }//GEN-LAST:event_restartSensorBtnActionPerformed

    /**
     * Opens the calibration window only if the button is enabled and the password check passes.
     * The current calibration date, sensitivity, type and serial are read first and passed in, so
     * the new window opens already filled in.
     */
    private void updateCalibrationDetailsBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_updateCalibrationDetailsBtnActionPerformed
        if(updateCalibrationDetailsBtn.isEnabled() && HelperMethods.checkPassword()) {

            Sensor selectedSensor = getSelectedSensor();
            try {
                String currCalibrationDate  = GetSensorValues.getValueAsString(selectedSensor, Sensor.ValueID.calibration_date, true);
                Sensor.Value currSensitivity = GetSensorValues.getValue(selectedSensor, Sensor.ValueID.sensitivity);
                // The sensitivity is read as a float and formatted with the argument 3 before
                // display.
                String currSensitivityFormatted = HelperMethods.decimalNotationFormatted(currSensitivity.asFloat(), 3);
                String sensorType = HelperMethods.getSensorName(selectedSensor);
                String sensorSerial = GetSensorValues.getValueAsString(selectedSensor, Sensor.ValueID.serial_number);

                new UpdateCalibrationPanel(selectedSensor, currCalibrationDate, currSensitivityFormatted, sensorType, sensorSerial);
            } catch (CommunicationException e) {
                HelperMethods.showMessage("Error occured","The update calibration details window could not be opened:\n" + e.getLocalizedMessage(), javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }//GEN-LAST:event_updateCalibrationDetailsBtnActionPerformed

    /**
     * Asks for the password only while the button is enabled, which requires a selected sensor
     * that reports analogue output settings. The window takes the whole SensorEntry, not just the
     * sensor.
     */
    private void changeAnalogueOutputBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeAnalogueOutputBtnActionPerformed
        if(changeAnalogueOutputBtn.isEnabled()) {
            boolean correctPwGiven = HelperMethods.checkPassword();

            if(correctPwGiven) {
                SensorEntry selectedSensorEntry = getSelectedSensorEntry();
                try {
                    AnalogueOutputSettingsPanel aosp = new AnalogueOutputSettingsPanel(selectedSensorEntry);
                    aosp.requestFocus();
                } catch (HSMException ex) {
                    HelperMethods.showMessage("Error occured","The analogue output settings window could not be opened:\n" + ex.getLocalizedMessage(), javax.swing.JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }//GEN-LAST:event_changeAnalogueOutputBtnActionPerformed

    
    
    
    /**
     * Starts a resistance check on the selected sensor with a wait window. It passes this frame
     * and SetComponentsToSensorValues::setFloatValue, so SensorOperations gets both the frame and
     * the routine for writing a float result into a component, such as the public resistance
     * label.
     */
    private void performResistanceCheckBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_performResistanceCheckBtnActionPerformed
        Sensor selectedSensor = getSelectedSensor();
        
        if(selectedSensor != null) {
            WaitPanel wp = new WaitPanel(this, "Performing resistance check...", "Please do not disconnect the sensor now!");
            wp.setAlwaysOnTop(false);
            SensorOperations.performResistanceCheck(selectedSensor, this, wp, SetComponentsToSensorValues::setFloatValue);
        }
    }//GEN-LAST:event_performResistanceCheckBtnActionPerformed

}
