/*
 * Shows one sensor as a single Swing row with its number, type, serial number, bus name and
 * address, and its latest signal and temperature readings. The constructor builds the widgets and
 * then fills them. Both fill paths end in updateMeasurementValues, which reads the sensor and
 * calls reColour. Every row shares one list of SensorEntry objects, so select() clears every other
 * row's radio button and reports this row's position to UserInterfaceManager. reColour derives
 * text and background colours from the lost, live, hover and checked flags, and enterWorkingMode
 * asks for a password before raising an ADCSensor's working mode.
 */
package evnelia.app.models;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;

import evnelia.commlib.ADCSensor;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualbusSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.common.Utils;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

public class SensorEntry extends JPanel{
    /**
     * The sensor this row displays; remove() sets it to null, and every update method reads it.
     */
    private Sensor s;
    /**
     * Zero-based position used only for the displayed number; select() reports indexOf in
     * sensorEntries instead, so the two must be kept in step by whoever reorders the list.
     */
    public int listIndex;
    /**
     * Only stored and returned by its getter and setter; nothing else in this class reads it.
     */
    private boolean autoUpdateRegisters = false;
    
    private ArrayList<SensorEntry> sensorEntries; //a pointer to the list of all SensorEntry objects
    
    //live-value update variables
    private boolean isLive = false;
    private boolean isLost = false;    //will override live mode
    private boolean isHoveredOver = false;  //if the mouse is currently hovered over this entry
    
    //background color definitions
    Color defaultBGColor = Constants.DEFAULT_BG_COLOR;
    /**
     * Background colours for a row that is not lost; reColour picks hover first, then checked,
     * then default.
     */
    Color checkedBGColor = Constants.CHECKED_BG_COLOR;
    Color hoverBGColor = Constants.HOVER_BG_COLOR;
    
    /**
     * Lost-state counterparts of the three background colours above, chosen with the same hover,
     * checked, default priority.
     */
    Color lostDefaultBGColor = Constants.LOST_DEFAULT_BG_COLOR;
    Color lostCheckedBGColor = Constants.LOST_CHECKED_BG_COLOR;
    Color lostHoverBGColor = Constants.LOST_HOVER_BG_COLOR;
    
    //text color definitions
    Color liveColor = Constants.LIVE_COLOR;
    /**
     * Text colours for the two measurement labels; lost outranks live, and static is the fallback.
     */
    Color staticColor = Constants.STATIC_COLOR;
    Color lostColor = Constants.LOST_COLOR;
    
    /**
     * initComponents must run before either update method, because both write into the labels it
     * creates.
     */
    public SensorEntry(int indexIn, Sensor sIn, ArrayList<SensorEntry> sensorEntriesIn, UserInterface uiIn){
        listIndex = indexIn;
        s = sIn;
        sensorEntries = sensorEntriesIn;
        
        initComponents();
        // Virtual sensors get their bus and address from VirtualConnectionManager, while other
        // sensors go through ConnectionManager's Modbus check.
        if (s instanceof VirtualbusSensor)
            updateAllVirtualValues();
        else
            updateAllValues();
        setVisible(true);
    }
    
    public void updateAllValues(){
        // The radio button shows a one-based number, so listIndex 0 is displayed as "1".
        radSelect.setText("" + (listIndex+1));
        try{
            // A failed serial-number read is only printed to standard output; the label keeps its
            // earlier text, which is "-" from initComponents on the first fill.
            lblSerial.setText("" + s.getValue(Sensor.ValueID.serial_number).asString());
        }catch(Exception e){
            System.out.println(e.toString());
        }
        
        //figure out where the device is connected - for modbus sensors print the COM port and address, otherwise N/A
        if (ConnectionManager.isModbusSensor(s)){
                // The connection supplies the bus name for the port label and the device address
                // for the address label.
                ModbusConnection mbc = ConnectionManager.getConnection((ModbusSensor)s);
                lblSerialPort.setText(mbc.bus.getName());
                lblUnitid.setText("Modbus address " + mbc.devAddress);
        }else{
            lblSerialPort.setText("N/A");
            lblUnitid.setText("N/A");
        }
        
        lblType.setText(s.getType());
        updateMeasurementValues();
        repaint();
    }
    
    public void updateAllVirtualValues(){
        radSelect.setText("" + (listIndex+1));
        try{
            lblSerial.setText("" + s.getValue(Sensor.ValueID.serial_number).asString());
        }catch(Exception e){
            System.out.println(e.toString());
        }
        
        // The cast is not guarded here; the constructor calls this method only for
        // VirtualbusSensor instances.
        ModbusConnection mbc = VirtualConnectionManager.getConnection((VirtualbusSensor)s);
        lblSerialPort.setText(mbc.bus.getName());
        lblUnitid.setText("Modbus address " + mbc.devAddress);
        
        lblType.setText(s.getType());
        updateMeasurementValues();
        repaint();
    }
    
    public int getListIndex(){
        return listIndex;
    }
    
    public void setListIndex(int indexIn){
        listIndex = indexIn;
    }
    
    public boolean getAutoUpdateRegisters(){
        return autoUpdateRegisters;
    }
    
    public void setAutoUpdateRegisters(boolean autoUpdate){
        autoUpdateRegisters = autoUpdate;
    }
    
    /**
     * Each reading has its own try block, so a failed irradiance read shows "ERR" without stopping
     * the temperature read. Values go through Utils.decimalPlaces with 2 and are followed by the
     * value's units.
     */
    public void updateMeasurementValues(){
        //print the current irradiance/signal and temperature
        //the try-catch blocks catch failure of the sensors to retrieve a value
        
        //print the current signal value and update the lblSignal
        try{
            Sensor.Value vIrr = s.getValue(Sensor.ValueID.irradiance);
            lblSignal.setText("" + Utils.decimalPlaces(vIrr.asFloat(), 2) + " " + vIrr.units);
        }catch(Exception e){
            lblSignal.setText("ERR");
        }
        
        //print the current temperature value and update the lblTemp
        try{
            Sensor.Value vTemp = s.getValue(Sensor.ValueID.temperature);
            lblTemp.setText("" + Utils.decimalPlaces(vTemp.asFloat(), 2) + " " + vTemp.units);
        }catch(Exception e){
            lblTemp.setText("ERR");
            // Unlike the signal branch, a temperature failure also prints a stack trace.
            e.printStackTrace();
        }
        
        // reColour runs after the texts are set because it also sets the text colour of these two
        // labels.
        reColour();
        repaint();
    }
   
    public boolean isChecked(){
        return chkCheck.isSelected();
    }
    
    /**
     * Recolours at once, so a row unchecked from outside loses its checked background straight
     * away.
     */
    public void uncheck(){
        chkCheck.setSelected(false);
        reColour();
    }
    
    public boolean isSelected(){
        return radSelect.isSelected();
    }    
    
    /**
     * Only clears the radio button, without notifying UserInterfaceManager; select() calls it on
     * the other rows.
     */
    public void deselect(){
        radSelect.setSelected(false);
    }
   
    /**
     * Turns on this row's radio button, clears it on every other row in the shared list, then
     * reports this row's list position as the selected sensor.
     */
    public void select(){
        radSelect.setSelected(true);
        
        //follow up - deselect ALL other entries
        for (SensorEntry se:sensorEntries){
            // Skips this row so that its own radio button stays on.
            if (!se.equals(this)){
                se.deselect();
            }
        }
        // Passes the position in sensorEntries, not listIndex; the result is -1 if this row is not
        // in the list.
        UserInterfaceManager.setSelectedSensor(sensorEntries.indexOf(this));
    }
    
    public void remove(){
        s = null; //just to make it explicit
    }
    
    
    /**
     * Lost state picks the lost palette, and hover always wins over checked. For example, a normal
     * row that is both hovered and checked gets hoverBGColor, and once the mouse leaves it gets
     * checkedBGColor.
     */
    private void reColour(){
        //set the text color
        Color newFontColor = staticColor;
        if(isLost)
            newFontColor = lostColor;
        else if (isLive)
            newFontColor = liveColor;
       
        // Only the two measurement labels change text colour; the other labels keep their fixed
        // colours.
        lblTemp.setForeground(newFontColor);
        lblSignal.setForeground(newFontColor);
        
        //set the background color
        Color newBackgroundColor = defaultBGColor;
        
        //first check two special cases
        if(isLost){
            if (isHoveredOver)
                newBackgroundColor = lostHoverBGColor;
            else if (isChecked())
                newBackgroundColor = lostCheckedBGColor;
            else
                newBackgroundColor = lostDefaultBGColor;
        
        //otherwise apply the standard coloring scheme
        }else{ 
            //priority 1 for hover - should always be visible
            if(isHoveredOver)
                newBackgroundColor = hoverBGColor;
            
            //priority 2 for checked state
            else if (isChecked())
                newBackgroundColor = checkedBGColor;
        }

        //actually change the backgroudn colors
        this.setBackground(newBackgroundColor);
        // The checkbox and radio button are given the same colour as the panel so the whole row
        // shows one background.
        chkCheck.setBackground(newBackgroundColor);
        radSelect.setBackground(newBackgroundColor);
    }
    
    public void setLiveLook(boolean state){
        isLive = state;
        reColour();
    }
    
    public Sensor getSensor(){
        return s;
    }
    
    //set the sensor to power mode. return true on success, false when an error occurs or the user cancels operation
    public boolean enterWorkingMode(int minLevel){
        
        //only ADC sensors support working modes
        if (!(s instanceof ADCSensor))
            return false;
        
        // Only CommunicationException is caught below; other runtime exceptions reach the caller.
        try{
            ADCSensor sADC01 = (ADCSensor)s;
            // If the sensor is already at or above the requested level, it succeeds without asking
            // for a password.
            if (sADC01.getWorkingMode() >= minLevel) //current working mode is already greater, so return success
                return true;
           
            //passwords of the requested level and all higher levels are accepted
            List<String> validPwds = Arrays.asList(Constants.POWERUSER_PASSWORDS).subList(minLevel-1, Constants.POWERUSER_PASSWORDS.length);

            // validPwds holds the stored entries from index minLevel-1 to the end. With three
            // entries and minLevel 2, the entries at indices 1 and 2 are accepted. A minLevel
            // below 1 or above the length plus one makes subList throw before this dialog opens.
            String powerPwd = JOptionPane.showInputDialog("To perform this action, the sensor needs to be set in power mode " + minLevel + ".\n"+
                    "Please provide a power mode password.\n");
            
            // A null result means the dialog was cancelled. An empty string is not null and goes
            // on to the password check.
            if (powerPwd == null) //cancel operation when cancel pressed on the dialog box
                return false;
            
            // The typed password is hashed with HelperMethods.hashPassword, and the result is
            // compared with the stored entries.
            if (!validPwds.contains(HelperMethods.hashPassword(powerPwd.toCharArray()))){
                JOptionPane.showMessageDialog(null, "Invalid power mode password supplied", "Invalid password",JOptionPane.WARNING_MESSAGE);
                return false;
            }
            
            //no exception should happen here, otherwise it will be caught below
            sADC01.setWorkingMode("Evnelia", minLevel);
            // Reads the mode back to confirm that the sensor actually reached the requested level.
            boolean success = sADC01.getWorkingMode() >= minLevel;
            if (!success)
                JOptionPane.showMessageDialog(null, "Error encountered while entering working mode", "Error",JOptionPane.ERROR_MESSAGE);
            return success;
        } catch (CommunicationException e) {
            JOptionPane.showMessageDialog(null, "Error encountered while entering working mode", "Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
    

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every label starts with placeholder text, which the constructor's update call replaces.
        lblType = new JLabel();
        lblSerial = new JLabel();
        radSelect = new JRadioButton();
        lblSerialPort = new JLabel();
        lblUnitid = new JLabel();
        chkCheck = new JCheckBox();
        lblSignal = new JLabel();
        lblTemp = new JLabel();

        // This grey is only the starting colour; reColour overwrites the background on later state
        // changes.
        setBackground(new Color(242, 242, 242));
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                formMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                formMouseExited(evt);
            }
            // A mouse release anywhere on the panel background selects the row and toggles its
            // checkbox.
            public void mouseReleased(MouseEvent evt) {
                formMouseReleased(evt);
            }
        });

        lblType.setFont(new Font("Tahoma", 1, 14));
        lblType.setText("SR20");

        lblSerial.setFont(new Font("Tahoma", 0, 14));
        lblSerial.setText("-");

        radSelect.setForeground(new Color(102, 102, 102));
        radSelect.setText("1");
        radSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radSelectActionPerformed(evt);
            }
        });

        lblSerialPort.setForeground(new Color(102, 102, 102));
        lblSerialPort.setText("COM1");

        lblUnitid.setForeground(new Color(102, 102, 102));
        lblUnitid.setText("Modbus address 4");

        lblSignal.setFont(new Font("Tahoma", 1, 11));
        lblSignal.setText("25.4 W/m\u00b2");

        lblTemp.setText("21 \u00b0C");

        // One horizontal row of components. The gap before lblSignal can grow without limit, so
        // extra width pushes the readings and the checkbox to the right edge.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(radSelect)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblType)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblSerial, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblSerialPort, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblUnitid, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 54, Short.MAX_VALUE)
                .addComponent(lblSignal, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblTemp, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chkCheck)
                .addContainerGap())
        );
        // The labels and checkbox share a text baseline, while the radio button is aligned
        // separately at the leading edge.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblType)
                        .addComponent(lblSerial)
                        .addComponent(lblSerialPort)
                        .addComponent(lblUnitid)
                        .addComponent(chkCheck)
                        .addComponent(lblSignal)
                        .addComponent(lblTemp))
                    .addComponent(radSelect))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Clicking an already-selected radio button would clear it, so it is set again; a row stays
     * selected until another row's select() clears it.
     */
    private void radSelectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_radSelectActionPerformed
        if(evt.getSource().equals(radSelect)){
            if(radSelect.isSelected())
                select();
            else
                radSelect.setSelected(true);    //it is not allown to deselect the selected label
        }
    }//GEN-LAST:event_radSelectActionPerformed

    private void formMouseEntered(MouseEvent evt) {//GEN-FIRST:event_formMouseEntered
        isHoveredOver = true;
        reColour();
    }//GEN-LAST:event_formMouseEntered

    private void formMouseExited(MouseEvent evt) {//GEN-FIRST:event_formMouseExited
        isHoveredOver = false;
        reColour();
    }//GEN-LAST:event_formMouseExited

    /**
     * The checkbox toggle does not call reColour, but hover colour has priority while the mouse is
     * over the row, and mouseExited recolours when it leaves.
     */
    private void formMouseReleased(MouseEvent evt) {//GEN-FIRST:event_formMouseReleased
        select();
        chkCheck.setSelected(!chkCheck.isSelected());
    }//GEN-LAST:event_formMouseReleased


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox chkCheck;
    private JLabel lblSerial;
    private JLabel lblSerialPort;
    private JLabel lblSignal;
    private JLabel lblTemp;
    private JLabel lblType;
    private JLabel lblUnitid;
    private JRadioButton radSelect;
    // End of variables declaration//GEN-END:variables
}
