/*
 * Shows a live plot window for a list of sensors, with controls that adjust the plot while it
 * runs. The constructor builds the Swing controls first, then creates a plotRunnable with one
 * label per sensor, places its panel in pnlPlot and starts it on its own thread. Each control
 * handler passes its new value to that shared runnable. Export writes a timestamped CSV through a
 * SwingWorker, with the controls disabled until it finishes. Closing the window, or calling
 * closeWindow, stops the runnable and notifies parentGUI, so parentGUI has to be assigned before
 * the frame is closed.
 */
package evnelia.app;

import evnelia.commlib.Sensor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class PlotFrame extends JFrame {

    /**
     * The sensor list the plot was built from; the export file name is built from it again.
     */
    private ArrayList<Sensor> sensors;
    /**
     * Set in initPlot and null before then; every control handler and the close path call methods
     * on it.
     */
    private plotRunnable pr;
    /**
     * Public and never assigned in this class; the caller sets it, and it is used when the window
     * closes.
     */
    public GUI parentGUI;

    public PlotFrame(ArrayList<Sensor> sensorsIn) {
        sensors = sensorsIn;
        // initComponents has to run first because initPlot and setControlsAvailable use pnlPlot
        // and the controls it creates.
        initComponents();
        initPlot();
        setVisible(true);
    }

    private void initPlot() {
        System.out.println("Initializing live plot");

        setControlsAvailable(true);

        Sensor[] sensArray = new Sensor[sensors.size()]; // needed for constructor plotRunnable
        String[] labels = new String[sensors.size()];
        for (int i = 0; i < sensors.size(); i++) {
            sensArray[i] = sensors.get(i);
            // Each label is the sensor type and identifier joined by a space, so a sensor of type
            // SR30-D1 with identifier A is labelled "SR30-D1 A"; labels[i] belongs to
            // sensArray[i].
            labels[i] = sensArray[i].getType() + " " + sensArray[i].getIdentifier();
        }

        // 1000 ms matches the "1 second" entry that initComponents preselects in slctTimeInterval.
        pr = new plotRunnable(this, sensArray, labels, 1000); // creates a plot that updates every 1000ms.
        // Replaces the GroupLayout that initComponents set on pnlPlot, so the plot panel fills the
        // whole area.
        pnlPlot.setLayout(new BorderLayout());
        pnlPlot.add(pr.getPlotPanel(), BorderLayout.CENTER); // adds the plotpanel to the GUI via hook
        pnlPlot.setVisible(true);

        // The runnable runs apart from the event thread; the thread is not kept, and the runnable
        // is stopped only through pr.terminate.
        Thread pt = new Thread(pr); // runnable is put into a thread
        pt.start();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlBackground = new JPanel();
        pnlPlot = new JPanel();
        pnlTimeSettings = new JPanel();
        lblTimeInterval = new JLabel();
        slctTimeInterval = new JComboBox<>();
        chckAverage = new JCheckBox();
        pnlSignalSettings = new JPanel();
        lblQuantity = new JLabel();
        slctQuantity = new JComboBox<>();
        chckTailOnly = new JCheckBox();
        btnClearChart = new JButton();
        btnExportData = new JButton();
        btnShowValues = new JButton();

        // With DISPOSE_ON_CLOSE the windowClosing listener below still runs first, so the plot
        // thread is stopped before the frame is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("LiveChart window");
        setBackground(new java.awt.Color(255, 255, 255));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        pnlBackground.setBackground(new java.awt.Color(255, 255, 255));

        GroupLayout pnlPlotLayout = new GroupLayout(pnlPlot);
        pnlPlot.setLayout(pnlPlotLayout);
        pnlPlotLayout.setHorizontalGroup(
                pnlPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        // pnlPlot is still empty when pack runs, so this 487-pixel preferred height sets the first
        // window height.
        pnlPlotLayout.setVerticalGroup(
                pnlPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 487, Short.MAX_VALUE)
        );

        pnlTimeSettings.setBackground(new java.awt.Color(255, 255, 255));
        pnlTimeSettings.setBorder(BorderFactory.createTitledBorder(null, "Time settings", TitledBorder.LEFT, TitledBorder.TOP, new Font("Tahoma", 0, 11), new Color(0, 96, 191))); // NOI18N

        lblTimeInterval.setForeground(new java.awt.Color(102, 102, 102));
        lblTimeInterval.setText("Update interval");

        // The entry order must match the case indices in slctTimeIntervalActionPerformed, which
        // turn the selected index into milliseconds.
        slctTimeInterval.setModel(new DefaultComboBoxModel<>(new String[]{"0.5 second", "1 second", "2 seconds", "5 seconds", "10 seconds", "30 seconds", "1 minute", "5 minutes", "30 minutes", "1 hour"}));
        // Preselects "1 second". It is set before the listener is added, so no event fires while
        // pr is still null.
        slctTimeInterval.setSelectedIndex(1);
        slctTimeInterval.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                slctTimeIntervalActionPerformed(evt);
            }
        });

        chckAverage.setBackground(new java.awt.Color(255, 255, 255));
        chckAverage.setSelected(true);
        chckAverage.setText("Average over interval");
        chckAverage.setToolTipText("If checked, the maximum measurement rate is used and all measurements in one update interval are averaged.");
        chckAverage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chckAverageActionPerformed(evt);
            }
        });

        GroupLayout pnlTimeSettingsLayout = new GroupLayout(pnlTimeSettings);
        pnlTimeSettings.setLayout(pnlTimeSettingsLayout);
        pnlTimeSettingsLayout.setHorizontalGroup(
                pnlTimeSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlTimeSettingsLayout.createSequentialGroup().addContainerGap().addGroup(pnlTimeSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lblTimeInterval).addGroup(pnlTimeSettingsLayout.createSequentialGroup().addComponent(slctTimeInterval, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(chckAverage))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTimeSettingsLayout.setVerticalGroup(
                pnlTimeSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlTimeSettingsLayout.createSequentialGroup().addContainerGap().addComponent(lblTimeInterval).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlTimeSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(slctTimeInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(chckAverage)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlSignalSettings.setBackground(new java.awt.Color(255, 255, 255));
        pnlSignalSettings.setBorder(BorderFactory.createTitledBorder(null, "Signal settings", TitledBorder.LEFT, TitledBorder.TOP, new Font("Tahoma", 0, 11), new Color(0, 96, 191)));

        lblQuantity.setForeground(new java.awt.Color(102, 102, 102));
        lblQuantity.setText("Quantity & units");

        slctQuantity.setModel(new DefaultComboBoxModel<>(new String[]{"Irradiance [W/m\u00B2]", "Temperature [\u00B0C]"}));
        slctQuantity.setToolTipText("");
        // Starts disabled, and setControlsAvailable does not change it, so nothing in this class
        // enables it.
        slctQuantity.setEnabled(false);
        slctQuantity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                slctQuantityActionPerformed(evt);
            }
        });

        chckTailOnly.setBackground(new java.awt.Color(255, 255, 255));
        chckTailOnly.setSelected(true);
        chckTailOnly.setText("Show tail only");
        chckTailOnly.setToolTipText("If checked, only the trailing part of the data is shown for long timeseries.");
        chckTailOnly.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chckTailOnlyActionPerformed(evt);
            }
        });

        GroupLayout pnlSignalSettingsLayout = new GroupLayout(pnlSignalSettings);
        pnlSignalSettings.setLayout(pnlSignalSettingsLayout);
        pnlSignalSettingsLayout.setHorizontalGroup(
                pnlSignalSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlSignalSettingsLayout.createSequentialGroup().addContainerGap().addGroup(pnlSignalSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lblQuantity).addGroup(pnlSignalSettingsLayout.createSequentialGroup().addComponent(slctQuantity, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(chckTailOnly))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlSignalSettingsLayout.setVerticalGroup(
                pnlSignalSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlSignalSettingsLayout.createSequentialGroup().addContainerGap().addComponent(lblQuantity).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlSignalSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(slctQuantity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(chckTailOnly)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnClearChart.setText("Clear chart");
        // Disabled here, and setControlsAvailable also hides it each time it runs.
        btnClearChart.setEnabled(false);
        btnClearChart.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                btnClearChartComponentShown(evt);
            }
        });
        btnClearChart.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnClearChartActionPerformed(evt);
            }
        });

        btnExportData.setText("Export data");
        btnExportData.setToolTipText("Export the measured data to .csv datafile.");
        btnExportData.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExportDataActionPerformed(evt);
            }
        });

        btnShowValues.setText("Show legend");
        btnShowValues.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnShowValuesActionPerformed(evt);
            }
        });

        GroupLayout pnlBackgroundLayout = new GroupLayout(pnlBackground);
        pnlBackground.setLayout(pnlBackgroundLayout);
        // The plot spans the full width; below it sit the two settings panels, a fixed 166-pixel
        // gap and a column of three buttons of equal width.
        pnlBackgroundLayout.setHorizontalGroup(
                pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlBackgroundLayout.createSequentialGroup().addContainerGap().addGroup(pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlPlot, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(pnlBackgroundLayout.createSequentialGroup().addComponent(pnlTimeSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(pnlSignalSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(166, 166, 166).addGroup(pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(btnExportData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btnClearChart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btnShowValues, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGap(0, 0, 0))).addContainerGap())
        );
        pnlBackgroundLayout.setVerticalGroup(
                pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlBackgroundLayout.createSequentialGroup().addContainerGap().addComponent(pnlPlot, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlTimeSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(pnlSignalSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup().addComponent(btnShowValues).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnExportData).addGap(18, 18, 18).addComponent(btnClearChart))).addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlBackground, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlBackground, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sizes the frame from preferred sizes, including the 487-pixel plot height, before the
        // plot panel is added.
        pack();
    }

    private void chckAverageActionPerformed(ActionEvent evt) {
        // Passes the checkbox state straight on; the runnable decides how it averages.
        pr.setIntervalAveraging(chckAverage.isSelected());
    }

    private void chckTailOnlyActionPerformed(ActionEvent evt) {
        pr.showTail(chckTailOnly.isSelected());
    }

    /**
     * Turns the selected index into an update delay in milliseconds. For example, index 6 ("1
     * minute") gives 60000 and index 9 gives 3600000, which fits easily in an int. The default
     * case covers any other index, such as -1 when nothing is selected, and falls back to 1000.
     */
    private void slctTimeIntervalActionPerformed(ActionEvent evt) {
        int delay;
        switch (slctTimeInterval.getSelectedIndex()) {
            case 0:
                delay = 500;
                break;
            case 1:
                delay = 1000;
                break;
            case 2:
                delay = 2000;
                break;
            case 3:
                delay = 5000;
                break;
            case 4:
                delay = 10000;
                break;
            case 5:
                delay = 30000;
                break;
            case 6:
                delay = 60000;
                break;
            case 7:
                delay = 300000;
                break;
            case 8:
                delay = 1800000;
                break;
            case 9:
                delay = 3600000;
                break;
            default:
                delay = 1000;
                break;
        }

        pr.setUpdateInterval(delay);
        System.out.println("Update interval was set to " + delay + "ms.");
    }

    private void slctQuantityActionPerformed(ActionEvent evt) {
        // Passes the raw index, so 0 means irradiance and 1 means temperature, in the order of the
        // combo box model.
        pr.setUnitsOut(slctQuantity.getSelectedIndex());
    }

    /**
     * Runs both from the window listener and from closeWindow, where evt is null; evt is not read.
     */
    private void formWindowClosing(WindowEvent evt) {

        pr.terminate(); // terminate the runnable
        // Throws NullPointerException if the creator never set parentGUI.
        parentGUI.plotFrameClosed(); // hook for the GUI
        parentGUI.toFront();
        System.out.println("Plot frame was closed; runnable was terminated.");
    }

    private void btnShowValuesActionPerformed(ActionEvent evt) {

        pr.openValuePanel();
    }

    private void btnClearChartActionPerformed(ActionEvent evt) {
        pr.clearChart();
    }

    /**
     * Builds a file name in the working directory from a second-resolution timestamp plus one
     * "_type-identifier" part per sensor, in list order. For two sensors SR05-DA1/A and SR30-D1/B
     * this gives PlotData_<yyyyMMdd-HHmmss>_SR05-DA1-A_SR30-D1-B.csv.
     */
    private void btnExportDataActionPerformed(ActionEvent evt) {

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String fileName = System.getProperty("user.dir") + File.separator + "PlotData_" + dateFormat.format(new Date());
        for (Sensor s : sensors) {
            String sn = s.getIdentifier();
            fileName += "_" + s.getType() + "-" + sn;
        }
        fileName += ".csv";
        // The anonymous SwingWorker can only capture effectively final locals, and fileName is
        // reassigned in the loop above.
        final String finalFileName = fileName;
        final waitPanel wp = new waitPanel(this, "Exporting plot data...", "Please wait");
        // Locks the plot settings while the export runs; done turns them back on after both
        // success and failure.
        setControlsAvailable(false);
        // doInBackground runs on a worker thread so the event thread stays responsive; done runs
        // back on the event thread.
        SwingWorker worker = new SwingWorker<Boolean, Void>() {

            @Override
            public Boolean doInBackground() {
                // Returns true only if the export call returns normally; an exception from it
                // surfaces in done as an ExecutionException.
                pr.hp.exportDataToCSV(finalFileName);
                return true;
            }

            @Override
            public void done() {
                // Stays false only when get throws, either because the export threw or because the
                // wait was interrupted.
                boolean succeeded = false;
                try {
                    succeeded = get();
                } catch (InterruptedException ex) {
                    System.out.println("Could not verify plotdata export due to InterruptedException:" + ex.getLocalizedMessage());
                } catch (ExecutionException ex) {
                    System.out.println("Could not verify plotdata export due to ExecutionException:" + ex.getLocalizedMessage());
                }
                // Closes the wait panel before any result dialog opens.
                wp.dispose();
                if (succeeded) {
                    Object[] options = {"Reveal in text-reader", "Open exported file", "Nothing"};
                    // Returns 0, 1 or 2 for the buttons, or -1 if the dialog is closed; 2 and -1
                    // both fall through and do nothing.
                    int ans = JOptionPane.showOptionDialog(null,
                            "The plot data was exported to the following location:\n\n  ==> " + finalFileName + "\n\nWhat would you like to do with it at this time?",
                            "Plot data exported",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            null,
                            options,
                            options[0]);
                    if (ans == 0) {
                        // user has selected: show in filebrowser.
                        Desktop desktop = Desktop.getDesktop();
                        try {
                            // Option 0 opens the working directory, which holds the exported file,
                            // with the desktop's default handler.
                            desktop.open(new File(System.getProperty("user.dir")));
                        } catch (IOException ex) {
                            System.out.println("Could not show created file in text-reader: " + ex.getLocalizedMessage());
                        }
                    } else if (ans == 1) {
                        // user has selected: open file
                        Desktop desktop = Desktop.getDesktop();
                        try {
                            // Option 1 opens the CSV itself with whatever application the desktop
                            // links to the file type.
                            desktop.open(new File(finalFileName));
                        } catch (IOException ex) {
                            System.out.println("Could not open created file: " + ex.getLocalizedMessage());
                        }
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "The plot data file could not be created.", "Export failed", JOptionPane.ERROR_MESSAGE);
                }
                // Runs on every path through done, so the controls never stay locked after an
                // export.
                setControlsAvailable(true);
            }
        };
        worker.execute();
    }

    private void btnClearChartComponentShown(ComponentEvent evt) {
    }

    /**
     * Hides btnClearChart whatever the state, and leaves slctQuantity as it is; the other five
     * controls follow state.
     */
    private void setControlsAvailable(boolean state) {
        btnClearChart.setVisible(false);
        btnExportData.setEnabled(state);
        btnShowValues.setEnabled(state);
        chckAverage.setEnabled(state);
        chckTailOnly.setEnabled(state);
        slctTimeInterval.setEnabled(state);
    }

    /**
     * Closes the window from code. dispose does not fire windowClosing, so the close handler is
     * called directly first to stop the runnable and notify the parent.
     */
    public void closeWindow() {
        formWindowClosing(null);
        dispose();
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton btnClearChart;
    private javax.swing.JButton btnExportData;
    private javax.swing.JButton btnShowValues;
    private javax.swing.JCheckBox chckAverage;
    private javax.swing.JCheckBox chckTailOnly;
    private javax.swing.JLabel lblQuantity;
    private javax.swing.JLabel lblTimeInterval;
    private javax.swing.JPanel pnlBackground;
    private javax.swing.JPanel pnlPlot;
    private javax.swing.JPanel pnlSignalSettings;
    private javax.swing.JPanel pnlTimeSettings;
    private javax.swing.JComboBox slctQuantity;
    /**
     * Raw JComboBox like slctQuantity, although initComponents gives both a typed String model.
     */
    private javax.swing.JComboBox slctTimeInterval;
    // End of variables declaration                   
}
