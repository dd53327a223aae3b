/*
 * Lets the user choose sensors, a logging interval, averaging, and a file type and name, then
 * starts and stops a DataLoggingThread that writes to a date-stamped .xlsx or .csv file. The
 * start/stop handler checks the selection and the name, asks UserInterfaceManager whether the live
 * chart allows logging with the chosen averaging setting, and offers to pause the chart. It then
 * calls startLogging, which writes the headers, registers the sensors being logged and starts the
 * thread. setLoggingActive is the single place that flips the logging flag, reports it to
 * UserInterfaceManager and locks the settings while a run is active. saveFolder, set by the file
 * chooser, is shared with startLogging; when it is null, the working directory is used.
 */
package evnelia.app;

import evnelia.commlib.Sensor;
import evnelia.utils.DataLoggingThread;
import evnelia.utils.FileAccess;
import evnelia.utils.HelperMethods;

import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class TabDataLogging extends javax.swing.JPanel {

    /**
     * Created and started by startLogging, terminated and cleared by stopLogging; null whenever no
     * run exists.
     */
    private DataLoggingThread dataLoggingThread;
    /**
     * Decides whether the start/stop button stops or starts; only setLoggingActive changes it.
     */
    private boolean logging;
    /**
     * Null until the first run starts; stopLogging does not clear it, so getSaveFile still returns
     * the last file after a stop.
     */
    private File saveFile;
    /**
     * Null until the user approves a choice in the file dialog; while null, the JVM working
     * directory (user.dir) is used instead.
     */
    private String saveFolder;

    /**
     * Returns the pane titled "Sensor(s) selected"; nothing in this class fills its view panel, so
     * callers supply its contents.
     */
    public JScrollPane getConnectedSensorsScrollList() {
        return jScrollPane5;
    }

    public boolean isLogging() {
        return logging;
    }

    public File getSaveFile() {
        return saveFile;
    }

    /**
     * Returns boolean value indicating if averaging is enabled.
     */
    public boolean averagingEnabled() {
        // Read on every call; the checkbox is disabled during a run, so the value cannot change
        // while logging. It is selected by default.
        return avgOverInterval.isSelected();
    }

    public TabDataLogging() {
        initComponents();
    }

    /**
     * Shows the file that is currently being logged to.
     * @param file
     */
    public void updateFileDataLogging(File file) {
        // file must not be null, because getAbsolutePath is called on it.
        saveFile = file;
        fileLbl.setText(file.getAbsolutePath());
        // The label is laid out at 310 pixels wide, so a long path may be cut off; the tooltip
        // shows the whole path.
        fileLbl.setToolTipText(file.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        DataLogging = new javax.swing.JPanel();
        jScrollPane5 = new javax.swing.JScrollPane();
        sesPnl3 = new javax.swing.JPanel();
        jPanel25 = new javax.swing.JPanel();
        jLabel57 = new javax.swing.JLabel();
        updateIntervalCB = new javax.swing.JComboBox<String>();
        avgOverInterval = new javax.swing.JCheckBox();
        jPanel26 = new javax.swing.JPanel();
        jLabel58 = new javax.swing.JLabel();
        fileTypeCB = new javax.swing.JComboBox<String>();
        jLabel59 = new javax.swing.JLabel();
        fileNameTF = new javax.swing.JTextField();
        chooseFileBtn = new javax.swing.JButton();
        fileLbl = new javax.swing.JLabel();
        jPanel27 = new javax.swing.JPanel();
        startStopBtn = new javax.swing.JButton();
        jPanel28 = new javax.swing.JPanel();
        sensorsLoggedScrollPane = new javax.swing.JScrollPane();
        selectedSensorLbl = new javax.swing.JLabel();
        jLabel60 = new javax.swing.JLabel();
        irradianceLbl = new javax.swing.JLabel();
        jLabel61 = new javax.swing.JLabel();
        temperatureLbl = new javax.swing.JLabel();

        DataLogging.setBackground(new java.awt.Color(255, 255, 255));
        DataLogging.setMaximumSize(new java.awt.Dimension(1019, 32767));
        DataLogging.setPreferredSize(new java.awt.Dimension(1019, 550));

        jScrollPane5.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Sensor(s) selected", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        jScrollPane5.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane5.setHorizontalScrollBar(null);
        jScrollPane5.setMaximumSize(new java.awt.Dimension(340, 322));
        jScrollPane5.setMinimumSize(new java.awt.Dimension(340, 322));
        jScrollPane5.setPreferredSize(new java.awt.Dimension(340, 322));

        sesPnl3.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane5.setViewportView(sesPnl3);

        jPanel25.setBackground(new java.awt.Color(255, 255, 255));
        jPanel25.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Time settings", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        jLabel57.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel57.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel57.setText("Logging interval:");

        updateIntervalCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // The order of these entries matters: startLogging passes the selected index to
        // TabLiveChart.getSelectedInterval, so reordering them changes which interval each index
        // stands for.
        updateIntervalCB.setModel(new DefaultComboBoxModel<String>(new String[] { "1 second", "2 seconds", "5 seconds", "10 seconds", "30 seconds", "1 minute" }));

        avgOverInterval.setBackground(new java.awt.Color(255, 255, 255));
        avgOverInterval.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        avgOverInterval.setText("Average over interval");
        avgOverInterval.setToolTipText("Averages the data retrieved by the sensor(s) over the given logging interval");
        avgOverInterval.setFocusPainted(false);
        // Selected by default; this value also goes to UserInterfaceManager.canStartDataLogging
        // when deciding whether the live chart must be paused.
        avgOverInterval.setSelected(true);

        GroupLayout jPanel25Layout = new GroupLayout(jPanel25);
        jPanel25.setLayout(jPanel25Layout);
        jPanel25Layout.setHorizontalGroup(
            jPanel25Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel25Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel25Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel25Layout.createSequentialGroup()
                        .addComponent(jLabel57, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(updateIntervalCB, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel25Layout.createSequentialGroup()
                        .addGap(156, 156, 156)
                        .addComponent(avgOverInterval)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel25Layout.setVerticalGroup(
            jPanel25Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel25Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel25Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel57)
                    .addComponent(updateIntervalCB, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(avgOverInterval)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jPanel26.setBackground(new java.awt.Color(255, 255, 255));
        jPanel26.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "File settings", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        jLabel58.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel58.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel58.setText("File type:");

        fileTypeCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // startLogging treats index 0 as Excel and any other index as CSV, so swapping these
        // entries would swap the output formats.
        fileTypeCB.setModel(new DefaultComboBoxModel<String>(new String[] { ".xlsx", ".csv" }));

        jLabel59.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel59.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel59.setText("File name:");

        fileNameTF.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // Default base name; a run cannot start while the trimmed text is empty.
        fileNameTF.setText("Logging");

        chooseFileBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        chooseFileBtn.setText("Choose file...");
        chooseFileBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseFileBtnActionPerformed(evt);
            }
        });

        fileLbl.setFont(new java.awt.Font("Verdana", 0, 10)); // NOI18N
        fileLbl.setForeground(new java.awt.Color(102, 102, 102));
        // Placeholder shown until a file is chosen or a run starts; both replace it with a path.
        fileLbl.setText("No file chosen: logs go to the program's folder");

        GroupLayout jPanel26Layout = new GroupLayout(jPanel26);
        jPanel26.setLayout(jPanel26Layout);
        jPanel26Layout.setHorizontalGroup(
            jPanel26Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel26Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel26Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel26Layout.createSequentialGroup()
                        .addComponent(jLabel58, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(fileTypeCB, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel26Layout.createSequentialGroup()
                        .addComponent(jLabel59, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(fileNameTF, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                    .addComponent(chooseFileBtn, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fileLbl, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel26Layout.setVerticalGroup(
            jPanel26Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel26Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel26Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel58)
                    .addComponent(fileTypeCB, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel26Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel59)
                    .addComponent(fileNameTF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chooseFileBtn)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fileLbl)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jPanel27.setBackground(new java.awt.Color(255, 255, 255));
        jPanel27.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Logging operations", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        startStopBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // setLoggingActive switches this text, but the handler decides what to do from the logging
        // field, not from the text.
        startStopBtn.setText("Start logging");
        startStopBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startStopBtnActionPerformed(evt);
            }
        });

        GroupLayout jPanel27Layout = new GroupLayout(jPanel27);
        jPanel27.setLayout(jPanel27Layout);
        jPanel27Layout.setHorizontalGroup(
            jPanel27Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel27Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(startStopBtn, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addGap(16, 16, 16))
        );
        jPanel27Layout.setVerticalGroup(
            jPanel27Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel27Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(startStopBtn)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jPanel28.setBackground(new java.awt.Color(255, 255, 255));
        jPanel28.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Latest values", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        sensorsLoggedScrollPane.setBackground(new java.awt.Color(255, 255, 255));
        sensorsLoggedScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Sensor(s) being logged", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        sensorsLoggedScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        selectedSensorLbl.setFont(new java.awt.Font("Verdana", 1, 12)); // NOI18N
        selectedSensorLbl.setText("Sensor: -");

        jLabel60.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel60.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel60.setText("Irradiance [W/m\u00b2]:");

        irradianceLbl.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        irradianceLbl.setForeground(new java.awt.Color(0, 96, 191));
        irradianceLbl.setText("-");

        jLabel61.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel61.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel61.setText("Temperature [\u00b0C]:");

        temperatureLbl.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        temperatureLbl.setForeground(new java.awt.Color(0, 96, 191));
        temperatureLbl.setText("-");

        GroupLayout jPanel28Layout = new GroupLayout(jPanel28);
        jPanel28.setLayout(jPanel28Layout);
        jPanel28Layout.setHorizontalGroup(
            jPanel28Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel28Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel28Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sensorsLoggedScrollPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                    .addComponent(selectedSensorLbl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel28Layout.createSequentialGroup()
                        .addComponent(jLabel60, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(irradianceLbl, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel28Layout.createSequentialGroup()
                        .addComponent(jLabel61, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(temperatureLbl, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel28Layout.setVerticalGroup(
            jPanel28Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel28Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(sensorsLoggedScrollPane, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(selectedSensorLbl)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel28Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel60)
                    .addComponent(irradianceLbl))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel28Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel61)
                    .addComponent(temperatureLbl))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        GroupLayout DataLoggingLayout = new GroupLayout(DataLogging);
        DataLogging.setLayout(DataLoggingLayout);
        DataLoggingLayout.setHorizontalGroup(
            DataLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(DataLoggingLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(DataLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel25, GroupLayout.PREFERRED_SIZE, 339, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel27, GroupLayout.PREFERRED_SIZE, 339, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(DataLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel26, GroupLayout.DEFAULT_SIZE, 653, Short.MAX_VALUE)
                    .addComponent(jPanel28, GroupLayout.DEFAULT_SIZE, 653, Short.MAX_VALUE))
                .addContainerGap())
        );
        DataLoggingLayout.setVerticalGroup(
            DataLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(DataLoggingLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(DataLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(DataLoggingLayout.createSequentialGroup()
                        .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel25, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel27, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(DataLoggingLayout.createSequentialGroup()
                        .addComponent(jPanel26, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel28, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(DataLogging, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(DataLogging, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Starts logging the given sensors to a new file.
     */
    private void startLogging(ArrayList<Sensor> selectedSensors) {
        // The same date string goes into both the file name and the sheet name, so the two always
        // match for a run.
        String date = HelperMethods.getCurrentDate();
        String baseName = fileNameTF.getText().trim();
        // Falls back to the JVM working directory when no folder has been chosen.
        String folder = saveFolder != null ? saveFolder : System.getProperty("user.dir");
        boolean excelFile = fileTypeCB.getSelectedIndex() == 0;
        // The trimmed base name, an underscore, the date and an extension picked by index; for
        // example, base "Logging" with CSV selected gives Logging_<date>.csv inside folder.
        File file = new File(folder, baseName + "_" + date + (excelFile ? ".xlsx" : ".csv"));
        String sheetName = "Log_data_" + date;
        String[] values = new String[]{"Irradiance [W/m^2]", "Temperature [degr Cels]"};
        // Headers are written before the logging thread is created, with the same sheet name that
        // the thread later receives.
        FileAccess.writeHeaders(selectedSensors, file, sheetName, values, true);

        // The list is cleared first so sensors from a previous run do not remain. The current
        // selection is then added, its first entry is selected, and the scroll layout is rebuilt
        // inside sensorsLoggedScrollPane.
        UserInterfaceManager.clearSensorBeingLoggedList();
        for (Sensor sensor : selectedSensors) {
            UserInterfaceManager.addSensorBeingLogged(sensor);
        }
        UserInterfaceManager.setFirstSensorBeingLoggedSelected();
        UserInterfaceManager.getUI().setScrollLayoutLogging(UserInterfaceManager.getSensorsBeingLogged(), sensorsLoggedScrollPane);

        // The combo index is turned into an interval by TabLiveChart.getSelectedInterval. The
        // averaging flag is read once here, and the thread also receives the labels it updates,
        // the base name and the folder.
        dataLoggingThread = new DataLoggingThread(file, TabLiveChart.getSelectedInterval(updateIntervalCB.getSelectedIndex()),
                temperatureLbl, irradianceLbl, excelFile, sheetName, selectedSensorLbl, averagingEnabled(),
                baseName, folder);
        // The thread starts before the controls are locked, and the file label is updated last so
        // it shows the path actually in use.
        dataLoggingThread.start();
        setLoggingActive(true);
        updateFileDataLogging(file);
    }

    /**
     * Stops logging, if it is active.
     */
    public void stopLogging() {
        // The null check lets stopLogging be called when nothing is running, for example twice in
        // a row. setLoggingActive(false) runs either way, so the controls are always unlocked
        // again.
        if (dataLoggingThread != null) {
            dataLoggingThread.terminate();
            dataLoggingThread = null;
        }
        setLoggingActive(false);
    }

    /**
     * Sets the boolean value that controls if logging is active or not.
     * @param active boolean value.
     */
    private void setLoggingActive(boolean active) {
        // Every control whose value startLogging reads is disabled while active, so the settings
        // of a run cannot change mid-run; only the start/stop button stays usable.
        logging = active;
        UserInterfaceManager.setLoggingActive(active);
        updateIntervalCB.setEnabled(!active);
        avgOverInterval.setEnabled(!active);
        fileTypeCB.setEnabled(!active);
        fileNameTF.setEnabled(!active);
        chooseFileBtn.setEnabled(!active);
        startStopBtn.setText(active ? "Stop logging" : "Start logging");
    }

    /**
     * Asks to pause the live chart in order to start logging (When averaging is selected).
     * @return the option chosen by the user.
     */
    private int askToPauseLiveChart() {
        // Returns YES_OPTION, NO_OPTION or CLOSED_OPTION if the dialog is dismissed; the caller
        // proceeds only on YES_OPTION.
        return JOptionPane.showConfirmDialog(this,
                "The live chart is still active with averaging enabled.\nIn order to start logging, the live chart needs to be paused.\n\nPause the live chart?\n\n",
                "Live chart active",
                JOptionPane.YES_NO_OPTION);
    }

    private void chooseFileBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooseFileBtnActionPerformed
        // Opens in the previously chosen folder, or in the working directory if none was chosen.
        JFileChooser fileChooser = new JFileChooser(saveFolder != null ? saveFolder : System.getProperty("user.dir"));
        // Pre-fills the current base name as a relative file, which the chooser places in its
        // current directory.
        fileChooser.setSelectedFile(new File(fileNameTF.getText().trim()));
        int choice = fileChooser.showSaveDialog(this);
        if (JFileChooser.APPROVE_OPTION == choice) {
            File chosen = fileChooser.getSelectedFile();
            // Strips one trailing lowercase .xlsx or .csv so that the extension later comes from
            // fileTypeCB. For example, "run1.csv" becomes "run1", and "run1.CSV" or "run1.txt" are
            // kept whole, since the match is case-sensitive and limited to those two.
            String name = chosen.getName().replaceAll("\\.(xlsx|csv)$", "");
            saveFolder = chosen.getParent();
            fileNameTF.setText(name);
            // Shows folder and base name only; the date and extension are added when logging
            // starts, so the file written differs from this label.
            fileLbl.setText(new File(saveFolder, name).getAbsolutePath());
        }
    }//GEN-LAST:event_chooseFileBtnActionPerformed

    private void startStopBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startStopBtnActionPerformed
        // While a run is active, the button only stops it and does not check anything else.
        if (logging) {
            stopLogging();
            return;
        }
        ArrayList<Sensor> selectedSensors = UserInterfaceManager.getSelectedSensorsDataLogging();

        // Checks run in order (empty selection, blank name, live chart conflict), and only the
        // first one that fails is reported.
        if (selectedSensors.isEmpty()) {
            HelperMethods.showMessage("No sensor selected", "Please select a sensor first.", JOptionPane.INFORMATION_MESSAGE);
        } else if (fileNameTF.getText().trim().isEmpty()) {
            HelperMethods.showMessage("No file name", "Please give a file name first.", JOptionPane.INFORMATION_MESSAGE);
        } else if (UserInterfaceManager.canStartDataLogging(averagingEnabled())) {
            startLogging(selectedSensors);
        } else {
            int ans = askToPauseLiveChart();

            // NO_OPTION or a closed dialog leaves everything unchanged and logging off.
            if (ans == JOptionPane.YES_OPTION) {
                // The chart is paused before startLogging, so it is already paused when the thread
                // begins.
                UserInterfaceManager.pauseLiveChart();
                startLogging(selectedSensors);
            }
        }
    }//GEN-LAST:event_startStopBtnActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel DataLogging;
    private JCheckBox avgOverInterval;
    private JButton chooseFileBtn;
    private JLabel fileLbl;
    private JTextField fileNameTF;
    private JComboBox<String> fileTypeCB;
    private JLabel irradianceLbl;
    private JLabel jLabel57;
    private JLabel jLabel58;
    private JLabel jLabel59;
    private JLabel jLabel60;
    private JLabel jLabel61;
    private JPanel jPanel25;
    private JPanel jPanel26;
    private JPanel jPanel27;
    private JPanel jPanel28;
    private JScrollPane jScrollPane5;
    private JScrollPane sensorsLoggedScrollPane;
    private JLabel selectedSensorLbl;
    private JPanel sesPnl3;
    private JButton startStopBtn;
    private JLabel temperatureLbl;
    private JComboBox<String> updateIntervalCB;
    // End of variables declaration//GEN-END:variables

}
