/*
 * Builds a Swing window that shows an ADC sensor's analogue output limits and signal range and
 * lets the user write new limits back to the sensor. The constructor checks the sensor type,
 * builds the widgets, and hides the editing panel when the sensor has no analogue output settings.
 * It then shows the window and reads the values once. Reads go through GetSensorValues into the
 * labels; a communication failure marks the limits with "ERR", and an IllegalArgumentException
 * closes the window after a message. Saving validates both text fields, sends a two-element long
 * array through SetSensorValues, always re-reads the values, and closes the window only when the
 * send returned normally.
 */
package evnelia.app;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.HelperMethods;

import javax.swing.JOptionPane;

public class AnalogueOutputSettingsPanel extends javax.swing.JFrame
{
    /**
     * The entry this window was opened for, kept as given; reads and writes use the typed sensor
     * field instead.
     */
    SensorEntry se;
    /**
     * The entry's sensor seen as an ADCSensor; every GetSensorValues and SetSensorValues call in
     * this class goes through it.
     */
    ADCSensor sensor;

    /**
     * Throws HSMException for a non-ADC sensor before any widget exists, so no window is created
     * in that case.
     */
    public AnalogueOutputSettingsPanel(SensorEntry seIn) throws HSMException
    {
        se=seIn;
        Sensor sIn = se.getSensor();
        if (sIn instanceof ADCSensor)
        {
            sensor = (ADCSensor)sIn;
        } else
        {
            // The message names both this class and the sensor's type, so the log shows which
            // window rejected which kind of sensor.
            throw new HSMException("Cannot create a "+getClass().getName()+" for sensor of type "+HelperMethods.getSensorName(sIn));
        }

        // Must run before the visibility check below, because pnlNewOutputRange and btnSave are
        // only created here and would still be null.
        initComponents();

        // Passes the untyped sensor; when it reports no analogue output settings, only the
        // read-only current range panel and the close button stay visible.
        if (!GetSensorValues.hasAnalogueOutputSettings(sIn))
        {
            // disable option to change values
            pnlNewOutputRange.setVisible(false);
            btnSave.setVisible(false);
        }

        // Runs after the panels are hidden, so its pack() sizes the window without the hidden
        // editing panel.
        initOwnComponents();
    }

    /**
     * Packs, shows the window, then reads the sensor, so the window is already on screen while the
     * first read runs.
     */
    private void initOwnComponents()
    {
        // set the icon
        HelperMethods.setIcon(this);
        pack();
        setVisible(true);

        updateValues();
    }

    /**
     * Routes the two failure kinds to different handlers. If the read fails with
     * IllegalArgumentException during construction, the window is disposed right after being shown
     * and the constructor still returns normally.
     */
    public void updateValues()
    {
        try
        {
            setSensorValuesToLabels();
        } catch (CommunicationException e)
        {
            // Keeps the window open and only marks the two limit labels.
            sensorError(e);
        } catch (IllegalArgumentException e)
        {
            // Closes the window, because an invalid sensor cannot be shown at all.
            invalidSensor(e);
        }
    }

    /**
     * Fills the header and the current range panel from two sensor values. Limits are read as
     * long[] and range as float[], using elements 0 and 1 of each; a label keeps its earlier text
     * until its own step succeeds, so a failure part way through can leave some labels updated and
     * others not.
     */
    private void setSensorValuesToLabels() throws CommunicationException
    {
        lblSensorTypeHeader.setText(HelperMethods.getSensorName(sensor));
        lblSerialHeader.setText(GetSensorValues.getValueAsString(sensor, Sensor.ValueID.serial_number));
        Sensor.Value outputLimitsValue = GetSensorValues.getValue(sensor, Sensor.ValueID.analog_output_limits);
        Sensor.Value outputRangeValue = GetSensorValues.getValue(sensor, Sensor.ValueID.analog_output_range);

        // asType() is cast directly to the array type expected for each ValueID; the labels use
        // only the first two elements.
        long[] outputLimits = (long[]) outputLimitsValue.asType();
        float[] outputRange = (float[]) outputRangeValue.asType();

        // With limits {0, 1600} and units "W/m²" this gives "0 W/m²" for the low level and "1600
        // W/m²" for the high level.
        varCurLowerLimit.setText(""+outputLimits[0]+" "+outputLimitsValue.units);
        varCurUpperLimit.setText(""+outputLimits[1]+" "+outputLimitsValue.units);
        // %.0f rounds each float to a whole number, so a range {4.0, 20.0} in "mA" shows as "4-20
        // mA" and 4.6 would show as 5.
        varSignalType.setText(String.format("%.0f-%.0f %s",outputRange[0],outputRange[1],outputRangeValue.units)); // show as integer ranges
    }

    /**
     * Prints only when UserInterfaceManager.sensorOperationsVerbose is set, then marks the two
     * limit labels; the signal type label keeps whatever it showed before.
     */
    private void sensorError(CommunicationException e)
    {
        if (UserInterfaceManager.sensorOperationsVerbose)
        {
            System.out.println("Error while updating values for AOSP: "+e.getLocalizedMessage());
        }
        varCurLowerLimit.setText("ERR");
        varCurUpperLimit.setText("ERR");

    }

    /**
     * Prints the reason when verbose, tells the user the window could not be built for this
     * sensor, and disposes the frame; the window-closing listener plays no part in this path.
     */
    private void invalidSensor(IllegalArgumentException e)
    {
        if (UserInterfaceManager.sensorOperationsVerbose)
        {
            System.out.println(e.getLocalizedMessage());
        }
        // getSensorNameWithSerialNumber receives a four-space string, which is placed in the
        // message between the intro line and the exception text.
        HelperMethods.showMessage("Error occured",String.format("Could not create the Analogue output settings window for %s:\n %s",HelperMethods.getSensorNameWithSerialNumber(sensor,"    "),e.getLocalizedMessage()), JOptionPane.INFORMATION_MESSAGE);
        this.dispose(); // close the panel
    }

    /**
     * Creates every widget, wires the listeners to the handler methods below, and arranges three
     * nested GroupLayouts: the current range panel, the new range panel, and the background panel
     * holding both plus the header and the button row.
     */
    private void initComponents() {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        pnlBackground = new javax.swing.JPanel();
        lblCalibrationHistoryHeader = new javax.swing.JLabel();
        lblSensorTypeHeader = new javax.swing.JLabel();
        lblSerialHeader = new javax.swing.JLabel();
        pnlCurrentOutputRange = new javax.swing.JPanel();
        lblCurLowerLimit = new javax.swing.JLabel();
        lblCurUpperLimit = new javax.swing.JLabel();
        varCurLowerLimit = new javax.swing.JLabel();
        varCurUpperLimit = new javax.swing.JLabel();
        lblSignalType = new javax.swing.JLabel();
        varSignalType = new javax.swing.JLabel();
        btnCloseWindow = new javax.swing.JButton();
        pnlNewOutputRange = new javax.swing.JPanel();
        lblNewLowerLimit = new javax.swing.JLabel();
        lblNewUpperLimit = new javax.swing.JLabel();
        lblNewSensitivityUnits = new javax.swing.JLabel();
        lblNewCalibrationDateUnits = new javax.swing.JLabel();
        txtNewLowerLimit = new javax.swing.JTextField();
        txtNewUpperLimit = new javax.swing.JTextField();
        btnSave = new javax.swing.JButton();

        // Closing the frame releases it instead of hiding it, so a closed window is not reused.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Analogue output settings");
        setBackground(new java.awt.Color(255, 255, 255));
        setResizable(false);
        // The closing listener forwards to formWindowClosing, which disposes the frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        pnlBackground.setBackground(new java.awt.Color(255, 255, 255));

        // In java.awt.Font, style 0 is plain and style 1 is bold; this pattern repeats for every
        // label in the window.
        lblCalibrationHistoryHeader.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblCalibrationHistoryHeader.setText("Analogue output settings");

        lblSensorTypeHeader.setFont(new java.awt.Font("Verdana", 1, 13)); // NOI18N
        lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
        // This header text and the serial text below remain only until setSensorValuesToLabels
        // overwrites them with the real sensor name and serial number.
        lblSensorTypeHeader.setText("SR20");

        lblSerialHeader.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSerialHeader.setText("2345");

        pnlCurrentOutputRange.setBackground(new java.awt.Color(255, 255, 255));
        pnlCurrentOutputRange.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Current analogue output range", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblCurLowerLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblCurLowerLimit.setText("Signal at low level:");

        lblCurUpperLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblCurUpperLimit.setText("Signal at high level:");

        varCurLowerLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // Shown until the first successful read, and replaced by "ERR" if a read fails with a
        // CommunicationException.
        varCurLowerLimit.setText("--- W/m²");

        varCurUpperLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        varCurUpperLimit.setText("--- W/m²");

        lblSignalType.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblSignalType.setText("Signal type:");

        varSignalType.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        varSignalType.setText("--- mA");

        javax.swing.GroupLayout pnlCurrentOutputRangeLayout = new javax.swing.GroupLayout(pnlCurrentOutputRange);
        pnlCurrentOutputRange.setLayout(pnlCurrentOutputRangeLayout);
        // Horizontally, a column of captions, an 18 pixel gap, then a column of values at least
        // 174 pixels wide that may stretch, and a 30 pixel right margin.
        pnlCurrentOutputRangeLayout.setHorizontalGroup(
            pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentOutputRangeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblCurLowerLimit)
                    .addComponent(lblCurUpperLimit)
                    .addComponent(lblSignalType))
                .addGap(18, 18, 18)
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(varSignalType, javax.swing.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                    .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(varCurLowerLimit, javax.swing.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                        .addComponent(varCurUpperLimit, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(30, 30, 30))
        );
        // Vertically the signal type row comes first, then the low and high limit rows, each pair
        // aligned on its text baseline.
        pnlCurrentOutputRangeLayout.setVerticalGroup(
            pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentOutputRangeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSignalType)
                    .addComponent(varSignalType))
                .addGap(18, 18, 18)
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurLowerLimit)
                    .addComponent(varCurLowerLimit))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurUpperLimit)
                    .addComponent(varCurUpperLimit))
                .addGap(8, 8, 8))
        );

        btnCloseWindow.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        btnCloseWindow.setText("Close window");
        // The close button simply disposes the frame.
        btnCloseWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseWindowActionPerformed(evt);
            }
        });

        pnlNewOutputRange.setBackground(new java.awt.Color(255, 255, 255));
        pnlNewOutputRange.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "New analogue output range", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblNewLowerLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblNewLowerLimit.setText("Signal at low level:");

        lblNewUpperLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblNewUpperLimit.setText("Signal at high level:");

        lblNewSensitivityUnits.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // The unit captions are fixed text, while the current range labels take their units from
        // the sensor value.
        lblNewSensitivityUnits.setText("[W/m²]");

        lblNewCalibrationDateUnits.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblNewCalibrationDateUnits.setText("[W/m²]");

        // Leaving the lower field runs an integer check that may replace the text with 0.
        txtNewLowerLimit.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNewLowerLimitFocusLost(evt);
            }
        });

        // Leaving the upper field runs an integer check that may replace the text with 1600.
        txtNewUpperLimit.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNewUpperLimitFocusLost(evt);
            }
        });

        javax.swing.GroupLayout pnlNewOutputRangeLayout = new javax.swing.GroupLayout(pnlNewOutputRange);
        pnlNewOutputRange.setLayout(pnlNewOutputRangeLayout);
        // The two text fields share one column at least 84 pixels wide, followed by the unit
        // captions after an unrelated-size gap.
        pnlNewOutputRangeLayout.setHorizontalGroup(
            pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlNewOutputRangeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblNewLowerLimit)
                    .addComponent(lblNewUpperLimit))
                .addGap(18, 18, 18)
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtNewUpperLimit)
                    .addComponent(txtNewLowerLimit, javax.swing.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblNewCalibrationDateUnits)
                    .addComponent(lblNewSensitivityUnits))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Each row aligns caption, text field and unit caption on the baseline; the fields keep
        // their preferred height.
        pnlNewOutputRangeLayout.setVerticalGroup(
            pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlNewOutputRangeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNewLowerLimit)
                    .addComponent(txtNewLowerLimit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNewUpperLimit)
                    .addComponent(lblNewCalibrationDateUnits)
                    .addComponent(txtNewUpperLimit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        btnSave.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        btnSave.setText("Save settings");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        // The background panel stacks the header line, the current range panel, the new range
        // panel and the button row.
        javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
        pnlBackground.setLayout(pnlBackgroundLayout);
        // In the button row, Save sits on the left and Close on the right, because the gap between
        // them can grow up to Short.MAX_VALUE.
        pnlBackgroundLayout.setHorizontalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlNewOutputRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlCurrentOutputRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addComponent(lblCalibrationHistoryHeader)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorTypeHeader)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSerialHeader)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addComponent(btnSave)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnCloseWindow)))
                .addGap(10, 10, 10))
        );
        // A hidden pnlNewOutputRange takes no room, so the button row moves up under the current
        // range panel.
        pnlBackgroundLayout.setVerticalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCalibrationHistoryHeader)
                    .addComponent(lblSensorTypeHeader)
                    .addComponent(lblSerialHeader))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlCurrentOutputRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlNewOutputRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnCloseWindow)
                    .addComponent(btnSave))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The content pane holds the background panel at its preferred size; together with
        // setResizable(false), the window keeps its packed size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pack();
        // A null argument centres the frame on the screen.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btnCloseWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCloseWindowActionPerformed
        dispose();
    }//GEN-LAST:event_btnCloseWindowActionPerformed

    /**
     * Parses both fields as int and rejects a high level that is not above the low level. It then
     * sends the pair as long[] and always re-reads the sensor afterwards. Only after a send that
     * returns normally does it confirm the new values and close.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
        // retrieve the new values from the text boxes
        boolean success = false;

        // Initialised before the try block because the confirmation message after the finally
        // block reads them.
        int newLowerLimit = 0;
        int newUpperLimit = 0;
        try
        {
            // An empty field gives "" here, which parseInt rejects with NumberFormatException; the
            // focus checks leave empty text untouched, so this is where empty input is caught.
            newLowerLimit = Integer.parseInt(txtNewLowerLimit.getText());
            newUpperLimit = Integer.parseInt(txtNewUpperLimit.getText());

            // Equal values are rejected too: low 1600 and high 1600 fail, and low 1600 with high 0
            // fails because 0 <= 1600.
            if (newUpperLimit <= newLowerLimit) // no overlap or negative ranges allowed
            {
                HelperMethods.showMessage("Invalid values","The high level signal should be higher than the low level signal",JOptionPane.ERROR_MESSAGE);
            } else
            {
                // the values are valid, so send the values
                long[] limits = {newLowerLimit,newUpperLimit};
                // Each int widens to long in the array, in the order lower then upper, matching
                // how setSensorValuesToLabels reads index 0 and 1.
                SetSensorValues.setSensorValue(sensor, Sensor.ValueID.analog_output_limits,limits);
                // Set only after setSensorValue returns without throwing.
                success=true;
            }
        } catch (IllegalArgumentException e)
        {
            success=false;
            HelperMethods.showMessage("Invalid values","Please enter a whole number for both limits",JOptionPane.ERROR_MESSAGE);
        } finally
        {
            // Runs on every path, so after a send the current range panel shows the limits as read
            // back from the sensor, and after a rejection it shows them unchanged.
            updateValues(); // show the values
        }
        if (success)
        {
            // Built from the header labels, which the updateValues call just above has refreshed.
            String sensorName = lblSensorTypeHeader.getText() + " "+lblSerialHeader.getText();
            // Reports the values the user entered, not the values read back.
            String newValues = "New signal at low level: " + Integer.toString(newLowerLimit) + "\nNew signal at high level: " + Integer.toString(newUpperLimit);
            HelperMethods.showMessage("Settings updated", "Analogue output settings for " + sensorName + " updated to: \n" + newValues, JOptionPane.INFORMATION_MESSAGE);

            dispose();
        }
    }//GEN-LAST:event_btnSaveActionPerformed

    /**
     * The close operation is already DISPOSE_ON_CLOSE, and this listener disposes the frame as
     * well.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        dispose();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Checks the text only when it is non-empty; any text parseInt rejects, such as "12.5" or
     * "abc", is replaced with 0 after an error message.
     */
    private void txtNewLowerLimitFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNewLowerLimitFocusLost
        if (!txtNewLowerLimit.getText().isEmpty())
        {
            try
            {
                // The parsed number is discarded; only the exception matters.
                Integer.parseInt(txtNewLowerLimit.getText());
            }
            catch (NumberFormatException e)
            {
                HelperMethods.showMessage("Invalid lower limit", "The lower limit is invalid. \nA default limit of 0 has been set.", JOptionPane.ERROR_MESSAGE);

                txtNewLowerLimit.setText("0");
            }
        }
    }//GEN-LAST:event_txtNewLowerLimitFocusLost

    /**
     * Same check as the lower field, but the replacement value is 1600.
     */
    private void txtNewUpperLimitFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNewUpperLimitFocusLost
        if (!txtNewUpperLimit.getText().isEmpty())
        {
            try
            {
                Integer.parseInt(txtNewUpperLimit.getText());
            }
            catch (NumberFormatException e)
            {
                HelperMethods.showMessage("Invalid upper limit", "The upper limit is invalid. \nA default limit of 1600 has been set.", JOptionPane.ERROR_MESSAGE);

                txtNewUpperLimit.setText("1600");
            }
        }
    }//GEN-LAST:event_txtNewUpperLimitFocusLost

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCloseWindow;
    private javax.swing.JButton btnSave;
    /**
     * Created in initComponents and never added to any panel.
     */
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JLabel lblCalibrationHistoryHeader;
    private javax.swing.JLabel lblCurLowerLimit;
    private javax.swing.JLabel lblCurUpperLimit;
    private javax.swing.JLabel lblNewCalibrationDateUnits;
    private javax.swing.JLabel lblNewLowerLimit;
    private javax.swing.JLabel lblNewSensitivityUnits;
    private javax.swing.JLabel lblNewUpperLimit;
    private javax.swing.JLabel lblSensorTypeHeader;
    private javax.swing.JLabel lblSerialHeader;
    private javax.swing.JLabel lblSignalType;
    private javax.swing.JPanel pnlBackground;
    private javax.swing.JPanel pnlCurrentOutputRange;
    private javax.swing.JPanel pnlNewOutputRange;
    private javax.swing.JTextField txtNewLowerLimit;
    private javax.swing.JTextField txtNewUpperLimit;
    private javax.swing.JLabel varCurLowerLimit;
    private javax.swing.JLabel varCurUpperLimit;
    private javax.swing.JLabel varSignalType;
    // End of variables declaration//GEN-END:variables
}
