/*
 * Builds the main Swing window of the sensor manager: a fixed-size frame with a blue header, five
 * tabs and a menu bar, which UserInterfaceManager drives as its view. The constructor sets close
 * handling, builds the layout, adds the tabs, registers this frame with the manager and then pulls
 * the current sensor lists from it. After that, the manager and sensor events call the public
 * methods, and most of them forward to the five shared tab objects held in static fields. The
 * register window, the advanced settings window and the console are created on first use and kept
 * in fields, so every method that touches them checks for null first. Closing the window is
 * intercepted so that an active log can be confirmed before System.exit ends the process.
 */
package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.app.models.SensorBeingLogged;
import evnelia.app.models.SensorEntry;
import evnelia.app.models.SensorEntrySmall;
import evnelia.commlib.Sensor;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * Frame that also listens to sensor events: on a disconnect event it removes the matching sensor
 * entry through UserInterfaceManager, and it ignores every other event.
 */
@SuppressWarnings("serial")
public class UserInterface extends javax.swing.JFrame implements Sensor.SensorEventListener
{
    /**
     * The tab panels are static and final, so they are built once when the class loads and are
     * shared by any UserInterface instance; nearly every public method below simply delegates to
     * one of them.
     */
    private static final TabSensorDetails TAB_SENSOR_DETAILS = new TabSensorDetails();
    private static final TabCalibrationDetails TAB_CALIBRATION_DETAILS = new TabCalibrationDetails();
    private static final TabConnectedSensors TAB_CONNECTED_SENSORS = new TabConnectedSensors();
    private static final TabLiveChart TAB_LIVE_CHART = new TabLiveChart();
    private static final TabDataLogging TAB_DATA_LOGGING = new TabDataLogging();

    
    /**
     * SensorSearchCompletedListener used to notify components opening a 'wait' screen
     * that there are no (supported) COM Ports.
     */
    public interface SensorSearchCompletedListener
    {
        /**
         * Notifies a component that the sensor search has been completed.
         * 
         * @param sensorsAdded number of sensors that the search added
         * @param cancelled true if the user cancelled the search
         */
        public void searchCompleted(int sensorsAdded, boolean cancelled);
    }
    
    /**
     * Set on the first Console menu click so that later clicks reuse the same Console window
     * instead of creating another.
     */
    private boolean consoleMade = false;
    private Console console;

    /**
     * Both panels stay null until the user first opens them from the Advanced menu; every update
     * method tests for null before forwarding to them.
     */
    private AdvancedSettingsPanel advancedSettingsPanel;
    private RegisterPanel registerPanel;


    /**
     * The order matters: initComponents creates TabbedPane and versionLabel, which
     * initOwnComponents fills in, and it ends with pack(), which gives the frame the size that
     * setTabSizesAndText and setWindowCentered rely on.
     */
    public UserInterface()
    {
        setSystemSettings();
        initComponents();
        initOwnComponents();
        setWindowCentered();
    }

    /**
     * Sets the system settings for the JFrame.
     */
    private void setSystemSettings()
    {
        // With DO_NOTHING_ON_CLOSE the window stays open unless handleClosing decides to exit; the
        // default close operation would dispose it without asking.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent windowEvent)
            {
                handleClosing();
            }
        });
    }

    /**
     * Exits at once when nothing is being logged. While logging, the program asks first; answering
     * No or dismissing the dialog returns without doing anything, and the frame stays open because
     * of the close operation set above.
     */
    private void handleClosing()
    {
        if (TAB_DATA_LOGGING.isLogging())
        {
            int ans = JOptionPane.showConfirmDialog(
                    new JFrame(),
                    "The logger is still writing to file " + TAB_DATA_LOGGING.getSaveFile().getAbsolutePath()+ ".\nThis will cause the logging to stop.\n\n" + "Are you sure you want to exit?",
                    "Exit program?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE
            );
            if (ans == JOptionPane.YES_OPTION)
            {
                System.out.println("Closing program");
                terminate();
            }
        }
        else
        {
            terminate();
        }
    }

    public void terminate()
    {
        // Ends the whole JVM with status 0, which also stops any background threads such as the
        // auto-update thread, without stopping the logger first.
        System.exit(0);
    }

    /**
     * Centers the window on the screen.
     */
    private void setWindowCentered()
    {
        // Passing null centers the frame on the screen; this only gives the intended result after
        // pack() has sized it.
        setLocationRelativeTo(null);
    }

    private void initOwnComponents()
    {
        setTitle("Evnelia Sensor Manager");
        setIcons();
        addTabs();
        // The frame is handed to the manager before the calls that follow ask the manager for
        // ports, sensor types and entries. Passing false loads the ports and sensor types without
        // the extended list that the "Show all supported sensors" option enables.
        UserInterfaceManager.setUI(this);
        UserInterfaceManager.setCOMPortsAndSensorTypes(false);
        UserInterfaceManager.startAutoUpdateThread(true);
        setSensorsConnected(UserInterfaceManager.getSensorEntries());
        setSensorEntriesSmall(UserInterfaceManager.getSensorEntriesSmall());
        setVersionLabel();
        // The frame width minus 72 pixels is split over the 5 tabs; a frame 1091 pixels wide, for
        // example, gives 1019 / 5 = 203 pixels per tab after integer division.
        setTabSizesAndText(getWidth() - 72, 5);
    }
    
    private void setIcons()
    {
        // The same image is added at 16x16 and 32x32 so the platform can choose a fitting size for
        // the title bar and the task bar.
        List<Image> icons = new ArrayList<>();
        addIcon(icons,"/evnelia/evnelia-icon-square.png", 16, 16);
        addIcon(icons,"/evnelia/evnelia-icon-square.png", 32, 32);
        setIconImages(icons);
    }

    
    public void setDisconnectBtnEnabled(boolean enabled)
    {
        TAB_CONNECTED_SENSORS.setDisconnectBtnEnabled(enabled);
    }
    
    /**
     * Sets the icon that will be displayed for the program. 
     * The size can be defined by x and y.
     * 
     * @param icons
     * @param image
     * @param x
     * @param y 
     */
    private void addIcon(List<Image> icons, String image, int x, int y)
    {
        ImageIcon logoIcon = new ImageIcon(getClass().getResource(image));
        Image icon = logoIcon.getImage();
        // The image is scaled smoothly to exactly x by y, whatever its original aspect ratio is.
        Image scaledIcon = icon.getScaledInstance(x, y, Image.SCALE_SMOOTH);
        icons.add(scaledIcon);
    }

    private void addTabs()
    {
        // The tab order set here must match the indices 0 to 4 used by setTabSizesAndText, which
        // replaces each tab's header component by index.
        TabbedPane.addTab("Connected sensors", TAB_CONNECTED_SENSORS);
        TabbedPane.addTab("Live Chart", TAB_LIVE_CHART);
        TabbedPane.addTab("Logging Data", TAB_DATA_LOGGING);
        TabbedPane.addTab("Sensor Details", TAB_SENSOR_DETAILS);
        TabbedPane.addTab("Calibration Details", TAB_CALIBRATION_DETAILS);
    }

    /**
     * Set the version label in the top right of the JFrame.
     */
    private void setVersionLabel()
    {
        versionLabel.setText(Constants.versionToString("Version "));
    }

    /**
     * Sets the sizes and texts of the tabs of the JFrame.
     * <p>
     * The tabs of the JFrame can now be clicked on instead
     * of only the small amount of white space around the text as defaulted to.
     * 
     * @param programWidth
     * @param amountOfTabs 
     */
    private void setTabSizesAndText(int programWidth, int amountOfTabs)
    {
        // Integer division: any remainder of the width is left unused, so the tabs together can be
        // up to amountOfTabs - 1 pixels narrower than programWidth.
        int tabWidth = programWidth / amountOfTabs;
        setTab(TabbedPane, 0, "Connected sensors", tabWidth);
        setTab(TabbedPane, 1, "Live chart", tabWidth);
        setTab(TabbedPane, 2, "Data logging", tabWidth);
        setTab(TabbedPane, 3, "Sensor details", tabWidth);
        setTab(TabbedPane, 4, "Calibration details", tabWidth);

        // The two inner tabs of the connected-sensors tab get a fixed 166-pixel width instead of a
        // share of the frame width.
        int tabWidthAddSensors = 166;
        setTab(TAB_CONNECTED_SENSORS.getAddSensorTabbedPane(), 0, "Scan for sensor", tabWidthAddSensors);
        setTab(TAB_CONNECTED_SENSORS.getAddSensorTabbedPane(), 1, "Connect manually", tabWidthAddSensors);
    }

    private void setTab(JTabbedPane pane, int panelNumber, String description, int tabWidth)
    {
        JLabel tabLabel = new JLabel(description);
        // A fixed preferred size makes the header label fill the given tab width, so the whole tab
        // header is clickable instead of only the text.
        tabLabel.setPreferredSize(new Dimension(tabWidth, 20));
        tabLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tabLabel.setVerticalAlignment(SwingConstants.CENTER);
        tabLabel.setForeground(Constants.DEFAULT_BLUE);
        tabLabel.setFont(new java.awt.Font("Verdana", 0, 12)); // NOI18N
        // The label is kept out of focus traversal and has no border, so it acts only as the tab
        // header and never takes keyboard focus away from the tabbed pane.
        tabLabel.setFocusTraversalPolicy(null);
        tabLabel.setFocusCycleRoot(false);
        tabLabel.setFocusable(false);
        tabLabel.setBorder(null);
        tabLabel.setFocusTraversalPolicyProvider(false);
        pane.setTabComponentAt(panelNumber, tabLabel);
    }

    public boolean liveChartAveragingEnabled()
    {
        return TAB_LIVE_CHART.averagingEnabled();
    }

    public boolean isLiveChartActive()
    {
        return TAB_LIVE_CHART.isLiveChartActive();
    }

    public boolean loggingAveragingEnabled()
    {
        return TAB_DATA_LOGGING.averagingEnabled();
    }

    public boolean isLogging()
    {
        return TAB_DATA_LOGGING.isLogging();
    }

    public Sensor getSelectedRegisterSensor()
    {
        return registerPanel.getSelectedSensor();
    }

    public void pauseLiveChart()
    {
        TAB_LIVE_CHART.pauseLiveChart();
    }

    public void stopLogging()
    {
        TAB_DATA_LOGGING.stopLogging();
    }

    /**
     * When no sensor is left, both consumers of sensor data are stopped: the file logger and the
     * live chart.
     */
    public void allSensorsDisconnected()
    {
        TAB_DATA_LOGGING.stopLogging();
        TAB_LIVE_CHART.stopLiveChart();
    }

    /**
     * Sets the scroll pane with all the connected sensors as rows on the frame.
     * This method places the given Sensor Entries in the JScrollPane.
     * It uses a sequential group to place the SensorEntries in a vertical
     * sequence and it uses a parallel group to make sure they are aligned to
     * the top-left position of the scroll pane.
     * 
     * @param sensorsConnected 
     */
    public void setSensorsConnected(ArrayList<SensorEntry> sensorsConnected)
    {
        // Old entries are removed first, and a new GroupLayout is installed on the same panel, so
        // each call rebuilds the list from scratch; an empty list leaves an empty panel.
        TAB_CONNECTED_SENSORS.removeSensorEntries();
        JScrollPane pane = TAB_CONNECTED_SENSORS.getConnectedSensorsScrollPane();
        JPanel scrollList = TAB_CONNECTED_SENSORS.getSensorEntryPanel();

        GroupLayout pnlSensorListLayout = new GroupLayout(scrollList);
        scrollList.setLayout(pnlSensorListLayout);

        GroupLayout.ParallelGroup hor = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ver = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

        GroupLayout.SequentialGroup verSeq = pnlSensorListLayout.createSequentialGroup();
        GroupLayout.SequentialGroup horSeq = pnlSensorListLayout.createSequentialGroup();
        GroupLayout.ParallelGroup horSeqPlaceHolder = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

        for (SensorEntry se : sensorsConnected)
        {
            // Horizontally each entry may stretch up to Short.MAX_VALUE to fill the width.
            // Vertically it keeps its preferred height and is followed by a related gap, so the
            // rows stack from the top, with a gap after the last one as well.
            horSeqPlaceHolder.addComponent(se, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            verSeq.addComponent(se, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }

        horSeq.addGroup(horSeqPlaceHolder);
        hor.addGroup(horSeq);
        pnlSensorListLayout.setHorizontalGroup(hor);

        ver.addGroup(verSeq);
        pnlSensorListLayout.setVerticalGroup(ver);
        // Setting the panel as viewport again makes the scroll pane show the rebuilt layout.
        pane.setViewportView(scrollList);

        /**
         * Add the sensor panels to the Advanced setting panel and register panel as well.
         */
        updateAdvancedSettingsPanel(sensorsConnected);
        // The same list is passed to the two secondary windows, and each update is skipped while
        // its window has not been created.
        updateRegisterPanel(sensorsConnected);
    }

    public void setSensorEntriesSmall(ArrayList<SensorEntrySmall> sesList)
    {
        // The same list goes to both panes; the private overload picks different elements
        // depending on which pane it is given.
        setSensorEntriesSmall(TAB_DATA_LOGGING.getConnectedSensorsScrollList(), sesList);
        setSensorEntriesSmall(TAB_LIVE_CHART.getConnectedSensorsScrollList(), sesList);
    }

    private void setSensorEntriesSmall(JScrollPane pane, ArrayList<SensorEntrySmall> sesList)
    {
        // A new panel is built on every call and replaces the viewport, so nothing from an earlier
        // call remains visible.
        JPanel scrollList = new JPanel();
        scrollList.setBackground(Color.WHITE);
        pane.setBackground(Color.WHITE);

        GroupLayout paneLayout = new GroupLayout(scrollList);
        scrollList.setLayout(paneLayout);

        GroupLayout.ParallelGroup hor = paneLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ver = paneLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

        GroupLayout.SequentialGroup horSeq = paneLayout.createSequentialGroup();
        GroupLayout.SequentialGroup verSeq = paneLayout.createSequentialGroup();
        GroupLayout.ParallelGroup horSeqPlaceHolder = paneLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

        // Container gaps pad the column on all sides, which the logging layout below does as well.
        horSeq.addContainerGap();
        verSeq.addContainerGap();

        //TODO find out why this is necessary to make it seem normal
        if (pane.equals(TAB_LIVE_CHART.getConnectedSensorsScrollList()))
        {

            // The live-chart pane takes the even positions 0, 2, 4... of the list; with six
            // entries it shows elements 0, 2 and 4, while the data-logging pane takes 1, 3 and 5.
            for (int i = 0; i < sesList.size(); i += 2)
            {
                SensorEntrySmall next = sesList.get(i);
                horSeqPlaceHolder.addComponent(next.getSensorEntrySmall());
                verSeq.addComponent(next.getSensorEntrySmall(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
            }
        }
        else
        {

            // Every other pane, here the data-logging pane, takes the odd positions 1, 3, 5...;
            // with a single entry this loop adds nothing.
            for (int i = 1; i < sesList.size(); i += 2)
            {
                SensorEntrySmall next = sesList.get(i);
                horSeqPlaceHolder.addComponent(next.getSensorEntrySmall());
                verSeq.addComponent(next.getSensorEntrySmall(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
            }
        }

        horSeq.addGroup(horSeqPlaceHolder);
        horSeq.addContainerGap();
        verSeq.addContainerGap();

        hor.addGroup(horSeq);
        paneLayout.setHorizontalGroup(hor);

        ver.addGroup(verSeq);
        paneLayout.setVerticalGroup(ver);
        pane.setViewportView(scrollList);
    }

    
    /**
     * Sets the names of the connected sensors to the JComboBox.
     * 
     * @param sesList 
     */
    public void setSensorComboBoxes(ArrayList<SensorEntrySmall> sesList)
    {
        /**
         * 1. Sensor Details tab
         */
        JComboBox<String> sensorDetailsSensorList = TAB_SENSOR_DETAILS.getSensorListComboBox();

        /**
         * 2. Calibration Details tab
         */
        JComboBox<String> calDetailsSensorList = TAB_CALIBRATION_DETAILS.getSensorListComboBox();

        /**
         * Call combobox set method.
         */
        setComboBox(sensorDetailsSensorList, sesList);
        // Both combo boxes are filled from the same list with the same even-index rule, so their
        // item positions match.
        setComboBox(calDetailsSensorList, sesList);
    }

    private void setComboBox(JComboBox<String> sensorList, ArrayList<SensorEntrySmall> sesList)
    {
        // Clearing first means each call replaces the items; with an empty list both boxes end up
        // empty.
        sensorList.removeAllItems();

        // Only even positions are read, like the live-chart pane above; for four entries the items
        // come from elements 0 and 2, each shown through its toString text.
        for (int i = 0; i < sesList.size(); i += 2)
        {
            SensorEntrySmall ses = sesList.get(i);
            String sesName = ses.toString();
            sensorList.addItem(sesName);
        }
    }

    /**
     * When a sensor entry at position i is clicked in the Connected sensor tab
     * some panels can immediately be altered to represent this item.
     * This method sets a new selected sensor for Sensor Details and Calibration Details
     * and updates their displayed details, values and calibration table.
     * 
     * @param index
     * @param se 
     */
    public void setSelectedSensor(int index, SensorEntry se)
    {
        // The index goes to both detail tabs, so their combo-box selection matches the clicked
        // row.
        Sensor sensor = se.getSensor();
        TAB_SENSOR_DETAILS.setSelectedSensor(index);
        TAB_SENSOR_DETAILS.setCommunicationSettings(sensor);

        /**
         * Set the details, then update the values.
         */
        TAB_SENSOR_DETAILS.setSensorDetails(sensor);
        TAB_SENSOR_DETAILS.updateValues(UserInterfaceManager.getSensorEntries());

        TAB_CALIBRATION_DETAILS.setSelectedSensor(index);
        // The calibration table is rebuilt for the sensor first, then its values are read once.
        TAB_CALIBRATION_DETAILS.updateTable(sensor);
        TAB_CALIBRATION_DETAILS.updateValuesOnce(sensor);

    }

    /**
     * Sets everything needed by the Connected Sensors Tab:
     * 1. Set the available comports
     * 2. Set the sensor types in the combo boxes
     * @param comPorts 
     * @param sensorTypes 
     */
    public void setTabConnectedSensors(List<String> comPorts, List<String> sensorTypes)
    {
        // The sensor-type boxes are emptied before they are refilled, so calling this again after
        // a port or sensor-type change does not pile up items.
        TAB_CONNECTED_SENSORS.emptySensorTypeComboBoxes();
        TAB_CONNECTED_SENSORS.setComPorts(comPorts);
        TAB_CONNECTED_SENSORS.setSensorTypesConnectManually(sensorTypes);
        TAB_CONNECTED_SENSORS.setSensorTypesScanForSensor();
    }

    public void noCOMPortsFound()
    {
        // The controls are disabled, but updating the port list stays enabled so the user can
        // search again once a port becomes free.
        HelperMethods.showMessage("No serial ports could be found.\nPerhaps another application is using the port?", JOptionPane.INFORMATION_MESSAGE);
        TAB_CONNECTED_SENSORS.setControlsAvailable(false);
        TAB_CONNECTED_SENSORS.setUpdatePortsAvailable(true);
    }

    public void setCOMPorts(List<String> COMPorts)
    {
        /**
         * Try to add the COM Ports to the list.
         */
        TAB_CONNECTED_SENSORS.setCOMPorts(COMPorts);

        // An empty port list disables the connection controls and informs the user; the console
        // message appears only when verbose sensor output is switched on.
        if (!COMPorts.isEmpty())
        {
            setControlsAvailable(true);
        }
        else
        {
            if (UserInterfaceManager.sensorOperationsVerbose) System.out.println("No serial ports could be found.");
            HelperMethods.showMessage("No ports found", "No serial ports could be found.\nPerhaps another application is using the port?", JOptionPane.INFORMATION_MESSAGE);
            setControlsAvailable(false);
        }

    }

    public void setControlsAvailable(boolean available)
    {
        TAB_CONNECTED_SENSORS.setControlsAvailable(available);
    }

    /**
     * Updates the displayed values in the Sensor Details and Calibration Details tabs
     * and, if it was opened, in the register panel.
     * 
     * @param sensorEntries 
     */
    public void updateValues(ArrayList<SensorEntry> sensorEntries)
    {
        // Both detail tabs are refreshed on every call, whichever tab is currently shown.
        TAB_SENSOR_DETAILS.updateValues(sensorEntries);
        TAB_CALIBRATION_DETAILS.updateValues(sensorEntries);

        /**
         * 4. Register Panel tab
         * Only updates values if the register panel was opened.
         */
        if (registerPanel != null)
        {
            // This is the first of two checks: here the panel must exist, and updateRegisterValues
            // below also requires it to have focus.
            updateRegisterValues();
        }

    }

    public void updateRegisterValues()
    {
        // Bulk register refreshes are skipped unless the register window exists and is focused, so
        // a hidden or background register window is not refreshed on each cycle.
        if (registerPanel != null && registerPanel.isFocused())
        {
            registerPanel.updateRegisterValues();
        }
    }

    public void updateRegisterValue(RegisterEntry regEntry)
    {

        // Unlike the bulk refresh, a single entry is forwarded whenever the panel exists, even
        // when it is not focused.
        if (registerPanel != null)
        {
            registerPanel.updateRegisterValue(regEntry);
        }
    }

    public void updateTable(Sensor sensor)
    {
        /**
         * 3. Calibration Details tab
         */
        TAB_CALIBRATION_DETAILS.updateTable(sensor);
    }

    public void updateAdvancedSettingsPanel(ArrayList<SensorEntry> sensorEntries)
    {
        if (advancedSettingsPanel != null)
        {
            advancedSettingsPanel.setSensorEntries(sensorEntries);
        }
    }

    public void updateRegisterPanel(ArrayList<SensorEntry> sensorEntries)
    {
        if (registerPanel != null)
        {
            registerPanel.setSensorEntries(sensorEntries);
        }
    }

    public void updateFileDataLogging(File file)
    {
        TAB_DATA_LOGGING.updateFileDataLogging(file);
    }

    /**
     * Callback interface nested in the frame; an implementation receives the target label, the
     * sensor, which value to read and an integer factor.
     */
    public interface SetComponentToFloatValueListener
    {

        public void setValue(JLabel value, Sensor sensor, Sensor.ValueID id, int factor);
    }

    /**
     * The three status callbacks below are all forwarded to the sensor-details tab only.
     */
    public void heaterFanDefaultStatusChanged(Sensor sensor)
    {
        TAB_SENSOR_DETAILS.heaterFanDefaultStatusChanged(sensor);
    }

    public void heaterFanStatusChanged(boolean newStatus, boolean isHeater)
    {
        TAB_SENSOR_DETAILS.heaterFanStatusChanged(newStatus, isHeater);
    }

    public void serialSettingsChanged(Sensor sensor)
    {
        TAB_SENSOR_DETAILS.serialSettingsChanged(sensor);
    }

    /**
     * Opens the advanced settings panel.
     * The advanced settings panel is only created once.
     * If it has been created once this method will just continue to show the same panel.
     * Before showing the frame it updates the connected sensors in the settings panel
     * if their number has changed.
     */
    private void openAdvancedSettingsPanel()
    {
        // The window is created once with the manager's current entries and then reused, so
        // settings changed in it survive closing and reopening.
        ArrayList<SensorEntry> knownEntries = UserInterfaceManager.getSensorEntries();

        if (advancedSettingsPanel == null)
        {
            advancedSettingsPanel = new AdvancedSettingsPanel(knownEntries);
        }

        // Only the number of entries is compared: if one sensor replaced another and the count
        // stayed the same, the list is not pushed here, but setSensorsConnected also pushes each
        // new list to this window.
        if (advancedSettingsPanel.amountOfSensors() != knownEntries.size())
        {
            advancedSettingsPanel.setSensorEntries(knownEntries);
        }

        advancedSettingsPanel.setVisible(true);
    }

    /**
     * Shows the register panel. The first time it is created in the background
     * while a wait screen is shown; afterwards the same panel is shown again.
     */
    private void openRegisterPanel()
    {
        // At least one connected sensor is required; otherwise only a message is shown and no
        // window is created.
        if (!UserInterfaceManager.getSensorEntries().isEmpty())
        {
            if (registerPanel == null)
            {
                // The password is only asked the first time; a failed check returns without
                // creating the window, so the next attempt asks again.
                if (!HelperMethods.checkPassword())
                {
                    return;
                }
                //Show wait screen
                WaitPanel waitPanel = new WaitPanel(this, "Initialising register window...", "This may take a few seconds\n\n");
                waitPanel.setCancelBtnVisible(false);
                // The window is built on a SwingWorker background thread while the wait screen is
                // shown; its cancel button is hidden because the build cannot be stopped.
                SwingWorker worker = initRegistersWithWaitPanel(waitPanel);
                worker.execute();
            }
            else
            {
                // Once created, the window is brought forward and shown again without another
                // password check.
                registerPanel.requestFocus();
                registerPanel.setVisible(true);
            }
        }
        else
        {
            HelperMethods.showMessage("No sensor connected", "Please connect a sensor first in order\nto access the register window.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings({"unchecked", "UnusedAssignment"})
    private void initComponents()
    {

        // jMenu2 is given a text but is never added to the menu bar.
        jMenu2 = new javax.swing.JMenu();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        TabbedPane = new javax.swing.JTabbedPane();
        jPanel5 = new javax.swing.JPanel();
        logo = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        aboutMenu = new javax.swing.JMenu();
        helpMenu = new javax.swing.JMenu();
        consoleMenu = new javax.swing.JMenu();
        advanced = new javax.swing.JMenu();
        // Both this action and the mouse listener added further down are attached to the Registers
        // item: the action calls openRegisterPanel and the listener calls
        // registersMenuItemMouseClicked. The "My Menu Item" label is replaced later by setText.
        registersMenuItem = new JMenuItem(new AbstractAction("My Menu Item") {
            @Override
            public void actionPerformed(ActionEvent e) {
                openRegisterPanel();
            }
        });
        // Likewise, this action and a mouse listener added below both lead to the advanced
        // settings window.
        advancedSettingsMenuItem = new JMenuItem(new AbstractAction("My Menu Item") {
            @Override
            public void actionPerformed(ActionEvent e) {
                openAdvancedSettingsPanel();
            }
        });
        programSettingsMenuItem = new javax.swing.JMenu();
        showSupportedSensorsCB = new javax.swing.JCheckBoxMenuItem();

        jMenu2.setText("jMenu2");

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Evnelia Sensor Manager");
        // The frame cannot be resized, so the tab widths computed once from its packed width keep
        // fitting.
        setResizable(false);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setForeground(new java.awt.Color(255, 255, 255));

        TabbedPane.setBackground(new java.awt.Color(255, 255, 255));

        jPanel5.setBackground(Constants.DEFAULT_BLUE);

        logo.setText("");
        versionLabel.setFont(new java.awt.Font("Verdana", 0, 10)); // NOI18N
        versionLabel.setForeground(new java.awt.Color(255, 255, 255));
        versionLabel.setText("version number");
        
        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Header layout: a 26-pixel left gap, then the logo in a 218-pixel slot, then a
        // stretchable gap that pushes the version label to the right, with a 45-pixel margin at
        // the right edge.
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addComponent(logo, javax.swing.GroupLayout.PREFERRED_SIZE, 218, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(versionLabel)
                                .addGap(45, 45, 45)
                        ));
        // Vertically the version label sits 47 pixels from the top, while the 73-pixel logo slot
        // is held 33 pixels above the bottom.
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel5Layout.createSequentialGroup()
                                .addGap(47, 47, 47)
                                .addComponent(versionLabel)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(logo, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33))
        );
        // The white logo is scaled to 157x67 so that it fits inside the 218x73 slot reserved for
        // it.
        ImageIcon logoIcon = new ImageIcon(getClass().getResource("/evnelia/logo_white.png"));
        Image img = logoIcon.getImage();
        Image newImg = img.getScaledInstance(157, 67, Image.SCALE_SMOOTH);
        logo.setIcon(new ImageIcon(newImg));


        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The tabbed pane asks for at least 1019 pixels of width, which together with pack() sets
        // the frame width that the tab widths are computed from.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addComponent(TabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 1019, Short.MAX_VALUE)
                                        .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(0, 0, Short.MAX_VALUE)
                        ));
        // From top to bottom: the 91-pixel header, an unrelated gap, then the tabbed pane fixed at
        // 565 pixels.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(TabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 565, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // About, Help and Console are menus without items, so a mouse listener on the menu itself
        // acts like a button click.
        aboutMenu.setText("About");
        aboutMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aboutMenuMouseClicked(evt);
            }
        });
        jMenuBar1.add(aboutMenu);

        helpMenu.setText("Help");
        helpMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                helpMenuMouseClicked(evt);
            }
        });
        jMenuBar1.add(helpMenu);
        consoleMenu.setText("Console");
        consoleMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                consoleMenuMouseClicked(evt);
            }
        });
        jMenuBar1.add(consoleMenu);

        advanced.setText("Advanced");

        // Each menu icon is loaded from the class path and scaled to 16x16 before it is attached.
        ImageIcon settingsIcon = new ImageIcon(getClass().getResource("/evnelia/iconSettingsGrey.png"));
        Image imageSettings = settingsIcon.getImage();
        int width = 16;
        Image scaledImg2 = imageSettings.getScaledInstance(width, width, Image.SCALE_SMOOTH);
        advancedSettingsMenuItem.setIcon(new ImageIcon(scaledImg2));
        advancedSettingsMenuItem.setText("Advanced sensor settings");
        advancedSettingsMenuItem.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                advancedSettingsMenuItemMouseClicked(evt);
            }
        });
        advanced.add(advancedSettingsMenuItem);

        ImageIcon modbusIcon = new ImageIcon(getClass().getResource("/evnelia/iconRegistersGrey.png"));
        Image imageModbus = modbusIcon.getImage();
        int widthImg = 16;
        Image scaledImg = imageModbus.getScaledInstance(widthImg, widthImg, Image.SCALE_SMOOTH);
        registersMenuItem.setIcon(new ImageIcon(scaledImg));
        registersMenuItem.setText("Registers");
        registersMenuItem.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                registersMenuItemMouseClicked(evt);
            }
        });
        advanced.add(registersMenuItem);

        programSettingsMenuItem.setText("Program settings");

        ImageIcon programSettingsIcon = new ImageIcon(getClass().getResource("/evnelia/iconSettingsGrey.png"));
        Image imageProgramSettings = programSettingsIcon.getImage();
        int widthImage = 16;
        Image scaledImg3 = imageProgramSettings.getScaledInstance(widthImage, widthImage, Image.SCALE_SMOOTH);
        programSettingsMenuItem.setIcon(new ImageIcon(scaledImg3));

        showSupportedSensorsCB.setText("Show all supported sensors");
        // The checkbox works through its item listener, so setSelected calls made in code also
        // trigger showSupportedSensorsCBItemStateChanged.
        showSupportedSensorsCB.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                showSupportedSensorsCBItemStateChanged(evt);
            }
        });

        showSupportedSensorsCB.setToolTipText("The Evnelia Sensor Manager software supports some Evnelia special sensors as well as non-Evnelia sensors");
        // Program settings is a submenu inside Advanced, and it holds only this checkbox.
        programSettingsMenuItem.add(showSupportedSensorsCB);

        advanced.add(programSettingsMenuItem);

        jMenuBar1.add(advanced);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // pack() sizes the frame to the preferred sizes set above; initOwnComponents later reads
        // that width through getWidth().
        pack();
    }

    private void consoleMenuMouseClicked(java.awt.event.MouseEvent evt) {
        // The console is created on the first click and only shown and focused on later clicks.
        if (!consoleMade) {
            consoleMade = true;
            console = new Console();
            console.setVisible(true);
        } else {
            console.setVisible(true);
            console.requestFocus();
        }
    }

    private void helpMenuMouseClicked(java.awt.event.MouseEvent evt) {
        try {
            // Opens the product web page in the default browser through openWebpage; if that
            // fails, a message shows the address so the user can open it by hand.
            URL url = new URL("https://www.sensor-vendor.example/products/sensor-manager");
            if (!openWebpage(url)) {
                HelperMethods.showMessage("Could not open the web page:\n" + url, JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (MalformedURLException ex) {
            ex.getMessage();
        }
    }

    private void aboutMenuMouseClicked(java.awt.event.MouseEvent evt) {
        // The About screen is given this frame as its owner and true as its second argument.
        new AboutScreen(this, true);
    }

    private SwingWorker initRegistersWithWaitPanel(WaitPanel waitPanel)
    {
        // doInBackground assigns the registerPanel field from the worker thread, and done() runs
        // on the event dispatch thread after it finishes, whether it returned or threw, so the
        // wait screen is always closed.
        SwingWorker worker = new SwingWorker<Boolean, Void>()
        {
            @Override
            public Boolean doInBackground()
            {
                registerPanel = new RegisterPanel(UserInterfaceManager.getSensorEntries());
                return true;
            }

            @Override
            public void done()
            {
                waitPanel.dispose();
            }
        };
        return worker;
    }

    private void registersMenuItemMouseClicked(java.awt.event.MouseEvent evt) {

        // Same checks as openRegisterPanel, but the window is built directly on the event dispatch
        // thread with no wait screen, and reopening only requests focus without calling
        // setVisible.
        if (!UserInterfaceManager.getSensorEntries().isEmpty())
        {
            if (registerPanel == null)
            {

                boolean correctPwGiven = HelperMethods.checkPassword();
                if (correctPwGiven)
                {
                    registerPanel = new RegisterPanel(UserInterfaceManager.getSensorEntries());
                }
            }
            else
            {
                registerPanel.requestFocus();
            }
        }
        else
        {
            HelperMethods.showMessage("No sensor connected", "Please connect a sensor first in order\nto access the register window.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void advancedSettingsMenuItemMouseClicked(java.awt.event.MouseEvent evt) {
        // Same steps as openAdvancedSettingsPanel: create the window once, refresh it when the
        // entry count differs, then show it.
        ArrayList<SensorEntry> knownEntries = UserInterfaceManager.getSensorEntries();

        if (advancedSettingsPanel == null) {
            advancedSettingsPanel = new AdvancedSettingsPanel(knownEntries);
        }

        if (advancedSettingsPanel.amountOfSensors() != knownEntries.size()) {
            advancedSettingsPanel.setSensorEntries(knownEntries);
        }

        advancedSettingsPanel.setVisible(true);
    }

    private void showSupportedSensorsCBItemStateChanged(java.awt.event.ItemEvent evt) {

        // Turning the option on requires the password, but turning it off does not. After a
        // change, the flag is stored in UserInterfaceManager and the ports and sensor types are
        // reloaded with it.
        boolean showAllSupportedSensors = showSupportedSensorsCB.isSelected();

        if (showAllSupportedSensors)
        {
            if (HelperMethods.checkPassword())
            {
                //Only show all supported sensors when the password is given
                UserInterfaceManager.showAllSupportedSensors = showAllSupportedSensors;
                UserInterfaceManager.setCOMPortsAndSensorTypes(showAllSupportedSensors);
                String message = "All supported sensors now available.\nSee the About screen for an overview.";
                HelperMethods.showMessage(message, JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                // Unchecking fires this listener again with the box deselected, so the else branch
                // also runs, stores false and reloads the ports and sensor types.
                showSupportedSensorsCB.setSelected(false);
            }
        }
        else
        {
            UserInterfaceManager.showAllSupportedSensors = showAllSupportedSensors;
            UserInterfaceManager.setCOMPortsAndSensorTypes(showAllSupportedSensors);
        }

    }

    /**
     * Tries to open the default browser with the given URI.
     * 
     * @param uri URI to open
     * @return true if succeeded
     */
    private static boolean openWebpage(URI uri)
    {
        // Returns false without trying when the platform has no Desktop support or no browse
        // action; an IOException from the browser launch also gives false.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
        {
            try
            {
                desktop.browse(uri);
                return true;
            }
            catch (IOException e)
            {
            }
        }
        return false;
    }

    /**
     * Tries to open the default browser with the given URL.
     * 
     * @param url URL to open
     * @return true if succeeded
     */
    private static boolean openWebpage(URL url)
    {
        try
        {
            // A URL that cannot be turned into a URI gives false instead of an exception.
            return openWebpage(url.toURI());
        }
        catch (java.net.URISyntaxException ignore) {}
        return false;
    }

    /**
     * Places the first four logged sensor entries below each other in the scroll pane.
     * @param entries
     * @param scrollpane 
     */
    public void setScrollLayoutLogging(ArrayList<SensorBeingLogged> entries, JScrollPane scrollpane)
    {

        // Like the small-entry lists, a new panel replaces the viewport on each call.
        JPanel scrollList = new JPanel();
        scrollList.setBackground(Color.WHITE);

        GroupLayout sensorLoggingLayout = new GroupLayout(scrollList);
        scrollList.setLayout(sensorLoggingLayout);

        GroupLayout.ParallelGroup hor = sensorLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ver = sensorLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

        GroupLayout.SequentialGroup horSeq = sensorLoggingLayout.createSequentialGroup();
        GroupLayout.SequentialGroup verSeq = sensorLoggingLayout.createSequentialGroup();

        horSeq.addContainerGap();
        // The entries share one parallel group between two container gaps, so they line up at the
        // left edge with padding on both sides.
        GroupLayout.ParallelGroup horEntries = sensorLoggingLayout.createParallelGroup();
        horSeq.addGroup(horEntries);
        horSeq.addContainerGap();

        verSeq.addContainerGap();
        // At most the first four entries are shown: with six entries only indices 0 to 3 appear,
        // with two entries both appear, and an empty list leaves only the gaps.
        for (int i = 0; i < Math.min(4, entries.size()); i++)
        {
            horEntries.addComponent(entries.get(i));
            verSeq.addComponent(entries.get(i), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }

        hor.addGroup(horSeq);
        sensorLoggingLayout.setHorizontalGroup(hor);

        ver.addGroup(verSeq);
        sensorLoggingLayout.setVerticalGroup(ver);

        scrollpane.setViewportView(scrollList);
    }

    /**
     * Components created by initComponents; they are null until the constructor has run it.
     */
    private javax.swing.JTabbedPane TabbedPane;
    private javax.swing.JMenu aboutMenu;
    private javax.swing.JMenu advanced;
    private javax.swing.JMenuItem advancedSettingsMenuItem;
    private javax.swing.JMenu consoleMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel logo;
    /**
     * Despite its name this is a JMenu, the Program settings submenu that holds the checkbox.
     */
    private javax.swing.JMenu programSettingsMenuItem;
    private javax.swing.JMenuItem registersMenuItem;
    private javax.swing.JCheckBoxMenuItem showSupportedSensorsCB;
    private javax.swing.JLabel versionLabel;

    @Override
    public boolean sensorEventFired(Sensor sensor, Sensor.SensorEvent event)
    {

        // Only DISCONNECTED is handled. The entry is found by reference equality on its Sensor and
        // removed through the manager by its list index, and the method returns straight after the
        // first successful removal.
        if (event == Sensor.SensorEvent.DISCONNECTED)
        {
            for (SensorEntry se : UserInterfaceManager.getSensorEntries())
            {
                if (se.getSensor() == sensor)
                {
                    try
                    {
                        UserInterfaceManager.removeSensor(se.getListIndex());
                        return true;
                    }
                    catch (IllegalArgumentException ex)
                    {
                        // An IllegalArgumentException for a wrong index is reported only in
                        // verbose mode, and the search goes on with the remaining entries.
                        if (UserInterfaceManager.sensorOperationsVerbose)
                            System.out.println("[warning] Could not disconnect sensor -- wrong list index given");
                    }
                }
            }
        }

        // The method returns true on every path, whether or not a matching entry was found or
        // removed.
        return true;
    }

}
