package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualbusSensor;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.RegisterOperations;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;
import evnelia.utils.NumberCheck;
import evnelia.utils.NumberConversion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * Panel for editing registers
 */
public class UpdateRegisterPanel extends JFrame {

    //<editor-fold defaultstate="collapsed" desc=" Final variables ">
    /**
     * Register definition that defines register to show/change data for
     */
    private final ModbusHwInterface.RegisterDefinition registerDefinition;

    /**
     * JTable entry that shows register data in the JTable
     */
    private final RegisterEntry registerEntry;

    /**
     * Sensor that this register belongs to
     */
    private final Sensor sensor;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" variables ">
    /**
     * Current register value, shown in the current value label
     */
    private Object currentValue;
    
    private boolean cbInitialised;

    //</editor-fold>

     //<editor-fold defaultstate="collapsed" desc=" GUI Variables ">
     private JButton cancelBtn;
    private JLabel currValueLbl;
    private JLabel dataTypeLbl;
    private JComboBox<String> inputTypeCB;
    private JLabel jLabel30;
    private JLabel jLabel69;
    private JPanel jPanel1;
    private JLabel lblModbusAddress4;
    private JLabel lblModbusAddress5;
    private JLabel lblSerialConnectionSettingsHeader1;
    private JLabel lblSerialConnectionSettingsHeader2;
    private JLabel lblWarningHeader;
    private JLabel lblWarningLine;
    private JTextField newValue;
    private JPanel pnlSerialSettings4;
    private JLabel regIdLbl;
    private JButton saveBtn;
    private JLabel sensorNameLbl;
    // End of variables declaration//GEN-END:variables
     //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Constructors ">
    /**
     * Constructor that sets up the register update panel
     *
     * @param registerEntry
     * @param s
     * @param rd
     */
    public UpdateRegisterPanel(RegisterEntry registerEntry, Sensor s, ModbusHwInterface.RegisterDefinition rd) {
        // The generated components must exist before any other method here touches a label, combo
        // box or button.
        initComponents();

        // This only reports the problem and disposes the frame. The constructor keeps running
        // afterwards, so the null check below still has to stop it.
        checkValidSensor(s);

        // The final fields are assigned before the early return because Java requires every final
        // field to be set on all constructor paths.
        this.registerEntry = registerEntry;
        this.sensor = s;
        this.registerDefinition = rd;
        // If the sensor is null, the window is never made visible. Stopping here also keeps
        // initOwnComponents from dereferencing the null sensor.
        if (s == null) {
            return;
        }
        
        initOwnComponents();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" init UI elements ">
    /**
     * Checks for a valid sensor
     *
     * @param s Sensor to check for validity
     */
    private void checkValidSensor(Sensor s) {
        // Close window if sensor can't be found
        if (s == null) {
            HelperMethods.showMessage("Error occured", "The selected sensor could not be found.",
                    JOptionPane.ERROR_MESSAGE);
            this.dispose();
        }
    }

    /**
     * Initialises/sets up the non-generated components of this panel
     */
    private void initOwnComponents() {
        HelperMethods.setIcon(this);
        this.setVisible(true);
        this.requestFocus();
        this.setResizable(false);
        // This replaces the EXIT_ON_CLOSE set in initComponents, so closing this window disposes
        // only the window and the application keeps running.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The frame size comes from pack() in initComponents. For example, a 1920x1080 screen and
        // a 600x400 frame give a location of (660, 340).
        setWindowCentered();

        // The first read happens before setupTypeComboBox runs. It is therefore formatted with the
        // first item of the generated model, "Decimal", which is selected by default.
        setValues();
        // This must follow setValues. Until the flag is set at the end, combo box events are
        // ignored, so no conversion can run while currentValue may still be null.
        setupTypeComboBox();
    }

    /**
     * Set the window that it is centered
     */
    private void setWindowCentered() {
        //Create a new Dimension instance called dim. 
        //The width and height variables are assigned to dim
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        //Then use the setlocation method to specify that the frame start at the center of the screen
        setLocation(dim.width / 2 - getSize().width / 2, dim.height / 2 - getSize().height / 2);
    }

    /**
     * Sets up all fixed values
     */
    private void setValues() {
        // The register id comes from the table entry, while the type and the write target come
        // from registerDefinition.
        this.regIdLbl.setText(this.registerEntry.getRegId());
        this.sensorNameLbl.setText(HelperMethods.getSensorNameWithSerialNumber(this.sensor, "    "));
        this.dataTypeLbl.setText(this.registerDefinition.type.toString());

        updateRegisterReadValue();
    }

    /**
     * Sets up the values for the CB that selects the input type
     */
    private void setupTypeComboBox() {
        ArrayList<String> availableTypes = new ArrayList<>();
        // These texts must match the string literals in correctInput, inputTypeCBItemStateChanged,
        // isHexadecimal and isBinary exactly.
        Collections.addAll(availableTypes, "Decimal", "Hexadecimal", "Binary", "String");

        inputTypeCB.removeAllItems();
        // Adding the first item to the emptied model selects it, so "Decimal" is selected again
        // after repopulation.
        availableTypes.forEach((newDataType) -> {
            inputTypeCB.addItem(newDataType);
        });
        
        // This is set only after removeAllItems and addItem have fired their item events. Those
        // events arrive while nothing is selected, and getInputType would then return null.
        cbInitialised = true;
    }

    /**
     * Read and update the register's current value
     */
    private void updateRegisterReadValue() {
        boolean hasValue = false;
        // A sensor that is not a Modbus sensor never gets a value, so the dialog stays read-only.
        if (Connections.isModbusSensor(sensor)) {
            // Get virtual or old connection
            ModbusConnection mbc;
            // A virtual sensor is looked up through its own connection table, not through the
            // regular Modbus connections.
            if (sensor instanceof VirtualbusSensor) {
                mbc = Connections.getVirtualConnection((VirtualbusSensor) sensor);
            } else {
                mbc = Connections.getConnection((ModbusSensor) sensor);
            }
            
            // If no connection is found, hasValue stays false and the controls are disabled.
            if (mbc != null) {
                Object value = RegisterOperations.readRegister(mbc.hwi, registerDefinition.regId);
                if (value != null) {

                    // currentValue changes only after a successful read. After a failed read it
                    // keeps the previous value, but the controls are disabled by then.
                    currentValue = value;
                    // The value is shown in whichever input type is currently selected, so a
                    // re-read after saving keeps the user's chosen format.
                    String valueToSet = convertCurrentValue(getInputType(), currentValue.toString());
                    currValueLbl.setText(valueToSet);
                    hasValue = true;
                    
                    // This is the only place the edit controls are enabled, so Save and the type
                    // selector work only while currentValue holds a read value.
                    setControlsEnabled(true);
                    
                } else {
                    currValueLbl.setText(Constants.READ_ERROR);
                }
            }
        }
        // This runs on every path without a successful read, including a read error. The label
        // therefore ends as "---" and editing is disabled.
        if (!hasValue) {
            setNoValue();
        }
    }

    /**
     * Enables/disables relevant controls, based on whether there is a value to show
     * @param enabled Controls are enabled if true, disabled if false.
     */
    private void setControlsEnabled(boolean enabled) {
        newValue.setEnabled(enabled);
        inputTypeCB.setEnabled(enabled);
        saveBtn.setEnabled(enabled);
        
        // The warning is shown only while writing is possible.
        lblWarningHeader.setVisible(enabled);
        lblWarningLine.setVisible(enabled);
    }

    /**
     * Sets that there is no value available
     */
    private void setNoValue() {
        // Disable all relevant controls
        setControlsEnabled(false);
        currValueLbl.setText("---");
    }

    private String getInputType() {
        // This returns null when nothing is selected, for example while setupTypeComboBox is
        // repopulating. Every caller then calls equals or switch on it, so a selection must exist.
        return inputTypeCB.getItemAt(inputTypeCB.getSelectedIndex());
    }

    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Auto-generated code ">
    // <editor-fold defaultstate="collapsed" desc=" Components init ">
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        lblSerialConnectionSettingsHeader1 = new JLabel();
        regIdLbl = new JLabel();
        sensorNameLbl = new JLabel();
        lblSerialConnectionSettingsHeader2 = new JLabel();
        pnlSerialSettings4 = new JPanel();
        lblModbusAddress4 = new JLabel();
        lblWarningHeader = new JLabel();
        lblWarningLine = new JLabel();
        saveBtn = new JButton();
        cancelBtn = new JButton();
        jLabel30 = new JLabel();
        jLabel69 = new JLabel();
        inputTypeCB = new JComboBox<>();
        newValue = new JTextField();
        currValueLbl = new JLabel();
        lblModbusAddress5 = new JLabel();
        dataTypeLbl = new JLabel();

        // This is overridden by DISPOSE_ON_CLOSE in initOwnComponents whenever a sensor is
        // present.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Change register");

        jPanel1.setBackground(new Color(255, 255, 255));

        lblSerialConnectionSettingsHeader1.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lblSerialConnectionSettingsHeader1.setText("Change register");

        regIdLbl.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        regIdLbl.setForeground(new Color(0, 96, 191));
        regIdLbl.setText("Register id");

        sensorNameLbl.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        sensorNameLbl.setForeground(new Color(0, 96, 191));
        sensorNameLbl.setText("sensor name");

        lblSerialConnectionSettingsHeader2.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lblSerialConnectionSettingsHeader2.setText("of");

        pnlSerialSettings4.setBackground(new Color(255, 255, 255));
        pnlSerialSettings4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Edit register", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N

        lblModbusAddress4.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lblModbusAddress4.setText("Current value:");

        lblWarningHeader.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        lblWarningHeader.setForeground(new Color(255, 0, 0));
        lblWarningHeader.setText("WARNING");

        lblWarningLine.setForeground(new Color(255, 0, 0));
        lblWarningLine.setText("The user is strongly advised to carefully note the new register value.");
        lblWarningLine.setVerticalAlignment(SwingConstants.TOP);

        saveBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        saveBtn.setText("Save");
        saveBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveBtnActionPerformed(evt);
            }
        });

        cancelBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        jLabel30.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel30.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel30.setText("New value:");

        jLabel69.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel69.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel69.setText("Input type:");

        // This model is replaced by setupTypeComboBox, but the first read uses it. Keep both lists
        // in the same order.
        inputTypeCB.setModel(new DefaultComboBoxModel<>(new String[] { "Decimal", "Hexadecimal", "Binary", "String" }));
        inputTypeCB.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                inputTypeCBItemStateChanged(evt);
            }
        });

        newValue.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                newValueFocusLost(evt);
            }
        });

        currValueLbl.setText("set to value");

        lblModbusAddress5.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lblModbusAddress5.setText("Data type:");

        dataTypeLbl.setText("set to value");

        GroupLayout pnlSerialSettings4Layout = new GroupLayout(pnlSerialSettings4);
        pnlSerialSettings4.setLayout(pnlSerialSettings4Layout);
        pnlSerialSettings4Layout.setHorizontalGroup(
            pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblWarningHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblWarningLine, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                        .addGap(0, 67, Short.MAX_VALUE)
                        .addComponent(saveBtn, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelBtn, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
                        .addGap(66, 66, 66)))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, pnlSerialSettings4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(inputTypeCB, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                        .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, pnlSerialSettings4Layout.createSequentialGroup()
                                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(lblModbusAddress4)
                                    .addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel69))
                                .addGap(32, 32, 32))
                            .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addComponent(lblModbusAddress5)
                                .addGap(35, 35, 35)))
                        .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dataTypeLbl)
                            .addComponent(newValue, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)
                            .addComponent(currValueLbl))))
                .addGap(37, 37, 37))
        );
        pnlSerialSettings4Layout.setVerticalGroup(
            pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                .addContainerGap(15, Short.MAX_VALUE)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblModbusAddress5)
                    .addComponent(dataTypeLbl))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblModbusAddress4)
                    .addComponent(currValueLbl))
                .addGap(34, 34, 34)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel30)
                    .addComponent(newValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inputTypeCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel69))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblWarningHeader)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWarningLine)
                .addGap(18, 18, 18)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveBtn)
                    .addComponent(cancelBtn))
                .addContainerGap())
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblSerialConnectionSettingsHeader1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(regIdLbl)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSerialConnectionSettingsHeader2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sensorNameLbl)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(pnlSerialSettings4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSerialConnectionSettingsHeader1)
                    .addComponent(regIdLbl)
                    .addComponent(lblSerialConnectionSettingsHeader2)
                    .addComponent(sensorNameLbl))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlSerialSettings4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }// </editor-fold>

    private void saveBtnActionPerformed(ActionEvent evt) {
        // The text is taken exactly as typed, without trimming.
        String newValueGiven = newValue.getText();
        // Invalid text is ignored here without a message; only newValueFocusLost tells the user.
        // It is checked again because the input type may have changed after focus left the field.
        if (correctInput(newValueGiven)) {
            
             
            // Convert input to decimal integer value
            String inputConverted = convertInput(getInputType(), newValueGiven);
            // currentValue decides the type of the value to write. It is non-null because Save is
            // enabled only after a successful read.
            Object inputToWrite = RegisterOperations.returnCorrectDataType(currentValue, inputConverted);
            
            // Append converted input if new input differs from converted input
            String extraMessage = (inputToWrite.toString().equals(newValueGiven) ? "" : " (converted:" + inputToWrite.toString()+")");
            
            // extraMessage compares the written value's text with the raw typed text, not with
            // inputConverted. After a hexadecimal or binary entry, both the converted number and
            // the note can appear.
            String message = 
                        "Would you like to write " +inputConverted + extraMessage + " to register " + registerDefinition.regId
                        +" of\nsensor "+ HelperMethods.getSensorNameWithSerialNumber(sensor, " ");
            // A null parent shows the dialog centered on the screen rather than over this frame.
            int ans = JOptionPane.showConfirmDialog(null, message, "Write to register?", JOptionPane.YES_NO_OPTION);
            if (ans == JOptionPane.YES_OPTION) {
                // Create and execute SwingWorker to change the value
                SwingWorker worker = createWorkerChangeRegister(inputConverted);
                worker.execute();                
            }
        }
    }
    
    /**
     * Create a SwingWorker to change the register value
     * @param inputConverted Converted input for the register
     * @return SwingWorker to change the register value
     */
    private SwingWorker createWorkerChangeRegister(String inputConverted) {
        // The write runs off the event dispatch thread so the window stays responsive during
        // retries.
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            public Boolean doInBackground() {
        
                // This attempt limit is passed through to writeToRegister.
                int maxAttempts = 3;

                RegisterOperations.writeToRegister(currentValue, inputConverted,
                        registerEntry.getModbusConnection(), registerDefinition, sensor, maxAttempts);
                
                // The result is always true and done() does not read it, so the outcome is only
                // visible through the re-read below.
                return true;
            }
            
            @Override
            public void done() {
                updateRegisterReadValue();
                // This refreshes the table row so it matches the value just re-read here.
                UserInterfaceManager.updateRegisterValue(registerEntry);
            }
            
        };
        return worker;
    }

    /**
     * Checks whether the given input type is hexadecimal or not
     *
     * @param inputType Input type to check
     * @return Whether inputType equals hexadecimal
     */
    private boolean isHexadecimal(String inputType) {
        // The comparison is exact and case-sensitive against the combo box text.
        return inputType.equals("Hexadecimal");
    }

    /**
     * Checks whether the given input type is binary or not
     *
     * @param inputType Input type to check
     * @return Whether inputType equals binary
     */
    private boolean isBinary(String inputType) {
        return inputType.equals("Binary");
    }

    /**
     * Converts the given input to an input that is in decimal
     *
     * @param inputType
     * @param inputGiven
     * @return
     * @throws IllegalArgumentException
     */
    private String convertInput(String inputType, String inputGiven) throws IllegalArgumentException {
        // Hexadecimal is tested before exponent notation because text such as "1E5" is valid
        // hexadecimal and could otherwise be taken as exponent notation.
        if (isHexadecimal(inputType)) {
            // Convert hexadecimal to decimal
            return NumberConversion.convertHexToInt(inputGiven);
        } else if (isBinary(inputType)) {
            // Convert binary to decimal
            return NumberConversion.convertBinaryToInt(inputGiven);
        } else if (NumberCheck.decimalWithE(inputGiven)) {
            // Parse to decimal without e
            return NumberConversion.convertDecimalWithEToDecimal(inputGiven);
        } else {
            // Decimal input without an exponent, and String input that does not match exponent
            // notation, are returned unchanged.
            return inputGiven;
        }
    }

    /**
     * Converts the given input to an input that is in the selected input type
     *
     * @param inputType
     * @param inputGiven
     * @return
     * @throws IllegalArgumentException
     */
    private String convertCurrentValue(String inputType, String inputGiven) throws IllegalArgumentException {
        // inputGiven here is currentValue.toString(), the register value in decimal form.
        if (isHexadecimal(inputType)) {
            // Convert decimal to hexadecimal
            return NumberConversion.convertIntToHex(inputGiven);
        } else if (isBinary(inputType)) {
            // Convert decimal to binary
            return NumberConversion.convertIntToBinary(inputGiven);
        } else if (NumberCheck.decimalWithE(inputGiven)) {
            // Parse to decimal without e
            return NumberConversion.convertDecimalWithEToDecimal(inputGiven);
        } else {
            return inputGiven;
        }
    }

    private void cancelBtnActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private void newValueFocusLost(FocusEvent evt) {
        // An empty field is accepted silently, so the user can leave it without getting an error.
        if (!newValue.getText().isEmpty() && !correctInput(newValue.getText())) {
            // Input format does not correspond to the given input format
            HelperMethods.showMessage("Invalid input given", this.invalidInputString(), JOptionPane.ERROR_MESSAGE);
            // Clearing the text ensures Save cannot later pick up input that failed this check.
            newValue.setText("");
        }
    }

    private void inputTypeCBItemStateChanged(ItemEvent evt) {
        
        // This ignores the events fired while setupTypeComboBox empties and refills the list.
        if (cbInitialised) {
            String inputType = getInputType();
            // This is safe while the combo box is enabled, because it is enabled only after a
            // successful read has set currentValue.
            String value = currentValue.toString(); // Get current register value in decimal format
            // Both the deselect and the select event land here, and both use the new selection, so
            // the label is set twice to the same text.
            switch (inputType) {
                case "Decimal":
                    changedToDecimal(value);
                    break;
                case "Hexadecimal":
                    changedToHex(value);
                    break;
                case "Binary":
                    changedToBinary(value);
                    break;
                case "String":
                    // String shows currentValue.toString() as it is, without the exponent
                    // rewriting done by convertCurrentValue.
                    currValueLbl.setText(value);
                    break;
            }
        }
    }

    /**
     * Changed the selected input type to decimal
     *
     * @param value Value convert to decimal
     */
    private void changedToDecimal(String value) {
        // Unlike the first display, which goes through convertCurrentValue, this shows the raw
        // text, exponent notation included.
        currValueLbl.setText(value);
    }

    /**
     * Changed the selected input type to hexadecimal
     *
     * @param value Value convert to hexadecimal
     */
    private void changedToHex(String value) {
        // Non-integer values, such as fractions or text, fall back to the same "---" placeholder
        // used by setNoValue.
        String toShow = "---"; // Value to show after conversion is complete
        try {
            toShow = NumberConversion.convertIntToHex(value);
        } catch (NumberFormatException ex) {
            // The given value is not a decimal integer value
        }
        currValueLbl.setText(toShow);
    }

    /**
     * Changed the selected input type to binary
     *
     * @param value New value (in decimal) to be converted to binary
     */
    private void changedToBinary(String value) {
        // Like the hexadecimal case, only NumberFormatException is caught here; any other
        // exception propagates.
        String toShow = "---"; // Value to show after conversion is complete
        try {
            toShow = NumberConversion.convertIntToBinary(value);
        } catch (NumberFormatException ex) {
            // The given value is not a decimal integer value
        }
        currValueLbl.setText(toShow);
    }

    /**
     * Returns a string that lets the user know how the input may be given
     *
     * @return Invalid input string
     */
    private String invalidInputString() {
        return "The given input does not correspond to the selected input type.\n\n"
                + "Please give the input in " + getInputType() + " or select a different input type.";
    }

    /**
     * Checks if the given input corresponds to the selected input type.
     *
     * @param input User input to check
     * @return If the given input is correct
     */
    private boolean correctInput(String input) {
        String inputType = getInputType();
        boolean result = false;
        switch (inputType) {
            case "Decimal":
                result = NumberCheck.checkDecimalInput(input);
                break;
            case "Hexadecimal":
                result = NumberCheck.checkHexDecimalInput(input);
                break;
            case "Binary":
                result = NumberCheck.checkBinaryInput(input);
                break;
            case "String":
                // String input is always accepted, including an empty field.
                result = true;
                break;
        }
        // An unrecognised input type yields false, so Save does nothing.
        return result;
    }

    //</editor-fold>
}
