/*
 * Shows one ADC sensor's calibration in its own window and lets the user record a new one. The
 * constructor rejects any other sensor kind, builds the form, fills it through updateValues and
 * shows it. updateValues reads each value from the sensor and hands the past calibrations to
 * updateHistoryTableValues for the table. The update button switches the sensor entry into working
 * mode 3 and opens UpdateCalibrationDialog. On confirmation it pushes the current calibration onto
 * the front of the stored history, writes the new sensitivity and date, refreshes this window and
 * sensorEntry.SDP, and restores the earlier working mode. Both ways of closing set
 * sensorEntry.SDP.chp to null.
 */
package evnelia.app;

import evnelia.commlib.ADCSensor;
import evnelia.commlib.CommunicationException;
import evnelia.commlib.Sensor;
import evnelia.common.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Extends JFrame directly; an instance stays bound to the one sensor entry it was built for, and
 * closing it disposes the frame rather than hiding it.
 */
public class CalibrationHistoryPanel extends javax.swing.JFrame {

    /**
     * Entry the panel was opened for; it supplies the sensor, enters working modes for the update
     * flow, and holds SDP, whose chp field and updateAllValues this panel uses.
     */
    SensorEntry sensorEntry;
    /**
     * The entry's sensor, narrowed to ADCSensor once in the constructor; every later read and
     * write in this class goes through this field.
     */
    ADCSensor sensor;
    /**
     * Set only while an update dialog is being handled and reset to null once that handling ends.
     */
    UpdateCalibrationDialog updateDialog;
    /**
     * Looked up once per panel from the concrete sensor; only its changeSensitivity flag is read
     * here.
     */
    SISensorInteractionPolicy sensorInteractionPolicy;

    /**
     * Creates new form CalibrationHistoryPanel
     */
    public CalibrationHistoryPanel(SensorEntry sensorEntry) throws HSMException {
        this.sensorEntry = sensorEntry;
        Sensor sensorIn = this.sensorEntry.getSensor();
        // Only ADCSensor instances are accepted; for any other type the constructor throws before
        // a single component is created, so no window appears.
        if (!(sensorIn instanceof ADCSensor)) {
            throw new HSMException("Cannot create a " + this.getClass().getName() + " for sensor of type " + sensorIn.getType());
        }
        this.sensor = (ADCSensor) sensorIn;

        this.sensorInteractionPolicy = SISensorInteractionPolicy.getPolicy(this.sensor);
        // initComponents must run first: updateValues writes into the labels and table it creates,
        // and calling it earlier would dereference null fields.
        initComponents();
        updateValues();

        // The flag is checked only here, so the update button's visibility is fixed for the life
        // of the panel.
        if (!this.sensorInteractionPolicy.changeSensitivity) {
            this.btnUpdateCalibration.setVisible(false);
        }

        // The panel shows itself, so constructing one is enough to open the window and no separate
        // setVisible call is needed.
        this.setVisible(true);
    }

    /**
     * Rereads every displayed value from the sensor and rewrites the labels and table. All reads
     * sit in one try block in display order, so a CommunicationException stops at the first
     * failing read: labels set before it show fresh values, the rest keep what they held, which on
     * the first call is the placeholder text from initComponents. The error is printed and shown
     * in a dialog with no parent, and nothing is rethrown.
     */
    public void updateValues() {
        try {
            this.lblSensorTypeHeader.setText(this.sensor.getType());
            this.lblSerialHeader.setText(this.sensor.getIdentifier());

            // The units text comes from the same Value object as the number, so figure and unit
            // stay paired; 2 is passed as the decimal-places argument.
            Sensor.Value sensitivity = this.sensor.getValue(Sensor.ValueID.sensitivity);
            this.varCurSensitivity.setText("" + Utils.decimalPlaces(sensitivity.asFloat(), 2) + " " + sensitivity.units);

            this.varCurCalibrationDate.setText(this.sensor.getValue(Sensor.ValueID.calibration_date).asString());

            // The coefficients come back as an untyped value and are cast to float[]; only indices
            // 0, 1 and 2 are read, so the array must hold at least three entries.
            Sensor.Value polyCfsValue = this.sensor.getValue(Sensor.ValueID.temperature_polynome_coefficients);
            float[] polCfs = (float[]) polyCfsValue.asType();
            // Fixing the decimal and grouping separators makes the coefficient text independent of
            // the default locale, which could otherwise print a comma as decimal mark.
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormatSymbols.setGroupingSeparator(',');
            // The pattern keeps one integer digit and four fraction digits in scientific form,
            // e.g. 1234.5 becomes 1.2345E3 and 0.00125 becomes 1.2500E-3.
            DecimalFormat polForm = new DecimalFormat("0.0000E0", decimalFormatSymbols);

            this.varCoeffA.setText("" + polForm.format(polCfs[0]));
            this.varCoeffB.setText("" + polForm.format(polCfs[1]));
            this.varCoeffC.setText("" + polForm.format(polCfs[2]));

            // History entries are split into two parallel string arrays of equal length, one row
            // per entry in the order the sensor returns them; an empty history gives a table with
            // no rows.
            Sensor.Value calibrationHistoryValue = this.sensor.getValue(Sensor.ValueID.calibration_history);
            Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[]) calibrationHistoryValue.asType();
            String[] strSensitivityHistory = new String[history.length];
            String[] calibrationDates = new String[history.length];
            for (int i = 0; i < history.length; i++) {
                // Each past sensitivity gets the same 2 decimal-places argument as the current
                // one, so both appear alike.
                strSensitivityHistory[i] = Utils.decimalPlaces(history[i].sensitivity, 2);
                calibrationDates[i] = history[i].date;
            }
            updateHistoryTableValues(calibrationDates, strSensitivityHistory);
        } catch (CommunicationException e) {
            System.out.println("Error while updating values for CHP: " + e.getLocalizedMessage());
            javax.swing.JOptionPane.showMessageDialog(null, "An error occured while reading current sensor values: " + e.getLocalizedMessage());
        }
    }

    /**
     * Replaces the table's rows and headers. calibrationDates sets the row count, so
     * sensitivityHistory must be at least as long. The sensitivity header takes its units from the
     * sensor on each call, replacing the fixed header set in initComponents.
     */
    public void updateHistoryTableValues(String[] calibrationDates, String[] sensitivityHistory) {
        String[] columnHeaders = new String[]{"Calibration date", "Sensitivity [" + this.sensor.getValueUnits(Sensor.ValueID.sensitivity) + "]"};
        // Typed Object[][] for setDataVector but backed by String[][], so only strings can be
        // stored in it, matching the String column classes the model reports.
        Object[][] dataVector = new String[calibrationDates.length][2];
        for (int i = 0; i < calibrationDates.length; i++) {
            dataVector[i][0] = calibrationDates[i];
            dataVector[i][1] = sensitivityHistory[i];
        }
        ((DefaultTableModel) this.tblCalibrationHistory.getModel()).setDataVector(dataVector, columnHeaders);

        // setDataVector fires a structure change, after which the JTable rebuilds its columns from
        // the model and drops any renderer set on them; the right-aligned renderer is therefore
        // reassigned after every call, not once in initComponents.
        DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
        rightRenderer.setHorizontalAlignment(JLabel.RIGHT);
        this.tblCalibrationHistory.getColumnModel().getColumn(0).setCellRenderer(rightRenderer);
        this.tblCalibrationHistory.getColumnModel().getColumn(1).setCellRenderer(rightRenderer);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Every component is created before any property is set, since the layout code further
        // down refers to all of them.
        pnlBackground = new javax.swing.JPanel();
        lblCalibrationHistoryHeader = new javax.swing.JLabel();
        lblSensorTypeHeader = new javax.swing.JLabel();
        lblSerialHeader = new javax.swing.JLabel();
        pnlCalibrationHistory = new javax.swing.JPanel();
        scrlPnlCalibrationHistory = new javax.swing.JScrollPane();
        tblCalibrationHistory = new javax.swing.JTable();
        pnlCurrentCalibration = new javax.swing.JPanel();
        lblCurSensitivity = new javax.swing.JLabel();
        lblCurCalibrationDate = new javax.swing.JLabel();
        varCurSensitivity = new javax.swing.JLabel();
        varCurCalibrationDate = new javax.swing.JLabel();
        btnUpdateCalibration = new javax.swing.JButton();
        btnCloseWindow = new javax.swing.JButton();
        pnlTempCharacter = new javax.swing.JPanel();
        lblCoeffA = new javax.swing.JLabel();
        varCoeffA = new javax.swing.JLabel();
        varCoeffB = new javax.swing.JLabel();
        lblCoeffB = new javax.swing.JLabel();
        varCoeffC = new javax.swing.JLabel();
        lblCoeffC = new javax.swing.JLabel();

        // Closing from the title bar disposes the frame; the window listener added below runs on
        // that same close and clears sensorEntry.SDP.chp.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Calibration history");
        setBackground(new java.awt.Color(255, 255, 255));
        // Not resizable: the size is fixed by pack() from the preferred sizes at the end of this
        // method.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        pnlBackground.setBackground(new java.awt.Color(255, 255, 255));

        lblCalibrationHistoryHeader.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblCalibrationHistoryHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblCalibrationHistoryHeader.setText("Calibration details");

        // The header texts set here are placeholders that updateValues overwrites with the
        // sensor's type and identifier.
        lblSensorTypeHeader.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSensorTypeHeader.setText("SR20");

        lblSerialHeader.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSerialHeader.setText("2345");

        pnlCalibrationHistory.setBackground(new java.awt.Color(255, 255, 255));
        pnlCalibrationHistory.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Calibration history", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        // Starts with five rows of dashes and a fixed units header, so the table has content
        // before updateValues replaces both rows and headers.
        tblCalibrationHistory.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {"-", "-"},
                    {"-", "-"},
                    {"-", "-"},
                    {"-", "-"},
                    {"-", "-"}
                },
                new String[]{
                    "Calibration date", "Sensitivity [\u00b5V/(W/m\u00b2)]"
                }
        ) {
            // Both columns report String, so JTable uses its default text renderer unless one is
            // set explicitly, as updateHistoryTableValues does.
            Class[] types = new Class[]{
                java.lang.String.class, java.lang.String.class
            };
            // No cell is editable; the stored history changes only through the update button's
            // flow.
            boolean[] canEdit = new boolean[]{
                false, false};

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // Column selection together with multiple-interval mode lets the user select arbitrary
        // blocks of cells rather than whole rows only.
        tblCalibrationHistory.setColumnSelectionAllowed(true);
        // Columns cannot be dragged, so view column 0 stays the date and column 1 the sensitivity,
        // matching the indices updateHistoryTableValues uses for its renderers.
        tblCalibrationHistory.getTableHeader().setReorderingAllowed(false);
        scrlPnlCalibrationHistory.setViewportView(tblCalibrationHistory);
        tblCalibrationHistory.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        javax.swing.GroupLayout pnlCalibrationHistoryLayout = new javax.swing.GroupLayout(pnlCalibrationHistory);
        pnlCalibrationHistory.setLayout(pnlCalibrationHistoryLayout);
        pnlCalibrationHistoryLayout.setHorizontalGroup(
                pnlCalibrationHistoryLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlCalibrationHistoryLayout.createSequentialGroup()
                        .addComponent(scrlPnlCalibrationHistory, javax.swing.GroupLayout.PREFERRED_SIZE, 350, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
        );
        pnlCalibrationHistoryLayout.setVerticalGroup(
                pnlCalibrationHistoryLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(scrlPnlCalibrationHistory, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pnlCurrentCalibration.setBackground(new java.awt.Color(255, 255, 255));
        pnlCurrentCalibration.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Current calibration details", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblCurSensitivity.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity.setText("Sensitivity:");

        lblCurCalibrationDate.setForeground(new java.awt.Color(102, 102, 102));
        lblCurCalibrationDate.setText("Calibration date:");

        // Placeholder; updateValues replaces it with the formatted sensitivity and its units.
        varCurSensitivity.setText("46 uV/(W/m\u00b2)");

        // Placeholder; updateValues replaces it with the sensor's calibration date string.
        varCurCalibrationDate.setText("12-03-2012");

        // The button shares a row with the calibration date, and the constructor may hide it
        // depending on the sensor policy.
        btnUpdateCalibration.setText("Update...");
        btnUpdateCalibration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateCalibrationActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlCurrentCalibrationLayout = new javax.swing.GroupLayout(pnlCurrentCalibration);
        pnlCurrentCalibration.setLayout(pnlCurrentCalibrationLayout);
        pnlCurrentCalibrationLayout.setHorizontalGroup(
                pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlCurrentCalibrationLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(lblCurSensitivity)
                                .addComponent(lblCurCalibrationDate))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(varCurSensitivity, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(pnlCurrentCalibrationLayout.createSequentialGroup()
                                        .addComponent(varCurCalibrationDate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnUpdateCalibration)))
                        .addContainerGap())
        );
        pnlCurrentCalibrationLayout.setVerticalGroup(
                pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlCurrentCalibrationLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblCurSensitivity)
                                .addComponent(varCurSensitivity))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblCurCalibrationDate)
                                .addComponent(varCurCalibrationDate)
                                .addComponent(btnUpdateCalibration))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnCloseWindow.setText("Close window");
        btnCloseWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseWindowActionPerformed(evt);
            }
        });

        pnlTempCharacter.setBackground(new java.awt.Color(255, 255, 255));
        pnlTempCharacter.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Temperature characterisation", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblCoeffA.setForeground(new java.awt.Color(102, 102, 102));
        lblCoeffA.setText("Coefficient a:");
        // The three coefficient labels share a fixed 80x14 size so their values line up in one
        // column.
        lblCoeffA.setMaximumSize(new java.awt.Dimension(80, 14));
        lblCoeffA.setMinimumSize(new java.awt.Dimension(80, 14));
        lblCoeffA.setPreferredSize(new java.awt.Dimension(80, 14));

        // The coefficient texts are placeholders; updateValues writes each formatted coefficient.
        varCoeffA.setText("1.11");

        varCoeffB.setText("1.11");

        lblCoeffB.setForeground(new java.awt.Color(102, 102, 102));
        lblCoeffB.setText("Coefficient b:");
        lblCoeffB.setMaximumSize(new java.awt.Dimension(80, 14));
        lblCoeffB.setMinimumSize(new java.awt.Dimension(80, 14));
        lblCoeffB.setPreferredSize(new java.awt.Dimension(80, 14));

        varCoeffC.setText("1.11");

        lblCoeffC.setForeground(new java.awt.Color(102, 102, 102));
        lblCoeffC.setText("Coefficient c:");
        lblCoeffC.setMaximumSize(new java.awt.Dimension(80, 14));
        lblCoeffC.setMinimumSize(new java.awt.Dimension(80, 14));
        lblCoeffC.setPreferredSize(new java.awt.Dimension(80, 14));

        javax.swing.GroupLayout pnlTempCharacterLayout = new javax.swing.GroupLayout(pnlTempCharacter);
        pnlTempCharacter.setLayout(pnlTempCharacterLayout);
        pnlTempCharacterLayout.setHorizontalGroup(
                pnlTempCharacterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlTempCharacterLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlTempCharacterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(lblCoeffC, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblCoeffB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblCoeffA, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(pnlTempCharacterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(varCoeffB, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(varCoeffC, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(varCoeffA, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        pnlTempCharacterLayout.setVerticalGroup(
                pnlTempCharacterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlTempCharacterLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlTempCharacterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblCoeffA, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(varCoeffA))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlTempCharacterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblCoeffB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(varCoeffB))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlTempCharacterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(varCoeffC)
                                .addComponent(lblCoeffC, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The background panel stacks header, current calibration, temperature coefficients,
        // history and close button from top to bottom, with history and close button aligned
        // right.
        javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
        pnlBackground.setLayout(pnlBackgroundLayout);
        pnlBackgroundLayout.setHorizontalGroup(
                pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(pnlBackgroundLayout.createSequentialGroup()
                                        .addComponent(lblCalibrationHistoryHeader)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(lblSensorTypeHeader)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(lblSerialHeader)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                .addComponent(pnlCurrentCalibration, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(pnlTempCharacter, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(pnlCalibrationHistory, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(btnCloseWindow, javax.swing.GroupLayout.Alignment.TRAILING))))
                        .addContainerGap())
        );
        pnlBackgroundLayout.setVerticalGroup(
                pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblCalibrationHistoryHeader)
                                .addComponent(lblSensorTypeHeader)
                                .addComponent(lblSerialHeader))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlCurrentCalibration, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlTempCharacter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlCalibrationHistory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCloseWindow)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane holds only the background panel, at its preferred size.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // pack() sizes the frame to the layout's preferred size, and passing null to
        // setLocationRelativeTo centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>                        

    /**
     * Runs on a title-bar close, before the frame is disposed by the default close operation.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {                                   
        this.sensorEntry.SDP.chp = null;
    }                                  

    /**
     * dispose() does not fire windowClosing, so this handler clears sensorEntry.SDP.chp itself
     * before disposing.
     */
    private void btnCloseWindowActionPerformed(java.awt.event.ActionEvent evt) {                                               
        this.sensorEntry.SDP.chp = null;
        this.dispose();
    }                                              

    /**
     * Runs the calibration update with the sensor in working mode 3 and puts the previous mode
     * back afterwards, on every path except the one where mode 3 cannot be entered.
     */
    private void btnUpdateCalibrationActionPerformed(java.awt.event.ActionEvent evt) {                                                     
        // Fallback for when the current mode cannot be read: a CommunicationException below leaves
        // 1 here, and every later restore call then writes mode 1.
        int currentWorkingMode = 1;
        try {
            currentWorkingMode = this.sensor.getWorkingMode();
        } catch (CommunicationException e) {
            System.out.println("Error getting current working mode: " + e.getLocalizedMessage());
        }

        // If enterWorkingMode reports failure the handler stops at once, before any dialog and
        // without a restore call.
        if (!this.sensorEntry.enterWorkingMode(3)) {
            return;
        }

        String calibrationDate;
        Sensor.Value curSensitivity;
        String sensorType;
        String serialNumber;
        try {
            // The values handed to the dialog are read after the switch to mode 3; if any read
            // fails, the earlier mode is restored and the dialog never opens.
            calibrationDate = this.sensor.getValue(Sensor.ValueID.calibration_date).asString();
            curSensitivity = this.sensor.getValue(Sensor.ValueID.sensitivity);
            sensorType = this.sensor.getType();
            serialNumber = this.sensor.getValue(Sensor.ValueID.serial_number).asString();
        } catch (CommunicationException e) {
            System.out.println("Error while updating values for CHP: " + e.getLocalizedMessage());
            javax.swing.JOptionPane.showMessageDialog(null, "An error occured while reading current sensor values: " + e.getLocalizedMessage());
            try {
                this.sensor.setWorkingMode("Evnelia", currentWorkingMode);
            } catch (CommunicationException ex) {
                System.out.println("Error restoring working mode: " + ex.getLocalizedMessage());
            }
            return;
        }
            
        // The dialog gets this frame as owner and true as second argument; its result is read
        // straight after construction.
        this.updateDialog = new UpdateCalibrationDialog(this, true, calibrationDate, curSensitivity, sensorType, serialNumber);

        if (this.updateDialog.shouldUpdate()) {
            float newSensitivity = this.updateDialog.getNewSensitivity();
            String newCalibrationDate = this.updateDialog.getNewCalibrationDate();

            try {
                // History and current calibration are read again from the sensor here, not reused
                // from the values handed to the dialog, so the entry pushed into the history is
                // the sensor's state at write time.
                Sensor.Value calibrationHistoryValue = this.sensor.getValue(Sensor.ValueID.calibration_history);
                Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[]) calibrationHistoryValue.asType();
                float curSens = this.sensor.getValue(Sensor.ValueID.sensitivity).asFloat();
                String curDate = this.sensor.getValue(Sensor.ValueID.calibration_date).asString();

                //Copy the existing history, and insert the new one
                for (int i = history.length - 2; i >= 0; i--) {
                    // Iterating downward copies each entry before it is overwritten; going upward
                    // would copy the first entry into every slot.
                    history[i + 1] = history[i];
                }

                // The loop shifts entries one slot later, dropping the last, so the array length
                // never changes; the outgoing calibration then fills slot 0. E.g. [A, B, C]: i=1
                // gives [A, B, B], i=0 gives [A, A, B], and this line gives [cur, A, B].
                history[0] = new Sensor.CalibrationHistoryEntry(curDate, curSens);

                //Update on the sensor
                this.sensor.setValue(Sensor.ValueID.calibration_history, history);
                // Writes go history, then sensitivity, then date; a failing write stops the
                // sequence, and writes already made stay on the sensor.
                this.sensor.setValue(Sensor.ValueID.sensitivity, newSensitivity);
                this.sensor.setValue(Sensor.ValueID.calibration_date, newCalibrationDate);

                // Reached only after all three writes have returned without an exception.
                javax.swing.JOptionPane.showMessageDialog(null, "Calibration details updated successfully",
                        "Calibration details updated", JOptionPane.INFORMATION_MESSAGE);
            } catch (CommunicationException e) {

                System.out.println("Error encountered while updating the calibration details: " + e.getLocalizedMessage());
                javax.swing.JOptionPane.showMessageDialog(null, "Error encountered while updating the calibration details: " + e.getLocalizedMessage(),
                        "Error while updating", JOptionPane.ERROR_MESSAGE);
            }
            // Both refreshes run after success or failure alike, so this window rereads from the
            // sensor even after a partial write, and sensorEntry.SDP.updateAllValues is called as
            // well.
            this.updateValues();
            this.sensorEntry.SDP.updateAllValues();
        }
        // Reached after confirm or cancel; on both paths the dialog reference is dropped and the
        // earlier working mode restored.
        this.updateDialog = null;
        try {
            this.sensor.setWorkingMode("Evnelia", currentWorkingMode);
        } catch (CommunicationException e) {
            System.out.println("Error restoring working mode: " + e.getLocalizedMessage());
        }
    }                                                    
    // Variables declaration - do not modify                     
    private javax.swing.JButton btnCloseWindow;
    /**
     * Hidden by the constructor when the policy disallows changing sensitivity; otherwise it
     * starts the update flow.
     */
    private javax.swing.JButton btnUpdateCalibration;
    private javax.swing.JLabel lblCalibrationHistoryHeader;
    private javax.swing.JLabel lblCoeffA;
    private javax.swing.JLabel lblCoeffB;
    private javax.swing.JLabel lblCoeffC;
    private javax.swing.JLabel lblCurCalibrationDate;
    private javax.swing.JLabel lblCurSensitivity;
    private javax.swing.JLabel lblSensorTypeHeader;
    private javax.swing.JLabel lblSerialHeader;
    private javax.swing.JPanel pnlBackground;
    private javax.swing.JPanel pnlCalibrationHistory;
    private javax.swing.JPanel pnlCurrentCalibration;
    private javax.swing.JPanel pnlTempCharacter;
    private javax.swing.JScrollPane scrlPnlCalibrationHistory;
    /**
     * Its model object is created once in initComponents; updateHistoryTableValues replaces only
     * its rows and headers.
     */
    private javax.swing.JTable tblCalibrationHistory;
    private javax.swing.JLabel varCoeffA;
    private javax.swing.JLabel varCoeffB;
    private javax.swing.JLabel varCoeffC;
    private javax.swing.JLabel varCurCalibrationDate;
    private javax.swing.JLabel varCurSensitivity;
    // End of variables declaration                   
}
