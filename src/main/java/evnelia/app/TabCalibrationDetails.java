/*
 * A Swing tab that shows calibration data for one sensor picked in a combo box: sensitivity,
 * calibration date, three temperature coefficients, a calibration history table and a button that
 * writes a text report. Outside code pushes data in: updateValues with the whole sensor entry list
 * switches the tab between populated and cleared states, and updateTable refreshes the labels and
 * table only when the given sensor is the one currently selected here. The combo box index is used
 * directly as a position in UserInterfaceManager.getSensorEntries(), so the combo items must
 * mirror that list in count and order. Selection changes flow back out through
 * UserInterfaceManager.setSelectedSensor, and setSelectedSensor lets outside code move the
 * selection in.
 */
package evnelia.app;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.Sensor;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.utils.Constants;
import evnelia.utils.FileAccess;
import evnelia.utils.HelperMethods;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * This Tab class visualizes sensor calibration details: sensitivity, calibration history...
 */
public class TabCalibrationDetails extends javax.swing.JPanel {

    //create an array with the unit labels
    JLabel[] unitLabels;

    /**
     * Builds the widgets first, then restyles the table, then collects the unit labels; this order
     * matters because each later step reads fields that are null until initComponents has created
     * them.
     */
    public TabCalibrationDetails() {
        initComponents();
        initOwnComponents();

        // The array holds references to the four unit labels, so later hiding or showing it
        // affects the labels actually placed in the layout.
        unitLabels = new JLabel[]{sensUnit, coeffAUnit, coeffBUnit, coeffCUnit};
    }


    //Returns the selected sensor place in the SensorEntries arrayList
    public int getSelectedSensorPlace() {
        // Yields -1 when nothing is selected, for example while the combo box is empty; any other
        // value is treated elsewhere as a position in the shared sensor entry list.
        return sensorList.getSelectedIndex();
    }

    /**
     * This methods return the selected Sensor in the tab
     * @return sensor, if no selected sensor (sensor/Sensors where not active yet) return null
     */
    public Sensor getSelectedSensor() {
        // The -1 check covers the case where no sensors have been listed yet, so callers get null
        // instead of a list lookup with a negative index.
        if (this.getSelectedSensorPlace() != -1) {
            // The selected index is read again here and used as a list position, so the combo
            // items must stay aligned with the entry list or a different sensor, or an
            // out-of-range index, results.
            return UserInterfaceManager.getSensorEntries().get(this.getSelectedSensorPlace()).getSensor();
        } else {
            return null;
        }
    }



    //Returns the sensorListComboBox in this tab
    public JComboBox getSensorListComboBox() {
        // Returns the live combo box, not a copy, so callers that add, remove or reorder items
        // change what getSelectedSensor resolves to.
        return sensorList;
    }

    /**
     * Moves the combo selection without going through the mouse, for example to keep this tab in
     * step with a selection made elsewhere.
     */
    public void setSelectedSensor(int index) {
        // Both conditions must hold: with 3 items, index 3 is skipped, and if index 1 is already
        // selected a call with 1 does nothing; -1 passes the size check and clears the selection,
        // while values below -1 are rejected by JComboBox itself.
        if (sensorList.getItemCount() > index && sensorList.getSelectedIndex() != index) {
            sensorList.setSelectedIndex(index);
        }
    }

    //initialise the tab
    private void initOwnComponents() {
        //change the font of the calibration history table
        calibrationTable.setFont(new Font("Verdana", 0, 9));
        // The header is a separate component with its own font, so it is set apart from the cell
        // font; because this runs after initComponents, size 11 here overrides the size 12 set
        // there.
        calibrationTable.getTableHeader().setFont(new Font("Verdana", 0, 11));
        // Lays the columns out again so widths follow the new fonts.
        calibrationTable.doLayout();
    }


    /**
     * Enables the tab when sensors are present, otherwise clears it
     *
     * @param sensorEntries arrayList of sensors
     */
    public void updateValues(ArrayList<SensorEntry> sensorEntries) {
        //if sensor/sensors were detected
        if (!sensorEntries.isEmpty()) {
            //enable the exportCalDetailsBtn
            exportCalDetailsBtn.setEnabled(true);

            //set the labels to be visible
            setLabelsVisible(unitLabels, true);
        } else {
            //disable the export calibration details button
            exportCalDetailsBtn.setEnabled(false);

            //create an array of all labels in this tab
            JLabel[] allLabels = new JLabel[]{sensitivity, calibrDate, coeffA, coeffB, coeffC};

            //set all labels to be empty
            setEmptyValues(allLabels);

            //set the unit labels to be NOT visible
            setLabelsVisible(unitLabels, false);

            //clean the calibration history table
            setTableEmpty();
        }
    }

    /**
     * Sets the labels to be empty with '---'
     *
     * @param labels JLabel[]
     */
    private void setEmptyValues(JLabel[] labels) {
        // Used when no sensors are present, so value labels read "---" instead of keeping the last
        // sensor's numbers; an empty array leaves everything unchanged.
        for (JLabel label : labels) {
            label.setText("---");
        }
    }

    /**
     * Sets the table to be empty with '---'
     */
    private void setTableEmpty() {
        // The leading space matches the padding used for the rows set in initComponents, so
        // columns look the same whether data is shown or not.
        String noSensor = " ---";
        //create a new default table model with the column names from the table
        calibrationTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {noSensor, noSensor},
                        {noSensor, noSensor},
                        {noSensor, noSensor},
                        {noSensor, noSensor},
                        {noSensor, noSensor}
                },
                new String[]{
                        "Calibration date", "Sensitivity [μV/(W/m²)]"
                }
        ));
    }

    /**
     * Sets the labels to be visible or not visible
     *
     * @param labels  JLabel[] array of labels
     * @param visible boolean true or false
     */
    private void setLabelsVisible(JLabel[] labels, boolean visible) {
        // Only the unit labels are passed here, so units vanish when there is no sensor while the
        // value labels stay visible showing "---".
        for (JLabel label : labels) {
            label.setVisible(visible);
        }
    }

    /**
     * Sets the values into a label from the sensor
     *
     * @param sensor Sensor
     */
    public void updateValuesOnce(Sensor sensor) {

        //set the labels with values from the sensor - if possible
        SetComponentsToSensorValues.setFloatValue(sensitivity, sensor, Sensor.ValueID.sensitivity, 2);
        // Copies the sensitivity from the sensor into its label through the shared helper, passing
        // Sensor.ValueID.sensitivity and 2 as the last arguments; this method itself does no check
        // that the sensor is the selected one.
        SetComponentsToSensorValues.setCalibrationDate(calibrDate, sensor);
        // The three coefficient labels are passed in a, b, c order and are all filled by one
        // helper call.
        SetComponentsToSensorValues.setCoefficients(sensor, coeffA, coeffB, coeffC);
    }

    /**
     * Method that updates the tabel with values
     *
     * @param sensor
     */
    public void updateTable(Sensor sensor) {
        //set the selected sensor
        Sensor selected = this.getSelectedSensor();

        // Updates for any sensor other than the selected one are ignored, so a sensor that is not
        // shown cannot overwrite the tab; with nothing selected, selected is null and nothing
        // changes.
        if (selected != null && selected.equals(sensor)) {
            //set the calibration history in a table
            SetComponentsToSensorValues.setCalibrationHistory(sensor, calibrationTable);
            // The history table is filled first, then the single-value labels, both from the same
            // sensor object.
            updateValuesOnce(sensor);
        }
    }


    //GUI buildup
    private void initComponents() {
        // Every component is created before any is configured, since the layout blocks below
        // reference components from several panels.
        CalibrationDetails = new JPanel();
        jPanel16 = new JPanel();
        sensorList = new JComboBox<>();
        jPanel18 = new JPanel();
        coeffA = new JLabel();
        jLabel45 = new JLabel();
        jLabel46 = new JLabel();
        coeffB = new JLabel();
        jLabel49 = new JLabel();
        coeffC = new JLabel();
        coeffAUnit = new JLabel();
        coeffCUnit = new JLabel();
        coeffBUnit = new JLabel();
        jPanel20 = new JPanel();
        jScrollPane2 = new JScrollPane();
        calibrationTable = new JTable();
        jPanel17 = new JPanel();
        jLabel40 = new JLabel();
        jLabel42 = new JLabel();
        sensitivity = new JLabel();
        calibrDate = new JLabel();
        sensUnit = new JLabel();
        jPanel30 = new JPanel();
        exportCalDetailsBtn = new JButton();

        //======== CalibrationDetails ========
        {
            // White background is repeated on each sub-panel and the scroll pane so the whole tab
            // looks uniform.
            CalibrationDetails.setBackground(new Color(255, 255, 255));
            // Width is fixed at 1019 in both maximum and preferred size, while height may grow up
            // to 32767.
            CalibrationDetails.setMaximumSize(new Dimension(1019, 32767));
            CalibrationDetails.setPreferredSize(new Dimension(1019, 536));

            //======== jPanel16 ========
            {
                jPanel16.setBackground(new Color(255, 255, 255));
                // Passing null as the base border lets Swing use the look and feel's default
                // border under the centered title.
                jPanel16.setBorder(BorderFactory.createTitledBorder(null, "Sensor selected", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));
                jPanel16.setForeground(new Color(255, 255, 255));

                //---- sensorList ----
                sensorList.setEditable(true);
                sensorList.setFont(new Font("Verdana", Font.PLAIN, 13));
                // JComboBox fires item events for both the deselected and the newly selected
                // entry, so the handler can run twice per change; it reads the current index each
                // time instead of the event item.
                sensorList.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent evt) {
                        sensorListItemStateChanged(evt);
                    }
                });
                sensorList.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent evt) {
                        sensorListMouseClicked(evt);
                    }
                });
                sensorList.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        sensorListActionPerformed(e);
                    }
                });

                // Places the combo 15 pixels from the left and top at a fixed width of 292, with
                // free space after it.
                GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
                jPanel16.setLayout(jPanel16Layout);
                jPanel16Layout.setHorizontalGroup(
                    jPanel16Layout.createParallelGroup()
                        .addGroup(jPanel16Layout.createSequentialGroup()
                            .addGap(15, 15, 15)
                            .addComponent(sensorList, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
                // The bottom gap is at least 23 pixels and can grow.
                jPanel16Layout.setVerticalGroup(
                    jPanel16Layout.createParallelGroup()
                        .addGroup(jPanel16Layout.createSequentialGroup()
                            .addGap(15, 15, 15)
                            .addComponent(sensorList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(23, Short.MAX_VALUE))
                );
                // The combo box ends up non-editable, so users can only pick existing entries and
                // the index always refers to a real item.
                sensorList.setEditable(false);
            }

            //======== jPanel18 ========
            {
                jPanel18.setBackground(new Color(255, 255, 255));
                jPanel18.setBorder(BorderFactory.createTitledBorder(null, "Temperature characterisation", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));
                jPanel18.setForeground(new Color(255, 255, 255));

                //---- coeffA ----
                coeffA.setFont(new Font("Verdana", Font.BOLD, 11));
                // Coefficient values use bold blue to stand apart from the plain captions on their
                // left.
                coeffA.setForeground(new Color(0, 96, 191));
                coeffA.setHorizontalAlignment(SwingConstants.LEFT);
                coeffA.setText("2.145");

                //---- jLabel45 ----
                jLabel45.setFont(new Font("Verdana", Font.PLAIN, 11));
                jLabel45.setHorizontalAlignment(SwingConstants.RIGHT);
                jLabel45.setText("Coefficient a:");

                //---- jLabel46 ----
                jLabel46.setFont(new Font("Verdana", Font.PLAIN, 11));
                jLabel46.setHorizontalAlignment(SwingConstants.RIGHT);
                jLabel46.setText("Coefficient b:");

                //---- coeffB ----
                coeffB.setFont(new Font("Verdana", Font.BOLD, 11));
                coeffB.setForeground(new Color(0, 96, 191));
                coeffB.setHorizontalAlignment(SwingConstants.LEFT);
                coeffB.setText("7.1425");

                //---- jLabel49 ----
                jLabel49.setFont(new Font("Verdana", Font.PLAIN, 11));
                jLabel49.setHorizontalAlignment(SwingConstants.RIGHT);
                jLabel49.setText("Coefficient c:");

                //---- coeffC ----
                coeffC.setFont(new Font("Verdana", Font.BOLD, 11));
                coeffC.setForeground(new Color(0, 96, 191));
                coeffC.setHorizontalAlignment(SwingConstants.LEFT);
                coeffC.setText("3.687");

                //---- coeffAUnit ----
                coeffAUnit.setFont(new Font("Verdana", 0, 11));
                coeffAUnit.setHorizontalAlignment(SwingConstants.RIGHT);
                // Unit text built from Unicode escapes for the degree sign and superscript two,
                // giving [1/°C²].
                coeffAUnit.setText("[1/\u00b0C\u00b2]");

                //---- coeffCUnit ----
                coeffCUnit.setFont(new Font("Verdana", 0, 11));
                coeffCUnit.setHorizontalAlignment(SwingConstants.RIGHT);
                // Coefficient c is shown with empty unit brackets.
                coeffCUnit.setText("[]");

                //---- coeffBUnit ----
                coeffBUnit.setFont(new Font("Verdana", 0, 11));
                coeffBUnit.setHorizontalAlignment(SwingConstants.RIGHT);
                // Renders as [1/°C].
                coeffBUnit.setText("[1/\u00b0C]");

                GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
                jPanel18.setLayout(jPanel18Layout);
                // Horizontally: captions 138 pixels wide and right aligned, an 18 pixel gap, then
                // value and unit separated by an unrelated gap, with 182 pixels kept free on the
                // right.
                jPanel18Layout.setHorizontalGroup(
                    jPanel18Layout.createParallelGroup()
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel18Layout.createSequentialGroup()
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel18Layout.createParallelGroup()
                                .addGroup(jPanel18Layout.createSequentialGroup()
                                    .addComponent(jLabel49, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(coeffC)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(coeffCUnit))
                                .addGroup(jPanel18Layout.createSequentialGroup()
                                    .addGroup(jPanel18Layout.createParallelGroup()
                                        .addComponent(jLabel46, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel45, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE))
                                    .addGap(18, 18, 18)
                                    .addGroup(jPanel18Layout.createParallelGroup()
                                        .addGroup(jPanel18Layout.createSequentialGroup()
                                            .addComponent(coeffA)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                            .addComponent(coeffAUnit))
                                        .addGroup(jPanel18Layout.createSequentialGroup()
                                            .addComponent(coeffB)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                            .addComponent(coeffBUnit)))))
                            .addGap(182, 182, 182))
                );
                // Vertically: three baseline-aligned rows, a, b then c, 18 pixels apart, so
                // caption, value and unit text sit on one line.
                jPanel18Layout.setVerticalGroup(
                    jPanel18Layout.createParallelGroup()
                        .addGroup(jPanel18Layout.createSequentialGroup()
                            .addGap(17, 17, 17)
                            .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel45)
                                .addComponent(coeffA)
                                .addComponent(coeffAUnit))
                            .addGap(18, 18, 18)
                            .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel46)
                                .addComponent(coeffB)
                                .addComponent(coeffBUnit))
                            .addGap(18, 18, 18)
                            .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel49)
                                .addComponent(coeffC)
                                .addComponent(coeffCUnit))
                            .addContainerGap(25, Short.MAX_VALUE))
                );
            }

            //======== jPanel20 ========
            {
                jPanel20.setBackground(new Color(255, 255, 255));
                jPanel20.setBorder(BorderFactory.createTitledBorder(null, "Calibration history", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));
                jPanel20.setForeground(new Color(255, 255, 255));

                //======== jScrollPane2 ========
                {
                    jScrollPane2.setBackground(new Color(255, 255, 255));
                    // A zero-width line border removes the visible frame around the table.
                    jScrollPane2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 0));
                    jScrollPane2.setForeground(new Color(255, 255, 255));
                    // With no vertical scroll bar, rows that do not fit in the scroll pane's 107
                    // pixel height are cut off rather than scrolled to.
                    jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

                    //---- calibrationTable ----
                    calibrationTable.setModel(new DefaultTableModel(
                        new Object[][] {
                            {" 2018-11-11", " 11.30"},
                            {" 2017-29-10", " 10.78"},
                            {" 2016-03-06", " 10.97"},
                            {" 9999-01-01", " 0.0"},
                            {" 9999-01-01", " 0.0"},
                        },
                        new String[] {
                            "Calibration date", "Sensitivity [\u03bcV/(W/m\u00b2)]"
                        }
                    ));
                    // Light grey horizontal grid lines only, since vertical lines are turned off
                    // on the next line.
                    calibrationTable.setGridColor(new Color(242, 242, 242));
                    calibrationTable.setShowVerticalLines(false);
                    // Column dragging is disabled, so the date column always stays first and the
                    // sensitivity column second on screen.
                    calibrationTable.getTableHeader().setReorderingAllowed(false);
                    calibrationTable.setDragEnabled(false);
                    // Selection color and header text color both come from the shared Constants
                    // blue used across the app.
                    calibrationTable.setSelectionBackground(Constants.DEFAULT_BLUE);
                    calibrationTable.setBackground(Color.WHITE);
                    calibrationTable.getTableHeader().setFont(new Font("Verdana", Font.PLAIN, 12));
                    calibrationTable.getTableHeader().setForeground(Constants.DEFAULT_BLUE);

                    // The table sits in a scroll pane so its header is shown above the rows.
                    jScrollPane2.setViewportView(calibrationTable);
                }

                GroupLayout jPanel20Layout = new GroupLayout(jPanel20);
                jPanel20.setLayout(jPanel20Layout);
                // The scroll pane is 553 pixels wide with a 47 pixel left margin.
                jPanel20Layout.setHorizontalGroup(
                    jPanel20Layout.createParallelGroup()
                        .addGroup(jPanel20Layout.createSequentialGroup()
                            .addGap(47, 47, 47)
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 553, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(59, Short.MAX_VALUE))
                );
                // Fixed height of 107 pixels for the table area.
                jPanel20Layout.setVerticalGroup(
                    jPanel20Layout.createParallelGroup()
                        .addGroup(jPanel20Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
            }

            //======== jPanel17 ========
            {
                jPanel17.setBackground(new Color(255, 255, 255));
                jPanel17.setBorder(BorderFactory.createTitledBorder(null, "Calibration info", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));

                //---- jLabel40 ----
                jLabel40.setFont(new Font("Verdana", Font.PLAIN, 11));
                jLabel40.setHorizontalAlignment(SwingConstants.RIGHT);
                // Caption for the sensitivity value; right alignment lines it up with the date
                // caption below.
                jLabel40.setText("Sensitivity:");

                //---- jLabel42 ----
                jLabel42.setFont(new Font("Verdana", Font.PLAIN, 11));
                jLabel42.setHorizontalAlignment(SwingConstants.RIGHT);
                jLabel42.setText("Calibration date:");

                //---- sensitivity ----
                sensitivity.setFont(new Font("Verdana", Font.PLAIN, 11));
                sensitivity.setHorizontalAlignment(SwingConstants.LEFT);
                sensitivity.setText("11.20");

                //---- calibrDate ----
                calibrDate.setFont(new Font("Verdana", Font.PLAIN, 11));
                calibrDate.setHorizontalAlignment(SwingConstants.LEFT);
                calibrDate.setText("2019-02-01");

                //---- sensUnit ----
                sensUnit.setFont(new Font("Verdana", Font.PLAIN, 11));
                sensUnit.setHorizontalAlignment(SwingConstants.LEFT);
                // Renders as [μV/(W/m²)], the same unit used in the history table's second column
                // header.
                sensUnit.setText("[\u03bcV/(W/m\u00b2)]");

                GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
                jPanel17.setLayout(jPanel17Layout);
                // Captions share a 138 pixel column; the date label is fixed at 143 pixels, while
                // the sensitivity value and its unit sit side by side.
                jPanel17Layout.setHorizontalGroup(
                    jPanel17Layout.createParallelGroup()
                        .addGroup(jPanel17Layout.createSequentialGroup()
                            .addGroup(jPanel17Layout.createParallelGroup()
                                .addComponent(jLabel42, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel40, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE))
                            .addGap(18, 18, 18)
                            .addGroup(jPanel17Layout.createParallelGroup()
                                .addComponent(calibrDate, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel17Layout.createSequentialGroup()
                                    .addComponent(sensitivity)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(sensUnit)))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
                // Two baseline-aligned rows, sensitivity above calibration date, 18 pixels apart.
                jPanel17Layout.setVerticalGroup(
                    jPanel17Layout.createParallelGroup()
                        .addGroup(jPanel17Layout.createSequentialGroup()
                            .addGap(20, 20, 20)
                            .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel40)
                                .addComponent(sensitivity)
                                .addComponent(sensUnit))
                            .addGap(18, 18, 18)
                            .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel42)
                                .addComponent(calibrDate))
                            .addContainerGap(19, Short.MAX_VALUE))
                );
            }

            //======== jPanel30 ========
            {
                jPanel30.setBackground(new Color(255, 255, 255));
                // Holds the only button in the tab; updateValues enables it when sensors exist and
                // disables it when the list is empty.
                jPanel30.setBorder(BorderFactory.createTitledBorder(null, "Export calibration details", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));
                jPanel30.setForeground(new Color(255, 255, 255));

                //---- exportCalDetailsBtn ----
                exportCalDetailsBtn.setFont(new Font("Verdana", Font.PLAIN, 11));
                exportCalDetailsBtn.setText("Export calibration details");
                // Clicks go to exportCalDetailsBtnActionPerformed, which builds and writes the
                // report file.
                exportCalDetailsBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        exportCalDetailsBtnActionPerformed(e);
                    }
                });

                GroupLayout jPanel30Layout = new GroupLayout(jPanel30);
                jPanel30.setLayout(jPanel30Layout);
                // The button is 292 pixels wide, matching the combo box width above so the left
                // column lines up.
                jPanel30Layout.setHorizontalGroup(
                    jPanel30Layout.createParallelGroup()
                        .addGroup(jPanel30Layout.createSequentialGroup()
                            .addGap(15, 15, 15)
                            .addComponent(exportCalDetailsBtn, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(15, Short.MAX_VALUE))
                );
                jPanel30Layout.setVerticalGroup(
                    jPanel30Layout.createParallelGroup()
                        .addGroup(jPanel30Layout.createSequentialGroup()
                            .addGap(19, 19, 19)
                            .addComponent(exportCalDetailsBtn)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
            }

            // Two columns: on the left the sensor selector, calibration info and export panels
            // stacked, on the right temperature characterisation above calibration history.
            GroupLayout CalibrationDetailsLayout = new GroupLayout(CalibrationDetails);
            CalibrationDetails.setLayout(CalibrationDetailsLayout);
            CalibrationDetailsLayout.setHorizontalGroup(
                CalibrationDetailsLayout.createParallelGroup()
                    .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel30, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(CalibrationDetailsLayout.createParallelGroup()
                            .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
            );
            // Both columns start at the top; the left column's last panel may stretch, and at
            // least 238 pixels stay free at the bottom.
            CalibrationDetailsLayout.setVerticalGroup(
                CalibrationDetailsLayout.createParallelGroup()
                    .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                                .addComponent(jPanel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel20, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                                .addComponent(jPanel16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel30, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap(238, Short.MAX_VALUE))
            );
        }

        // The tab panel itself only holds the CalibrationDetails panel at its preferred size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup()
                .addComponent(CalibrationDetails, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup()
                .addComponent(CalibrationDetails, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }


    //EVENTS FOR COMPONENT
    private void sensorListActionPerformed(ActionEvent evt) {
    }

    /**
     * Writes the selected sensor's calibration details to a text file in the working directory;
     * with no selection the click does nothing.
     */
    private void exportCalDetailsBtnActionPerformed(ActionEvent evt) {
        //get the selected sensor in the tab
        Sensor sensorSelected = this.getSelectedSensor();

        // Guards the name lookups below, which all need a sensor.
        if (sensorSelected != null) {

            // Any exception from naming or writing is caught, so a failed export shows a dialog
            // instead of propagating into the Swing event thread.
            try {
                //get the report file name
                String fileName = HelperMethods.getSensorName(sensorSelected) +
                        "_serialNumber " + GetSensorValues.getValueAsString(sensorSelected, Sensor.ValueID.serial_number)
                        + "_calibrationDetails.txt";

                //get the app directory
                String appDir = System.getProperty("user.dir");

                //determine the file path
                File calibrationReport = new File(appDir, fileName);

                //get report string -- write to file
                FileAccess.createCalibrationDetailsReport(fileName, sensorSelected, calibrationReport);
            } catch (Exception ex) {
                // For example, a sensor named S1 with serial number 1234 gives the file name
                // "S1_serialNumber 1234_calibrationDetails.txt", including the space, created
                // under the user.dir directory; if anything fails, the exception's message is
                // appended to this text in an error dialog.
                HelperMethods.showMessage("Something went wrong when creating the report from the selected sensor: \n" +
                        ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }

        }

    }

    /**
     * Keeps UserInterfaceManager in step with this tab's selection; index -1, as when the combo is
     * emptied, is not forwarded.
     */
    private void sensorListItemStateChanged(ItemEvent evt) {
        //get the selected sensor place in the combobox
        int selectedSensorIndex = sensorList.getSelectedIndex();

        //check if a sensor is selected
        if (selectedSensorIndex != -1) {

            //set the selected sensorIndex in UIManager
            UserInterfaceManager.setSelectedSensor(selectedSensorIndex);

        }
    }

    private void sensorListMouseClicked(MouseEvent evt) {
    }


    //END EVENTS COMPONENT
    private JPanel CalibrationDetails;
    private JPanel jPanel16;
    /**
     * Item positions mirror the sensor entry list, so index i here means entry i there.
     */
    private JComboBox<String> sensorList;

    private JPanel jPanel18;
    /**
     * With coeffB and coeffC, filled by updateValuesOnce and reset to "---" by updateValues when
     * no sensors are present.
     */
    private JLabel coeffA;
    private JLabel jLabel45;
    private JLabel jLabel46;
    private JLabel coeffB;
    private JLabel jLabel49;
    private JLabel coeffC;
    /**
     * The three coefficient unit labels and sensUnit form unitLabels and are hidden together when
     * there are no sensors.
     */
    private JLabel coeffAUnit;
    private JLabel coeffCUnit;
    private JLabel coeffBUnit;

    private JPanel jPanel20;
    private JScrollPane jScrollPane2;
    /**
     * Its model is replaced as a whole by setTableEmpty, so any history rows shown before are
     * dropped.
     */
    private JTable calibrationTable;

    private JPanel jPanel17;
    private JLabel jLabel40;
    private JLabel jLabel42;
    /**
     * Along with calibrDate, shows the selected sensor's current values and is reset to "---" when
     * the sensor list is empty.
     */
    private JLabel sensitivity;

    private JLabel sensUnit;
    private JLabel calibrDate;

    private JPanel jPanel30;
    /**
     * Starts enabled and is switched on or off by updateValues according to whether any sensors
     * exist.
     */
    private JButton exportCalDetailsBtn;
}
