/*
 * Shows a window that lists the Modbus registers of each connected sensor, and lets the user pick
 * a sensor, sort and filter its registers, switch auto-update on or off, and create or upload
 * register data dumps. Register entries are built once per sensor from its hardware interface's
 * register definition map and cached in a map keyed by the sensor. The sensor combo box's selected
 * index picks which cached list is laid out in the scroll pane. Sorting reorders the cached list
 * in place, so the order carries over to later redraws, filtering and data dumps. Values arrive
 * only through updateRegisterValues and updateRegisterValue; until a read succeeds, an entry shows
 * the "---" placeholder.
 */
package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.app.models.SensorEntry;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualbusSensor;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.RegisterOperations;
import evnelia.utils.DataDump;
import evnelia.utils.HelperMethods;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class RegisterPanel extends javax.swing.JFrame
{
    /**
     * Sensors offered in the combo box, in the same order as its items; setSensorEntries replaces
     * it.
     */
    private ArrayList<SensorEntry> sensorEntries;
    /**
     * Cache of displayable register entries per sensor, filled by setupRegisterEntriesMap and
     * never cleared here. Entries keep their values, auto-update flags and sort order across calls
     * to setSensorEntries. Lookups depend on Sensor's equals and hashCode.
     */
    private Map<Sensor, ArrayList<RegisterEntry>> sensorsWithRegEntries;
    /**
     * Orders entries by register id string, in natural String order, which is case-sensitive.
     */
    private final Comparator<RegisterEntry> CompareRegistersByName = (RegisterEntry o1, RegisterEntry o2) ->
    {
        return o1.getRegId().compareTo(o2.getRegId());
    };

    private final Comparator<RegisterEntry> CompareRegistersByAddress = Comparator.comparing(RegisterEntry::getRegAddress);
    /**
     * Boolean ordering puts false before true, so the "Auto-update" sort uses the reversed form to
     * list auto-updating registers first.
     */
    private final Comparator<RegisterEntry> CompareRegistersByAutoUpdate = Comparator.comparing(RegisterEntry::shouldAutoUpdate);

    /**
     * Creates new form RegisterPanel
     * @param sensorEntries
     */
    public RegisterPanel(ArrayList<SensorEntry> sensorEntries)
    {
        // The generated components must exist before initOwnComponents fills the combo box and the
        // register panel.
        initComponents();
        // The map must be created before initOwnComponents, because setSensorEntries fills it and
        // the combo box selection events read it.
        sensorsWithRegEntries = new HashMap();
        this.sensorEntries = sensorEntries;
        initOwnComponents();
    }

    private void initOwnComponents()
    {
        HelperMethods.setIcon(this);

        setResizable(true);
        // Runs after initComponents, so it replaces the EXIT_ON_CLOSE set there; closing this
        // window only hides it and leaves the application running.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setWindowCentered();

        // Fills the cache, the sensor combo box and the register list before the window is shown.
        setSensorEntries(sensorEntries);

        setVisible(true);
        requestFocus();
    }

    private void setWindowCentered()
    {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // getSize is already valid because initComponents ended with pack(). For a 1920x1080
        // screen and a 950x585 window, the location is (960-475, 540-292) = (485, 248).
        setLocation(dim.width/2-this.getSize().width/2, dim.height/2-this.getSize().height/2); // On centre of screen
    }

    /**
     * Copies the sensor-level auto-update flag to the checkbox and to every cached register entry
     * of that sensor; a null entry does nothing.
     */
    private void setAutoUpdateAllRegisters(SensorEntry sensorEntry)
    {
        if (sensorEntry != null)
        {
            boolean autoUpdate = sensorEntry.getAutoUpdateRegisters();
            setAutoUpdateAllRegisters(sensorEntry.getSensor(), autoUpdate);
        }
    }

    private void setAutoUpdateAllRegisters(Sensor sensor, boolean autoUpdate)
    {
        // The checkbox is set even when sensor is null. Setting it to the state it already has
        // fires no item event, so this cannot loop back into the checkbox handler.
        toggleAutoUpdateOnOffCB.setSelected(autoUpdate);
        if (sensor != null)
        {
            // Expects the sensor to be in the cache already, which setupRegisterEntriesMap ensures
            // for each sensor in sensorEntries.
            ArrayList<RegisterEntry>  registerEntries = sensorsWithRegEntries.get(sensor);

            for (RegisterEntry regEntry : registerEntries)
            {
                regEntry.setAutoUpdate(autoUpdate);
            }
        }
    }

    public ArrayList<SensorEntry> getSensorEntries() { return sensorEntries; }
    public Sensor getSelectedSensor()
    {
        SensorEntry sensorEntry = getSelectedSensorEntry();
        return sensorEntry == null ? null : sensorEntry.getSensor();
    }

    /**
     * Returns null when nothing is selected. Otherwise the combo index is looked up in
     * UserInterfaceManager's list rather than in the sensorEntries field, so the two lists must
     * keep the same order for the right sensor to be returned.
     */
    public SensorEntry getSelectedSensorEntry()
    {
        int selectedIndex = sensorsConnectedList.getSelectedIndex();
        if (selectedIndex == -1)
        {
            return null;
        }
        else
        {
            return UserInterfaceManager.getSensorEntries().get(selectedIndex);
        }
    }

    /**
    * Removes all the current register entries.
    */
    private void removeRegisterEntries()
    {
        // getComponents returns an array, so removing children while looping over it does not skip
        // any of them.
        for (Component comp : registerEntryPanel.getComponents())
        {
            registerEntryPanel.remove(comp);
        }
    }

    /**
     * The order of steps matters. The cache is filled first, because adding items to the combo box
     * can select the first one and fire sensorsConnectedListItemStateChanged, which reads the
     * cache. The register list is then drawn for whatever ends up selected.
     */
    public void setSensorEntries(ArrayList<SensorEntry> sensorEntries)
    {
        this.sensorEntries = sensorEntries;

        setupRegisterEntriesMap();
        setupSensorList(); // To show all the available sensors in the list
        setupRegisterList(getSelectedSensor()); // To show the register entries for the selected sensor
    }

    /**
     * Only sensors missing from the cache get new entries; existing lists, with their values and
     * sort order, are left untouched. Each new entry inherits the sensor's auto-update flag and
     * connection. The connection is null for a non-Modbus sensor, and updateRegisterValue then
     * looks it up again.
     */
    private void setupRegisterEntriesMap()
    {
        for (SensorEntry sensorEntry : sensorEntries)
        {
            boolean autoUpdateRegisters = sensorEntry.getAutoUpdateRegisters();
            Sensor sensor = sensorEntry.getSensor();
            ModbusConnection mbc = getModbusConnection(sensor);

            if (!sensorsWithRegEntries.containsKey(sensor))
            {
                // Assumes that every sensor in sensorEntries has a ModbusHwInterface; any other
                // interface throws ClassCastException here.
                Map<String, ModbusHwInterface.RegisterDefinition> registerMap = ((ModbusHwInterface)sensor.hwInterface).getRegisterDefinitionMap();
                ArrayList<RegisterEntry> registerEntries = new ArrayList<>();

                for (String key : registerMap.keySet())
                {
                    ModbusHwInterface.RegisterDefinition rd = registerMap.get(key);

                    // HIDE registers are never shown. READ_ONLY registers get a non-editable
                    // entry, and every other write level gets an editable one.
                    if (rd.regWriteLevel != ModbusHwInterface.RegisterWriteLevel.HIDE)
                    {
                        RegisterEntry newRegEntry = createRegisterEntry(registerMap, key, rd.regWriteLevel != ModbusHwInterface.RegisterWriteLevel.READ_ONLY);
                        newRegEntry.setAutoUpdate(autoUpdateRegisters);
                        newRegEntry.setModbusConnection(mbc);
                        registerEntries.add(newRegEntry);
                    }
                }

                sensorsWithRegEntries.put(sensor, registerEntries);
            }
        }
    }

    private void setupSensorList()
    {
        sensorsConnectedList.removeAllItems();

        // Now add all the available sensors from the sensorEntries
        for (SensorEntry sensorEntry : sensorEntries)
        {
            // Item text is the sensor name with its serial number joined by four spaces. Only the
            // position of an item is used later, never its text.
            sensorsConnectedList.addItem(HelperMethods.getSensorNameWithSerialNumber(sensorEntry.getSensor(), "    "));
        }
    }

    /**
     * Clears the panel first, so a null sensor leaves the register area empty. The cache is
     * rebuilt if the sensor is missing, and then the sensor's list is shown, filtered if "Hide
     * empty registers" is ticked, in its current sort order.
     */
    private void setupRegisterList(Sensor sensor)
    {
        removeRegisterEntries();

        if (sensor != null) // Only continue if a sensor is currently available
        {
            if (!sensorsWithRegEntries.containsKey(sensor)) // If there is no sensor in the map, then we need to create the map again!
            {
                // You can only call the setupRegisterEntriesMap() when the sensorEntries are set first!
                setupRegisterEntriesMap();
            }

            ArrayList<RegisterEntry> toDisplay = getListBasedOnFilterValues(sensorsWithRegEntries.get(sensor));

            setRegisterEntries(toDisplay);
        }
    }

    /**
     * Returns the cached list itself when the filter is off. When it is on, it returns a new list,
     * so sorting always has to act on the cached list.
     */
    private ArrayList<RegisterEntry> getListBasedOnFilterValues(ArrayList<RegisterEntry> registerEntries)
    {
        if (filterRegValuesCB.isSelected())
        {
            return getFilteredList(registerEntries);
        }

        return registerEntries;
    }

    /**
     * Keeps only entries whose value is no longer the "---" placeholder that createRegisterEntry
     * sets, meaning registers that have been read at least once. For example, if 2 of 5 entries
     * have been read, 2 are returned.
     */
    private ArrayList<RegisterEntry> getFilteredList(ArrayList<RegisterEntry> registerEntries)
    {
        ArrayList<RegisterEntry> registersWithValues = new ArrayList();

        for (RegisterEntry regEntry : registerEntries)
        {
            if (!"---".equals(regEntry.getValue()))
            {
                registersWithValues.add(regEntry);
            }
        }

        return registersWithValues;
    }

    /**
     * Every new entry starts with "---" as its value until updateRegEntry stores a reading.
     */
    private RegisterEntry createRegisterEntry(Map<String, ModbusHwInterface.RegisterDefinition> registerMap, String key, boolean editable)
    {
        ModbusHwInterface.RegisterDefinition rd = registerMap.get(key);
        RegisterEntry newRegEntry = new RegisterEntry(rd, "---", editable);

        return newRegEntry;
    }

    /**
     * Replaces the panel's layout with a fresh GroupLayout built from the given list, so the
     * display order is the list order.
     */
    private void setRegisterEntries(ArrayList<RegisterEntry> registerEntries)
    {
        // Create the layout
        GroupLayout pnlSensorListLayout = new GroupLayout(registerEntryPanel);
        registerEntryPanel.setLayout(pnlSensorListLayout);

        GroupLayout.ParallelGroup hor =  pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ver =  pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup verSeq = pnlSensorListLayout.createSequentialGroup();
        GroupLayout.SequentialGroup horSeq = pnlSensorListLayout.createSequentialGroup();
        GroupLayout.ParallelGroup horSeqPlaceHolder = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

        // Now add all the registers from a sensor to the layout
        for (RegisterEntry re : registerEntries)
        {
            JPanel regEntryPanel = re.getRegisterEntryPanel();

            // Horizontally, each row may stretch up to Short.MAX_VALUE, filling the viewport
            // width; horizontal scrolling is disabled on the scroll pane.
            horSeqPlaceHolder.addComponent(regEntryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            // Vertically, each row is fixed at its preferred height, with a related gap after it,
            // so the rows stack from the top and the vertical scrollbar handles overflow.
            verSeq.addComponent(regEntryPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }

        // Additional group we need
        horSeq.addGroup(horSeqPlaceHolder);

        // Now we can add the groups to the actual grouplayout
        hor.addGroup(horSeq);
        pnlSensorListLayout.setHorizontalGroup(hor);
        ver.addGroup(verSeq);
        pnlSensorListLayout.setVerticalGroup(ver);

        // Lastly, we show the panel in the scroll pane
        registerScrollPane.setViewportView(registerEntryPanel);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        sensorsConnectedList = new javax.swing.JComboBox<>();
        registerPanel = new javax.swing.JPanel();
        registerScrollPane = new javax.swing.JScrollPane();
        registerEntryPanel = new javax.swing.JPanel();
        sortCB = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        toggleAutoUpdateOnOffCB = new javax.swing.JCheckBox();
        filterRegValuesCB = new javax.swing.JCheckBox();
        createRegDataDump = new javax.swing.JButton();
        loadRegisterDataDump = new javax.swing.JButton();

        // Overridden with HIDE_ON_CLOSE in initOwnComponents.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Register list");
        setMinimumSize(new java.awt.Dimension(950, 585));

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setMinimumSize(new java.awt.Dimension(835, 540));
        jPanel1.setPreferredSize(new java.awt.Dimension(870, 540));

        // Editable only while the form is built; it is turned off again further down, so the final
        // combo box is not editable.
        sensorsConnectedList.setEditable(true);
        sensorsConnectedList.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        // A single placeholder item, replaced by setupSensorList. It is set before the listener is
        // added, so it fires no selection event.
        sensorsConnectedList.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "SR30-M2-D1" }));
        sensorsConnectedList.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                sensorsConnectedListItemStateChanged(evt);
            }
        });

        registerPanel.setBackground(new java.awt.Color(255, 255, 255));
        registerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Registers", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        registerPanel.setForeground(new java.awt.Color(255, 255, 255));
        registerPanel.setMinimumSize(new java.awt.Dimension(600, 300));

        registerScrollPane.setBorder(null);
        registerScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        registerScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        registerScrollPane.setMinimumSize(new java.awt.Dimension(500, 200));
        registerScrollPane.setPreferredSize(new java.awt.Dimension(801, 335));
        // Each scroll step moves 16 pixels instead of the default single pixel.
        registerScrollPane.getVerticalScrollBar().setUnitIncrement(16);

        registerEntryPanel.setName(""); // NOI18N

        javax.swing.GroupLayout registerEntryPanelLayout = new javax.swing.GroupLayout(registerEntryPanel);
        registerEntryPanel.setLayout(registerEntryPanelLayout);
        // A placeholder layout sized 919 by 396; setRegisterEntries replaces it with one row per
        // register.
        registerEntryPanelLayout.setHorizontalGroup(
            registerEntryPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 919, Short.MAX_VALUE)
        );
        registerEntryPanelLayout.setVerticalGroup(
            registerEntryPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 396, Short.MAX_VALUE)
        );

        registerScrollPane.setViewportView(registerEntryPanel);

        // These strings must match the case labels in sortCBItemStateChanged exactly, or a choice
        // sorts nothing.
        sortCB.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Register address (ascending)", "Register address (descending)", "Register name (ascending)", "Register name (descending)", "Auto-update" }));
        sortCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                sortCBItemStateChanged(evt);
            }
        });

        jLabel1.setText("Sort:");

        javax.swing.GroupLayout registerPanelLayout = new javax.swing.GroupLayout(registerPanel);
        registerPanel.setLayout(registerPanelLayout);
        registerPanelLayout.setHorizontalGroup(
            registerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, registerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(registerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(registerScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 919, Short.MAX_VALUE)
                    .addGroup(registerPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(sortCB, javax.swing.GroupLayout.PREFERRED_SIZE, 234, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        registerPanelLayout.setVerticalGroup(
            registerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, registerPanelLayout.createSequentialGroup()
                .addGroup(registerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(sortCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(registerScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE))
        );

        toggleAutoUpdateOnOffCB.setBackground(new java.awt.Color(255, 255, 255));
        toggleAutoUpdateOnOffCB.setText("Toggle auto-update on/off ");
        toggleAutoUpdateOnOffCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                toggleAutoUpdateOnOffCBItemStateChanged(evt);
            }
        });

        filterRegValuesCB.setBackground(new java.awt.Color(255, 255, 255));
        filterRegValuesCB.setText("Hide empty registers");
        filterRegValuesCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                filterRegValuesCBItemStateChanged(evt);
            }
        });

        createRegDataDump.setText("Create register data dump ");
        createRegDataDump.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createRegDataDumpActionPerformed(evt);
            }
        });

        loadRegisterDataDump.setText("Upload register data dump to selected sensor ");
        loadRegisterDataDump.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadRegisterDataDumpActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(sensorsConnectedList, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(registerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(filterRegValuesCB)
                            .addComponent(toggleAutoUpdateOnOffCB))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(createRegDataDump, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(loadRegisterDataDump, javax.swing.GroupLayout.Alignment.TRAILING))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(sensorsConnectedList, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(registerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(toggleAutoUpdateOnOffCB)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterRegValuesCB))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(createRegDataDump)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(loadRegisterDataDump)))
                .addContainerGap())
        );

        sensorsConnectedList.setEditable(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 953, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sets the auto-update checkbox from the newly selected sensor and redraws its registers. If
     * the checkbox state changes, the checkbox handler also pushes that flag onto every register
     * entry of the sensor.
     */
    private void sensorsConnectedListItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_sensorsConnectedListItemStateChanged
    {//GEN-HEADEREND:event_sensorsConnectedListItemStateChanged
        SensorEntry selectedSensorEntry = getSelectedSensorEntry();

        if (selectedSensorEntry != null)
        {
            boolean autoUpdateRegisters = selectedSensorEntry.getAutoUpdateRegisters();
            toggleAutoUpdateOnOffCB.setSelected(autoUpdateRegisters);
            setupRegisterList(selectedSensorEntry.getSensor());
        }
    }//GEN-LAST:event_sensorsConnectedListItemStateChanged

    /**
     * Sorts the selected sensor's cached list in place, then redraws it through the filter.
     * Because the cache itself is reordered, the chosen order stays when filtering or switching
     * sensors, and it is the order passed to a data dump. A choice with no matching case sorts
     * nothing, but the list is still redrawn.
     */
    private void sortCBItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_sortCBItemStateChanged
    {//GEN-HEADEREND:event_sortCBItemStateChanged
        String selectedSort = sortCB.getItemAt(sortCB.getSelectedIndex());
        Sensor selected = getSelectedSensor();

        if (selected != null)
        {
            switch (selectedSort)
            {
                case "Register address (ascending)":
                    Collections.sort(sensorsWithRegEntries.get(selected), CompareRegistersByAddress);
                    break;

                case "Register address (descending)":
                    Collections.sort(sensorsWithRegEntries.get(selected), CompareRegistersByAddress.reversed());
                    break;

                case "Register name (ascending)":
                    Collections.sort(sensorsWithRegEntries.get(selected), CompareRegistersByName);
                    break;

                case "Register name (descending)":
                    Collections.sort(sensorsWithRegEntries.get(selected), CompareRegistersByName.reversed());
                    break;

                case "Auto-update":
                    Collections.sort(sensorsWithRegEntries.get(selected), CompareRegistersByAutoUpdate.reversed());
                    break;
            }

            ArrayList<RegisterEntry> toDisplay = getListBasedOnFilterValues(sensorsWithRegEntries.get(selected));
            setRegisterEntries(toDisplay);
        }
    }//GEN-LAST:event_sortCBItemStateChanged

    /**
     * Stores the checkbox state as the selected sensor's flag, then applies it to all of that
     * sensor's register entries, overriding any per-entry settings.
     */
    private void toggleAutoUpdateOnOffCBItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_toggleAutoUpdateOnOffCBItemStateChanged
    {//GEN-HEADEREND:event_toggleAutoUpdateOnOffCBItemStateChanged
        boolean autoUpdate = toggleAutoUpdateOnOffCB.isSelected();
        SensorEntry selected = getSelectedSensorEntry();

        if (selected != null)
        {
            selected.setAutoUpdateRegisters(autoUpdate);
            setAutoUpdateAllRegisters(selected);
        }
    }//GEN-LAST:event_toggleAutoUpdateOnOffCBItemStateChanged

    /**
     * Redraws the selected sensor's list so the filter is applied or removed. The sort is kept
     * because the cached list is already in sorted order.
     */
    private void filterRegValuesCBItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_filterRegValuesCBItemStateChanged
    {//GEN-HEADEREND:event_filterRegValuesCBItemStateChanged
        setupRegisterList(getSelectedSensor()); // Update the register entries (so only the ones with value will be shown + sorting)
    }//GEN-LAST:event_filterRegValuesCBItemStateChanged

    /**
     * Asks for confirmation, then hands the selected sensor and its full cached entry list,
     * unfiltered and in the current sort order, to DataDump.
     */
    private void createRegDataDumpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_createRegDataDumpActionPerformed
    {//GEN-HEADEREND:event_createRegDataDumpActionPerformed
        int ans = JOptionPane.showConfirmDialog(null, "Would you like to create a data dump for sensor " + HelperMethods.getSensorNameWithSerialNumber(getSelectedSensor(),  " "), "Create data dump?", JOptionPane.YES_NO_OPTION);

        if (ans == JOptionPane.YES_OPTION)
        {
            DataDump.getInstance().createRegisterDataDump(getSelectedSensor(), sensorsWithRegEntries.get(getSelectedSensor()));
        }
    }//GEN-LAST:event_createRegDataDumpActionPerformed

    private void loadRegisterDataDumpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_loadRegisterDataDumpActionPerformed
    {//GEN-HEADEREND:event_loadRegisterDataDumpActionPerformed
        // The upload runs only after HelperMethods.checkPassword passes and the user then confirms
        // the warning.
        if (HelperMethods.checkPassword())
        {
            String message = "<html><font color=#ff0000>Warning: Loading in registers could result in a malfunctioning<br>sensor when the wrong register dump is loaded.<br><br></font>Would you like to continue?<br>";
            int ans = JOptionPane.showConfirmDialog(null, message, "Continue?", JOptionPane.YES_NO_OPTION);

            if (ans == JOptionPane.YES_OPTION)
            {
                DataDump.getInstance().loadInRegisterDataDump(getSelectedSensor());
            }
        }
    }//GEN-LAST:event_loadRegisterDataDumpActionPerformed

    /**
     * Reads every cached register of the selected sensor, whatever its auto-update flag, through
     * the sensor's connection. Nothing happens when no sensor is selected, when it has no cache
     * entry, or when it has no Modbus connection.
     */
    public void updateRegisterValues()
    {
        Sensor selected = getSelectedSensor();
        
        if ((selected != null) && sensorsWithRegEntries.containsKey(selected))
        {
            ModbusConnection mbc = getModbusConnection(selected);
            
            if (mbc != null)
            {
                for (RegisterEntry regEntry : sensorsWithRegEntries.get(selected))
                {
                    updateRegEntry(regEntry, mbc);
                }
            }
        }
    }

    /**
     * Refreshes a single entry, but only if its auto-update flag is set. It uses the entry's own
     * connection when it has one, and otherwise the selected sensor's connection.
     */
    public void updateRegisterValue(RegisterEntry regEntry)
    {
        if (regEntry.shouldAutoUpdate())
        {
            Sensor selected = getSelectedSensor();

            if (selected != null)
            {
                ModbusConnection mbc = getModbusConnection(regEntry, selected);

                if (mbc != null)
                {
                    updateRegEntry(regEntry, mbc);
                }
            }
        }
    }

    private ModbusConnection getModbusConnection(RegisterEntry regEntry, Sensor sensor)
    {
        if (regEntry.getModbusConnection() != null)
        {
            return regEntry.getModbusConnection();
        }
        
        return getModbusConnection(sensor);
    }
    
    /**
     * Virtualbus sensors use the virtual connection and other Modbus sensors the regular one.
     * Non-Modbus sensors get null, which callers treat as "do not read".
     */
    private ModbusConnection getModbusConnection(Sensor sensor)
    {
        if (Connections.isModbusSensor(sensor))
        {
            ModbusConnection mbc;
            
            if (sensor instanceof VirtualbusSensor)
            {
                mbc = Connections.getVirtualConnection((VirtualbusSensor)sensor);
            }
            else
            {
                mbc = Connections.getConnection((ModbusSensor)sensor);
            }
            
            return mbc;
        }
        
        return null;
    }
    
    /**
     * A null reading leaves the previous value in place, so an entry keeps "---" until a read
     * succeeds. An IllegalArgumentException from the read is swallowed and printed only in verbose
     * mode; other exceptions propagate to the caller.
     */
    private void updateRegEntry(RegisterEntry regEntry, ModbusConnection mbc)
    {
        try
        {
            Object readoutValue = RegisterOperations.readRegister(mbc.hwi, regEntry.getRegId());

            if (readoutValue != null)
            {
                regEntry.setRegValue(readoutValue);
            }
        }
        catch (IllegalArgumentException e)
        {
            if (UserInterfaceManager.sensorOperationsVerbose)
            {
                System.out.println(e.getLocalizedMessage());
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton createRegDataDump;
    /**
     * When ticked, rows still showing "---" are hidden; see getFilteredList.
     */
    private javax.swing.JCheckBox filterRegValuesCB;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton loadRegisterDataDump;
    /**
     * Holds one row panel per displayed register; setRegisterEntries gives it a new layout on each
     * redraw.
     */
    private javax.swing.JPanel registerEntryPanel;
    private javax.swing.JPanel registerPanel;
    private javax.swing.JScrollPane registerScrollPane;
    /**
     * Its item positions line up with the sensor lists; getSelectedSensorEntry relies on that.
     */
    private javax.swing.JComboBox<String> sensorsConnectedList;
    private javax.swing.JComboBox<String> sortCB;
    /**
     * Shows the selected sensor's auto-update flag, and setAutoUpdateAllRegisters updates it as
     * well.
     */
    private javax.swing.JCheckBox toggleAutoUpdateOnOffCB;
    // End of variables declaration//GEN-END:variables
}
