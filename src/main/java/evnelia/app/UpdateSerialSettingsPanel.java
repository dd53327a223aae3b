/*
 * Shows a window that reads one sensor's serial link settings and device address, lets the user
 * pick new values and sends them back to the sensor. The constructor accepts only ADC or
 * Virtualbus sensors. It builds the Swing components, reads the serial number for the header,
 * centers and shows the frame, then reads the current settings and turns them into combo box
 * indices. Pressing the change button reads the chosen items and fetches the old settings once
 * more. Only if that read succeeds does it hand a new SerialSettings with eight data bits, plus
 * the address text, to SetSensorValues. The sensor, its name and its serial number are set once in
 * the constructor and shared by all handlers.
 */
package evnelia.app;

import evnelia.commlib.ADCSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualbusSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.HelperMethods;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

/**
 * This class shows settings of serial communication and also enables changing
 * them.
 */
public class UpdateSerialSettingsPanel extends javax.swing.JFrame {

    /**
     * Display name from HelperMethods.getSensorName. It is shown in the header and repeated in the
     * error text when the old settings cannot be read.
     */
    private String sensorName;
    /**
     * Serial number text read from the sensor, or "ERR" when that read fails. It is shown next to
     * the name and used in error messages.
     */
    private String serialNumber;
    /**
     * Sensor that every read and write in this frame goes to. It stays null when the constructor
     * rejects the sensor type.
     */
    private Sensor sensor;

    /**
     * The order of the steps matters. initComponents must run first because it creates the labels
     * and fields that the later steps fill. setSerialNumber must run before initOwnComponents,
     * which puts the serial number into the header. setCorrectSettings runs last, so the frame is
     * already visible when the sensor is queried. The userInterface argument is not used by the
     * code shown.
     */
    public UpdateSerialSettingsPanel(Sensor sensor, UserInterface userInterface) {

        // Only ADCSensor and VirtualbusSensor are accepted. The casts still store into a field
        // typed Sensor, so these branches work as a type filter rather than changing how the
        // sensor is used later.
        if (sensor instanceof ADCSensor) {
            this.sensor = (ADCSensor) sensor;
        } else if (sensor instanceof VirtualbusSensor) {
            this.sensor = (VirtualbusSensor) sensor;
        } else {
            // Any other sensor type disposes the frame before any component exists or the frame is
            // shown. The early return then skips every later step, which leaves sensorName and
            // serialNumber null.
            disposePanel();
            return;
        }

        initComponents();
        sensorName = HelperMethods.getSensorName(sensor);

        setSerialNumber();
        initOwnComponents();
        setCorrectSettings();
    }
    
    /**
     * Shared close path, used by the constructor's rejection branch and by the old-style cancel
     * handler.
     */
    private void disposePanel(){
        this.dispose();
    }
    
    
    /**
     * Reads the serial number as a string with one sensor query. A CommunicationException does not
     * stop the window from opening; the header simply shows "ERR" instead.
     */
    private void setSerialNumber() {
        try {
            serialNumber = GetSensorValues.getValueAsString(sensor, Sensor.ValueID.serial_number);
        } catch (CommunicationException ex1) {
            serialNumber = "ERR";
        }
    }
    
    /**
     * Takes two arguments, so it overloads rather than overrides Component.setName. It replaces
     * the "---" placeholders in the two header labels.
     */
    private void setName(String sensorName, String serialNumber) {
        lblSensorTypeHeader1.setText(sensorName);
        lblSerialHeader1.setText(serialNumber);
    }
    
    /**
     * Must run after initComponents, because pack() there has fixed the frame size that the
     * centering below depends on.
     */
    private void initOwnComponents() {
        HelperMethods.setIcon(this);
        
        //locate this panel to the center of the screen
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Offsets half the screen size by half the packed window size. For example, a 1920x1080
        // screen and a 500x400 window give a location of (710, 340).
        setLocation(dim.width / 2 - this.getSize().width / 2, dim.height / 2 - this.getSize().height / 2);

        setName(sensorName, serialNumber);
        
        // setVisible is called from the constructor, so the frame shows up as soon as it is built;
        // no separate show call is needed.
        setVisible(true);        
        // Overrides the EXIT_ON_CLOSE set in initComponents, so closing this window only disposes
        // it and does not end the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Starts from indices that point at the "(default)" entries: 3 is "19200 (default)", 1 is
     * "Even (default)" and 0 is "1 stop bit (default)". The combos keep these when the sensor read
     * fails.
     */
    private void setCorrectSettings() {

        int baudRateID = 3;
        int parityID = 1;
        int stopBitsID = 0;

        try {
            // One query returns baud rate, parity and stop bits together, so a failure leaves all
            // three at their defaults rather than mixing read and default values.
            SerialSettings ss = GetSensorValues.getValueSerialSettings(sensor);

            // Each SerialSettings helper turns a raw setting into a combo index. That index must
            // be valid for the item lists below, or JComboBox.setSelectedIndex throws
            // IllegalArgumentException.
            baudRateID = SerialSettings.getBaudRateID(ss.baudRate);
            parityID = SerialSettings.getParityID(ss.parity);
            stopBitsID = SerialSettings.getStopBitsID(ss.stopBits);
        } catch (CommunicationException ex) {
            //all settings should get the default values set by UI
        }

        // Runs whether or not the serial settings read succeeded. It lets
        // SetComponentsToSensorValues fill the address field from the sensor's device_address
        // value, replacing the "1" placeholder.
        SetComponentsToSensorValues.setLongValue(txtModbusID, sensor, Sensor.ValueID.device_address);

        // Applies the read or default indices. Data bits are not set here because that combo has
        // only one item and is disabled.
        slctBaudRate.setSelectedIndex(baudRateID);
        slctParity.setSelectedIndex(parityID);
        slctStopBits.setSelectedIndex(stopBitsID);
    }

    /**
     * Creates, styles and lays out every component, then packs the frame. Only jPanel1, with the
     * header row and pnlSerialSettings3 inside it, is placed in the content pane; the handlers and
     * other methods read and write its inputs.
     */
    private void initComponents() {

        lblSensorTypeHeader = new javax.swing.JLabel();
        lblSerialHeader = new javax.swing.JLabel();
        pnlSerialSettings2 = new javax.swing.JPanel();
        lblModbusAddress2 = new javax.swing.JLabel();
        lblBaudRate2 = new javax.swing.JLabel();
        lblParity2 = new javax.swing.JLabel();
        lblBits2 = new javax.swing.JLabel();
        txtModbusID2 = new javax.swing.JTextField();
        lblModbusRange4 = new javax.swing.JLabel();
        slctBaudRate2 = new javax.swing.JComboBox<String>();
        slctParity2 = new javax.swing.JComboBox<String>();
        slctBits2 = new javax.swing.JComboBox<String>();
        lblWarningHeader2 = new javax.swing.JLabel();
        lblWarningLine5 = new javax.swing.JLabel();
        lblWarningLine6 = new javax.swing.JLabel();
        btnChangeSettings2 = new javax.swing.JButton();
        btnRestoreCurrentSettings2 = new javax.swing.JButton();
        lblModbusRange5 = new javax.swing.JLabel();
        lblSerialConnectionSettingsHeader = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        lblSensorTypeHeader1 = new javax.swing.JLabel();
        lblSerialHeader1 = new javax.swing.JLabel();
        pnlSerialSettings3 = new javax.swing.JPanel();
        lblModbusAddress3 = new javax.swing.JLabel();
        txtModbusID = new javax.swing.JTextField();
        lblWarningHeader3 = new javax.swing.JLabel();
        lblWarningLine7 = new javax.swing.JLabel();
        changeSettingsBtn = new javax.swing.JButton();
        CancelBtn = new javax.swing.JButton();
        jLabel27 = new javax.swing.JLabel();
        slctBaudRate = new javax.swing.JComboBox<String>();
        jLabel28 = new javax.swing.JLabel();
        slctParity = new javax.swing.JComboBox<String>();
        jLabel67 = new javax.swing.JLabel();
        slctDataBits = new javax.swing.JComboBox<String>();
        jLabel68 = new javax.swing.JLabel();
        slctStopBits = new javax.swing.JComboBox<String>();
        lblSerialConnectionSettingsHeader1 = new javax.swing.JLabel();

        lblSensorTypeHeader.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSensorTypeHeader.setText("SR20");

        lblSerialHeader.setFont(new java.awt.Font("Tahoma", 0, 14));
        lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSerialHeader.setText("2345");

        pnlSerialSettings2.setBackground(new java.awt.Color(255, 255, 255));
        // Titled, centered border drawn around the second-style settings grid.
        pnlSerialSettings2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Serial communication settings", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 12), new java.awt.Color(0, 96, 191))); // NOI18N

        lblModbusAddress2.setForeground(new java.awt.Color(102, 102, 102));
        lblModbusAddress2.setText("Modbus address:");

        lblBaudRate2.setForeground(new java.awt.Color(102, 102, 102));
        lblBaudRate2.setText("BAUD rate:");

        lblParity2.setForeground(new java.awt.Color(102, 102, 102));
        lblParity2.setText("Parity:");

        lblBits2.setForeground(new java.awt.Color(102, 102, 102));
        lblBits2.setText("Data & stop bits:");

        txtModbusID2.setText("4");
        txtModbusID2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtModbusID2ActionPerformed(evt);
            }
        });
        txtModbusID2.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtModbusID2FocusLost(evt);
            }
        });

        lblModbusRange4.setForeground(new java.awt.Color(102, 102, 102));
        // Range hint beside the address field; it matches the 1-247 limits applied by
        // txtModbusIDFocusLost.
        lblModbusRange4.setText("[1-247]");

        slctBaudRate2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                slctBaudRate2ActionPerformed(evt);
            }
        });

        lblWarningHeader2.setFont(new java.awt.Font("Tahoma", 1, 11));
        lblWarningHeader2.setForeground(new java.awt.Color(255, 0, 0));
        lblWarningHeader2.setText("WARNING");

        lblWarningLine5.setForeground(new java.awt.Color(255, 0, 0));
        lblWarningLine5.setText("The user is strongly advised to carefully note the new settings, as");
        lblWarningLine5.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        lblWarningLine6.setForeground(new java.awt.Color(255, 0, 0));
        lblWarningLine6.setText("without these settings, the sensor cannot be connected.");
        lblWarningLine6.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        btnChangeSettings2.setFont(new java.awt.Font("Tahoma", 1, 11));
        btnChangeSettings2.setForeground(new java.awt.Color(255, 0, 0));
        btnChangeSettings2.setText("Change settings");
        btnChangeSettings2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnChangeSettings2ActionPerformed(evt);
            }
        });

        btnRestoreCurrentSettings2.setText("Cancel");
        btnRestoreCurrentSettings2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRestoreCurrentSettings2ActionPerformed(evt);
            }
        });

        lblModbusRange5.setForeground(new java.awt.Color(102, 102, 102));
        lblModbusRange5.setText("[symb/s]");

        // Two-column grid: address and baud rows with unit hints on their right, then parity and
        // bits rows, then the warning lines and the button pair below.
        javax.swing.GroupLayout pnlSerialSettings2Layout = new javax.swing.GroupLayout(pnlSerialSettings2);
        pnlSerialSettings2.setLayout(pnlSerialSettings2Layout);
        pnlSerialSettings2Layout.setHorizontalGroup(
                pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addComponent(lblModbusAddress2, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(txtModbusID2))
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addComponent(lblBaudRate2, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(slctBaudRate2, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(lblModbusRange4)
                .addComponent(lblModbusRange5)))
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(lblBits2, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(lblParity2, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(slctParity2, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(slctBits2, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(59, 59, 59))
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(lblWarningHeader2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblWarningLine5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblWarningLine6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addComponent(btnChangeSettings2, javax.swing.GroupLayout.PREFERRED_SIZE, 157, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnRestoreCurrentSettings2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())))
        );
        pnlSerialSettings2Layout.setVerticalGroup(
                pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlSerialSettings2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblModbusAddress2)
                .addComponent(txtModbusID2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(lblModbusRange4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblBaudRate2)
                .addComponent(slctBaudRate2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(lblModbusRange5))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblParity2)
                .addComponent(slctParity2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblBits2)
                .addComponent(slctBits2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(lblWarningHeader2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWarningLine5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWarningLine6)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, 18, Short.MAX_VALUE)
                .addGroup(pnlSerialSettings2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(btnChangeSettings2)
                .addComponent(btnRestoreCurrentSettings2))
                .addContainerGap())
        );

        lblSerialConnectionSettingsHeader.setFont(new java.awt.Font("Tahoma", 0, 14));
        lblSerialConnectionSettingsHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSerialConnectionSettingsHeader.setText("Change settings");

        // Temporary close policy; initOwnComponents replaces it with DISPOSE_ON_CLOSE after
        // construction.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Change serial communication settings");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        lblSensorTypeHeader1.setFont(new java.awt.Font("Verdana", 1, 14));
        lblSensorTypeHeader1.setForeground(new java.awt.Color(0, 96, 191));
        // Placeholder until setName writes the real sensor name.
        lblSensorTypeHeader1.setText("---");

        lblSerialHeader1.setFont(new java.awt.Font("Verdana", 0, 14));
        lblSerialHeader1.setForeground(new java.awt.Color(0, 96, 191));
        lblSerialHeader1.setText("---");

        pnlSerialSettings3.setBackground(new java.awt.Color(255, 255, 255));
        pnlSerialSettings3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Serial communication settings", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblModbusAddress3.setFont(new java.awt.Font("Verdana", 0, 11));
        lblModbusAddress3.setText("Device address:");

        // Placeholder address that setCorrectSettings overwrites with the device address read from
        // the sensor.
        txtModbusID.setText("1");
        // Address validation happens when the field loses focus, not on each keystroke, so the
        // text can be out of range while the user is typing.
        txtModbusID.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtModbusIDFocusLost(evt);
            }
        });

        lblWarningHeader3.setFont(new java.awt.Font("Tahoma", 1, 11));
        lblWarningHeader3.setForeground(new java.awt.Color(255, 0, 0));
        lblWarningHeader3.setText("WARNING");

        lblWarningLine7.setForeground(new java.awt.Color(255, 0, 0));
        lblWarningLine7.setText("The user is strongly advised to carefully note the new settings.");
        lblWarningLine7.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        changeSettingsBtn.setFont(new java.awt.Font("Tahoma", 1, 11));
        changeSettingsBtn.setForeground(new java.awt.Color(255, 0, 0));
        changeSettingsBtn.setText("Change settings");
        changeSettingsBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeSettingsBtnActionPerformed(evt);
            }
        });

        CancelBtn.setText("Cancel");
        CancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelBtnActionPerformed(evt);
            }
        });

        jLabel27.setFont(new java.awt.Font("Verdana", 0, 11));
        jLabel27.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel27.setText("BAUD rate:");

        // Index order is significant. setCorrectSettings selects items by the index
        // SerialSettings.getBaudRateID returns, and changeSettingsBtnActionPerformed passes the
        // full item text, suffix included, to SerialSettings.getBaudRate.
        slctBaudRate.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"1200 (PV-reference only)", "2400 (PV-reference only)", "9600", "19200 (default)", "38400", "115200 (Evnelia only)"}));
        // Preselects "19200 (default)" so the combo shows a sensible value even before
        // setCorrectSettings runs.
        slctBaudRate.setSelectedIndex(3);

        jLabel28.setFont(new java.awt.Font("Verdana", 0, 11));
        jLabel28.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel28.setText("Parity:");

        // Three entries with indices 0 to 2. Index 1 is the even-parity default that
        // setCorrectSettings falls back to.
        slctParity.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"Odd", "Even (default)", "None"}));
        slctParity.setSelectedIndex(1);

        jLabel67.setFont(new java.awt.Font("Verdana", 0, 11));
        jLabel67.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel67.setText("Data bits:");

        // A single fixed entry; it matches the constant 8 data bits used when building the new
        // SerialSettings.
        slctDataBits.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"8 data bits"}));

        jLabel68.setFont(new java.awt.Font("Verdana", 0, 11));
        jLabel68.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel68.setText("Stop bits:");

        // Without an explicit setSelectedIndex, DefaultComboBoxModel selects the first item, "1
        // stop bit (default)", which is also index 0 in setCorrectSettings.
        slctStopBits.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"1 stop bit (default)", "2 stop bits (PV-ref only)"}));

        javax.swing.GroupLayout pnlSerialSettings3Layout = new javax.swing.GroupLayout(pnlSerialSettings3);
        pnlSerialSettings3.setLayout(pnlSerialSettings3Layout);
        // Labels sit in one trailing-aligned column with fixed widths. They are followed by a
        // 32-pixel gap and the inputs, which are mostly 221 pixels wide. The change button
        // stretches while Cancel keeps a width of 205.
        pnlSerialSettings3Layout.setHorizontalGroup(
            pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlSerialSettings3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblWarningHeader3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblWarningLine7, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .addGroup(pnlSerialSettings3Layout.createSequentialGroup()
                        .addComponent(changeSettingsBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(CancelBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 205, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlSerialSettings3Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlSerialSettings3Layout.createSequentialGroup()
                        .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabel27, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblModbusAddress3)
                            .addComponent(jLabel28, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel67, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel68, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(32, 32, 32)
                        .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(slctStopBits, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(txtModbusID)
                            .addComponent(slctBaudRate, javax.swing.GroupLayout.PREFERRED_SIZE, 221, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(slctParity, javax.swing.GroupLayout.PREFERRED_SIZE, 221, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(slctDataBits, javax.swing.GroupLayout.PREFERRED_SIZE, 221, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(37, 37, 37))
        );
        // Stacks the rows top to bottom: address, baud, parity, data bits and stop bits. A gap of
        // 18 pixels or more then pushes the warning and buttons to the bottom when the frame
        // grows.
        pnlSerialSettings3Layout.setVerticalGroup(
            pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlSerialSettings3Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblModbusAddress3)
                    .addComponent(txtModbusID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(slctBaudRate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel27))
                .addGap(7, 7, 7)
                .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(slctParity, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel28))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(slctDataBits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel67))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(slctStopBits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel68))
                .addGap(18, 18, Short.MAX_VALUE)
                .addComponent(lblWarningHeader3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWarningLine7)
                .addGap(18, 18, 18)
                .addGroup(pnlSerialSettings3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(changeSettingsBtn)
                    .addComponent(CancelBtn))
                .addContainerGap())
        );

        // Data bits cannot be chosen, so this combo only displays the fixed value.
        slctDataBits.setEnabled(false);

        lblSerialConnectionSettingsHeader1.setFont(new java.awt.Font("Verdana", 0, 11));
        lblSerialConnectionSettingsHeader1.setText("Change settings");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // jPanel1 puts the header row ("Change settings", sensor name, serial number) above the
        // settings panel, and the panel fills the remaining width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlSerialSettings3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblSerialConnectionSettingsHeader1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorTypeHeader1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSerialHeader1)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSerialConnectionSettingsHeader1)
                    .addComponent(lblSensorTypeHeader1)
                    .addComponent(lblSerialHeader1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlSerialSettings3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The content pane holds only jPanel1, which stretches both ways with the frame.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Computes the preferred size; initOwnComponents centers the window using this packed
        // size.
        pack();
    }//GEN-END:initComponents

    private void txtModbusID2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtModbusID2FocusLost(java.awt.event.FocusEvent evt) {
        try {
            int newID = Integer.parseInt(txtModbusID.getText());

            if (newID < 1) {
                txtModbusID.setText("1");
            } else if (newID > 247) {
                txtModbusID.setText("247");
            }

        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(null, "Please enter a number with range 1-247 in the Device address.");
            return;
        }
    }

    private void slctBaudRate2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void btnChangeSettings2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Cancel handler for the second-style button; it closes the frame the same way the
     * constructor's rejection branch does.
     */
    private void btnRestoreCurrentSettings2ActionPerformed(java.awt.event.ActionEvent evt) {
        disposePanel();
    }

    /**
     * Clamps the address into the range 1 to 247 and explains each correction in an error message.
     * For example, "0" or "-5" becomes "1", "300" becomes "247", and "abc" becomes "1" with
     * "Please enter a valid number." Values from 1 to 247 are left unchanged.
     */
    private void txtModbusIDFocusLost(java.awt.event.FocusEvent evt) {
        try {
            int newID = Integer.parseInt(txtModbusID.getText());

            if (newID < 1) {
                txtModbusID.setText("1");
                HelperMethods.showMessage("The new device address must be bigger than zero.", JOptionPane.ERROR_MESSAGE);
            } else if (newID > 247) {
                txtModbusID.setText("247");
                HelperMethods.showMessage("The new device address must be below 248.", JOptionPane.ERROR_MESSAGE);
            }

        } catch (NumberFormatException e) {
            txtModbusID.setText("1");
            HelperMethods.showMessage("Please enter a valid number.", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    /**
     * Disables the inputs while working, reads the new choices and re-reads the old settings. It
     * sends the update only when that re-read succeeds, then enables the inputs again in either
     * case.
     */
    private void changeSettingsBtnActionPerformed(java.awt.event.ActionEvent evt) {

        setControlsAvailable(false);

        //Read settings from UI
        int newBaud = SerialSettings.getBaudRate((String) slctBaudRate.getSelectedItem());
        // These lookups receive the full item text, including suffixes such as " (default)" or "
        // (PV-reference only)". The labels in initComponents and the strings SerialSettings
        // recognizes must therefore match exactly.
        int newParity = SerialSettings.getParity((String) slctParity.getSelectedItem());
        int newStopBits = SerialSettings.getStopBits((String) slctStopBits.getSelectedItem());

        //Get old serial settings (for rollback if it fails)
        SerialSettings oldSs = getSerialSettings(sensor);

        // A null result means getSerialSettings caught an exception. Nothing is sent, so the
        // sensor keeps its current settings and the user can press the button again.
        if (oldSs == null) {
            HelperMethods.showMessage("Error occured", "Failed to read the old serial settings for sensor " + sensorName + " " + serialNumber + ":"
                    + "\n\nThese are needed in case the old values need to be reset."
                    + "\n\nYou can try to set the new values again.", JOptionPane.ERROR_MESSAGE);
        } else {
            //try changing to serial settings of the sensor
            String newModbus = txtModbusID.getText();
            // Data bits are always 8 here, matching the single disabled entry in slctDataBits.
            SerialSettings newSs = new SerialSettings(newBaud, 8, newParity, newStopBits);
            // The address is passed as raw text. In this class, txtModbusIDFocusLost is the only
            // range check on it. This frame is also passed in, so updateSettings receives the
            // window the request came from.
            SetSensorValues.updateSettings(newSs, newModbus, sensor, UpdateSerialSettingsPanel.this);
        }

        // Runs after both branches, so the inputs never stay disabled after a failed read.
        setControlsAvailable(true);
    }

    /**
     * Toggles the two buttons and the address, baud and parity inputs together with one flag.
     */
    private void setControlsAvailable(boolean state) {
        changeSettingsBtn.setEnabled(state);
        CancelBtn.setEnabled(state);

        txtModbusID.setEnabled(state);
        slctBaudRate.setEnabled(state);
        slctParity.setEnabled(state);
    }

    /**
     * Closes only this frame, in line with the DISPOSE_ON_CLOSE policy set in initOwnComponents.
     */
    private void CancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Turns any exception from the read into a null result. The error text is printed only when
     * UserInterfaceManager.modbusIOVerbose is set, and the caller treats null as "old settings
     * unknown".
     */
    private SerialSettings getSerialSettings(Sensor sensor) {
        try {
            return GetSensorValues.getValueSerialSettings(sensor);
        } catch (Exception ex) {
            if (UserInterfaceManager.modbusIOVerbose) {
                System.out.println(ex.getLocalizedMessage());
            }
            return null;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton CancelBtn;
    private javax.swing.JButton btnChangeSettings2;
    private javax.swing.JButton btnRestoreCurrentSettings2;
    private javax.swing.JButton changeSettingsBtn;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel67;
    private javax.swing.JLabel jLabel68;
    /**
     * Root panel of the visible window, holding the header labels and pnlSerialSettings3.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblBaudRate2;
    private javax.swing.JLabel lblBits2;
    private javax.swing.JLabel lblModbusAddress2;
    private javax.swing.JLabel lblModbusAddress3;
    private javax.swing.JLabel lblModbusRange4;
    private javax.swing.JLabel lblModbusRange5;
    private javax.swing.JLabel lblParity2;
    private javax.swing.JLabel lblSensorTypeHeader;
    /**
     * Shows sensorName after setName runs.
     */
    private javax.swing.JLabel lblSensorTypeHeader1;
    private javax.swing.JLabel lblSerialConnectionSettingsHeader;
    private javax.swing.JLabel lblSerialConnectionSettingsHeader1;
    private javax.swing.JLabel lblSerialHeader;
    /**
     * Shows serialNumber, or "ERR" when the read failed.
     */
    private javax.swing.JLabel lblSerialHeader1;
    private javax.swing.JLabel lblWarningHeader2;
    private javax.swing.JLabel lblWarningHeader3;
    private javax.swing.JLabel lblWarningLine5;
    private javax.swing.JLabel lblWarningLine6;
    private javax.swing.JLabel lblWarningLine7;
    private javax.swing.JPanel pnlSerialSettings2;
    /**
     * The settings panel that holds the inputs the handlers read and write.
     */
    private javax.swing.JPanel pnlSerialSettings3;
    /**
     * Item indices 0 to 5 must agree with SerialSettings.getBaudRateID.
     */
    private javax.swing.JComboBox<String> slctBaudRate;
    private javax.swing.JComboBox<String> slctBaudRate2;
    private javax.swing.JComboBox<String> slctBits2;
    /**
     * Disabled, single-entry combo for the fixed 8 data bits.
     */
    private javax.swing.JComboBox<String> slctDataBits;
    private javax.swing.JComboBox<String> slctParity;
    private javax.swing.JComboBox<String> slctParity2;
    /**
     * Item indices 0 and 1 must agree with SerialSettings.getStopBitsID.
     */
    private javax.swing.JComboBox<String> slctStopBits;
    /**
     * Device address text, filled from the sensor, clamped on focus loss and sent as a string.
     */
    private javax.swing.JTextField txtModbusID;
    private javax.swing.JTextField txtModbusID2;
    // End of variables declaration//GEN-END:variables
}
