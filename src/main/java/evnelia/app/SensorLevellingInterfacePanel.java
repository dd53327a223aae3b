/*
 * Shows a window for levelling an ADCSensor against a chosen orientation: three sliders set the
 * desired tilt, rotation and viewing angle, a 3D view previews that orientation, and a level graph
 * and labels show the live tilt measured relative to it. The constructor saves the sensor's
 * working mode and switches it to another one, suspends the entry's own updating and builds the
 * Swing components. It then starts a background thread that calls updateMeasurements over and over
 * until the autoUpdate flag is cleared. updateDesiredValues turns slider positions into the shared
 * basis rotBasis, which every measurement cycle uses to express the acceleration vector, so it has
 * to run before the first measurement. Closing by button or by the frame goes through
 * cleanUpWindow, which stops the loop, writes back the saved working mode and restarts the entry's
 * updater.
 */
package evnelia.app;

import evnelia.commlib.ADCSensor;
import evnelia.commlib.CommunicationException;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.Sensor;
import evnelia.common.Angle;
import evnelia.common.Angle2D;
import evnelia.common.Basis3;
import evnelia.common.Utils;
import evnelia.common.Vector3;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Class that models the sensor levelling interface panel
 *
 */
public class SensorLevellingInterfacePanel extends JFrame{
    
    /**
     * The entry this window was opened for. Its SDP member is suspended in the constructor,
     * resumed and restarted in cleanUpWindow, and its slip field is cleared on close.
     */
    SensorEntry se;
    /**
     * The entry's sensor, narrowed to ADCSensor by the constructor. Every read and every
     * working-mode change in this class goes through this reference.
     */
    ADCSensor s;
    /**
     * Written by whoever calls startAutoUpdate or stopAutoUpdate and read by the loop thread on
     * each cycle. Being volatile, a cleared flag becomes visible to that thread without any
     * locking.
     */
    volatile boolean autoUpdate = false;
    
    /**
     * Each startAutoUpdate call creates and starts a new thread and overwrites this reference.
     */
    private Thread loopThread;
    /**
     * Sleep length per cycle. At 10 ms the loop reads at most about 100 times a second, less the
     * time each read takes. A value of zero or below skips the sleep entirely.
     */
    int delay = 10; //pause in-between cycles,milliseconds
    
    /**
     * Holds the negated tilt slider value. A slider at 30 gives -30 degrees here, and the label
     * shows it back as 30.
     */
    Angle desiredTilt = new Angle();
    /**
     * Only passed to the 3D view. It plays no part in rotBasis, so changing it does not change the
     * measured deltas.
     */
    Angle viewingAngle = new Angle();
    /**
     * Taken straight from the rotation slider (0 to 359 degrees) and used as the third angle when
     * rotBasis is built.
     */
    Angle desiredRotation = new Angle();
    
    /**
     * Rebuilt by updateDesiredValues on every slider change and read by updateMeasurements on the
     * loop thread. It is null until the first updateDesiredValues call, which is why the
     * constructor calls that before measuring.
     */
    Basis3 rotBasis;
    /**
     * The standard Z axis expressed in rotBasis, recomputed every time rotBasis is rebuilt.
     */
    Vector3 rotDesiredAccelVector;
    /**
     * The most recent acceleration vector expressed in rotBasis. It is handed to the level
     * indicator each cycle.
     */
    Vector3 rotCurrentAccelVector;
    
    /**
     * Ordered from widest to narrowest. currentZoomAngle picks one entry for the level indicator,
     * and zooming in moves toward the 2.5 degree end.
     */
    Angle[] zoomAngles = new Angle[]{
        Angle.fromDegrees(90.0),
        Angle.fromDegrees(45.0),
        Angle.fromDegrees(15.0),
        Angle.fromDegrees(5.0),
        Angle.fromDegrees(2.5)
    };

    /**
     * Filled by this field initializer before the constructor body runs. That is fine because
     * generateSensor3DModelMap touches only a local map.
     */
    Map<String, String> sensor3DModelMap = generateSensor3DModelMap();
   
    /**
     * Keys are prefixes of a sensor type name and values are the model names given to the 3D view.
     * Adding a type means adding another put. HashMap order is unspecified, so if two keys were
     * both prefixes of one type name, the model chosen would depend on iteration order.
     */
    private Map<String, String> generateSensor3DModelMap()
    {
        Map<String, String> map = new HashMap<String, String>();
        
        map.put("SR30", "SR30");  
      
        return map;
    }
    /**
     * Kept between 0 and zoomAngles.length - 1 (0 to 4) by processZoomLevel, which each zoom
     * button calls after stepping it.
     */
    int currentZoomAngle = 0; // index in zoomAngles array
    /**
     * Replaced in the constructor by the mode the sensor reports. If getWorkingMode throws, this
     * value of 1 is what cleanUpWindow later writes back.
     */
    int currentWorkingMode = 1; // working mode restored when the window closes
    
    /**
     * Fails with HSMException before touching the sensor if the entry does not hold an ADCSensor.
     * After that, the steps are ordered: save and switch the working mode, suspend the entry's
     * updating, build the components, fill the labels, show the window, and only then start the
     * measurement loop.
     */
    public SensorLevellingInterfacePanel(SensorEntry seIn) throws HSMException{
        this.se = seIn;
        // The raw Sensor is kept in sIn because getSensor3DModel and the error message only need
        // the base type.
        Sensor sIn = se.getSensor();
        if(!(sIn instanceof ADCSensor))
        {
            // getType is called on the sensor that failed the check, so the message names the type
            // that was rejected.
            throw new HSMException("Cannot create a " + this.getClass().getName() + " for sensor of type " + sIn.getType());
        }
        s = (ADCSensor)sIn;
        try{
            // The read comes first so the mode can be restored on close. If the read succeeds but
            // setWorkingMode fails, the read value is still kept. The printed message mentions
            // getting the mode in both cases.
            currentWorkingMode = s.getWorkingMode();
            s.setWorkingMode("ExampleVendor", 3);
        }catch(CommunicationException e){
            System.out.println("Unable to get current working mode:" + e.getLocalizedMessage());
        }
        // prevent other tasks to use this sensor
        se.SDP.suspendAutoUpdate();
        
        // build view
        initComponents();
        // Must come after initComponents, which creates sensor3DView. The model name comes from a
        // prefix match on the sensor type and is empty when nothing matches.
        sensor3DView.setSensorModel(getSensor3DModel(sIn));
        
        // Until the callback runs, the preview shows the card added first, "3DViewLoading". The
        // callback switches to "3DViewReady", a name that must match the one used when
        // initComponents adds the card.
        sensor3DView.start(new Runnable(){
            public void run(){
                // switch to active card
                CardLayout cl = (CardLayout)(pnlOrientationPreview.getLayout());
                // The panel's layout is cast to CardLayout, which holds because initComponents
                // installs a CardLayout on pnlOrientationPreview.
                cl.show(pnlOrientationPreview, "3DViewReady");
            }
        });
        
        // initialize graphs
        updateDesiredValues();
        // The header labels are filled here. The updateDesiredValues call before this has already
        // set rotBasis, which updateMeasurements needs.
        updateValues();
        updateMeasurements();
        // Copies the current angles back onto two of the sliders. All sliders start at 0, so these
        // values are 0 and nothing moves. When a value does change, the slider's listener runs
        // updateDesiredValues again.
        sldrTiltDesired.setValue((int)(this.desiredTilt.toDegrees()));
        sldrViewingAngle.setValue((int)(this.viewingAngle.toDegrees()));
        // Recomputes once more so that the labels, the 3D view and rotBasis agree with the final
        // slider positions.
        updateDesiredValues();
        
        // With the index at 0 this applies the 90 degree zoom and disables the zoom-out button.
        processZoomLevel();
  
        
        // The window is shown before the loop starts. From here on, measurements keep coming until
        // cleanUpWindow clears the flag.
        this.setVisible(true);
        startAutoUpdate();
    }
    
    /**
     * Returns the value of the first map key that the type name starts with, or an empty string if
     * none does. The check is case-sensitive. For example, a type of "SR30-x" matches the key
     * "SR30" and yields "SR30".
     */
    private String getSensor3DModel(Sensor s)
    {
        for (Map.Entry<String, String> e : this.sensor3DModelMap.entrySet()) 
        {
             if(s.getType().startsWith(e.getKey()))
             {
                    return e.getValue();
             }
        }
        return "";    
    }
    
    // Write the name and serial number into the panel
    public void updateValues(){
        // Replaces the header text set in initComponents with the sensor's type and identifier.
        this.lblSensorTypeHeader.setText(s.getType());
        this.lblSerialHeader.setText(s.getIdentifier());
    }
    
    // Retrieve the current tilt of the sensor and show it in the panel
    public void updateMeasurements(){
        try{
            // This presence check can throw CommunicationException itself, which the outer catch
            // handles. Errors from the reads inside go to the inner catch.
            if(ConnectionManager.isSensorAlive(s)){
                try {      
                    // Reads the acceleration vector the sensor reports.
                    Vector3 accelVector = s.getValue(Sensor.ValueID.acceleration_vector).asVector3();
                    
                    // Expressing the vector in rotBasis turns it into coordinates relative to the
                    // desired orientation. The level indicator draws this rotated vector.
                    rotCurrentAccelVector = rotBasis.express(accelVector);
                    
                    // The total tilt uses the raw vector, so it is the angle to the Z axis
                    // whatever the sliders say. The two components below are split relative to
                    // rotBasis.
                    Angle zAngle = Vector3.angleWithZAxis(accelVector);
                    Angle2D zAngle2D = Vector3.angleWithZAxis2D(accelVector, rotBasis);
                    
                    // All three readings are formatted with one decimal place, and the X and Y
                    // components go to the rows labelled delta rotation and delta tilt.
                    this.varTiltSum.setText(Utils.decimalPlaces(zAngle.toDegrees(),1));
                    this.varTiltX.setText(Utils.decimalPlaces(zAngle2D.getXAngle().toDegrees(),1));
                    this.varTiltY.setText(Utils.decimalPlaces(zAngle2D.getYAngle().toDegrees(),1));
                    
                    // Feeds the rotated vector to the level graph, which draws it at the current
                    // zoom angle.
                    currentLevelIndicator.updateTilt(rotCurrentAccelVector);
                    
                }catch(Exception e) {
                    // Any exception from reading, expressing or formatting ends up here, including
                    // one caused by a null rotBasis.
                    System.out.println("Error occured while collecting tilt data: " + e.getLocalizedMessage());  
                }
            } else {
                // The sensor did not answer the presence check, so nothing is updated this cycle.
                System.out.println("Could not update properties; sensor is not present.");
            }
        } catch (CommunicationException ex) {
            // The presence check itself failed. The labels keep their old values and the loop goes
            // on.
            System.out.println("Could not update propperties; modbus error occured upon checking sensor presence:\n" + ex.getLocalizedMessage() + ".");
        }
    }
    
    /**
     * Initiate automatic updating of the tilt measurements
     */
    public void startAutoUpdate(){
        // The flag is set before the thread starts, so the loop's first check already sees true.
        this.autoUpdate = true;
        
        // An anonymous Thread whose run simply enters autoUpdateLoop. The loop runs off the
        // caller's thread, so the constructor returns while measuring continues.
        loopThread = new Thread() {
            @Override
            public void run() {
                autoUpdateLoop();
            }
        };
        // Starting the thread is what begins the measuring; the constructor returns without
        // waiting for it.
        loopThread.start();
    }
    
    /**
     * Stop automatic updating of the tilt measurements
     */
    public void stopAutoUpdate(){
        // Only clears the flag. The loop thread finishes the measurement or sleep it is in and
        // exits at its next check, so one more update can run after this returns.
        this.autoUpdate = false;
    }
    
    /**
     * Method that updates values from the sensors and values at the given interval
     * Use <i>startAutoUpdate</i> to call this function
     */
    public void autoUpdateLoop(){
        // The flag is checked once per cycle, before each measurement.
        while(autoUpdate){
            updateMeasurements();
            // A delay of zero or less skips sleeping, and the loop measures back to back.
            if(delay>0){
                try {
                    // An interrupt is printed and the loop goes on. Only clearing autoUpdate ends
                    // the loop.
                    Thread.sleep(delay);
                } catch (InterruptedException ex) {
                    System.out.println("Auto-update wait tread was interrupted.");
                }
            }
        }
    }
    
    /**
     * Called from the constructor and from the listeners of all three sliders. It reads the
     * sliders, refreshes their labels, pushes the angles to the 3D view and rebuilds rotBasis.
     */
    public void updateDesiredValues(){
        int value;
        // The tilt slider value is negated. A slider at 30 gives value -30 and desiredTilt of -30
        // degrees.
        value = - sldrTiltDesired.getValue();
        this.desiredTilt = Angle.fromDegrees(value);
        
        // Negating and taking the absolute value shows the slider position without a sign. For
        // desiredTilt of -30, -(-30) = 30 and the label reads "30".
        this.varTiltDesired.setText(Utils.decimalPlaces(Math.abs(-this.desiredTilt.toDegrees()),0));
        
        // Viewing angle slider, 0 to 359, shown with no decimals.
        value = sldrViewingAngle.getValue();
        viewingAngle = Angle.fromDegrees(value);
        this.varViewingAngle.setText( Utils.decimalPlaces(viewingAngle.toDegrees(),0));

        // Rotation slider, 0 to 359, shown with no decimals.
        value = sldrRotationDesired.getValue();
        desiredRotation = Angle.fromDegrees(value);
        this.varRotationDesired.setText( Utils.decimalPlaces(desiredRotation.toDegrees(),0));
        
        // The preview gets all three angles, including the negated tilt.
        this.sensor3DView.updateAngles(viewingAngle, desiredTilt, desiredRotation);
        
        // Rotates the standard basis by a default-constructed Angle, then by the desired tilt and
        // the desired rotation. Every later measurement is expressed in this basis.
        rotBasis = Basis3.standardBasis.rotate(new Angle(), desiredTilt, desiredRotation);
        // The desired direction is the standard Z axis expressed in the new basis, so it changes
        // each time rotBasis does.
        rotDesiredAccelVector = rotBasis.express(Basis3.standardBasis.getBZ());
    }
    
    /**
     * Reached from both the close button and the frame's close request. The loop is stopped first
     * so it stops reading before the sensor goes back to its earlier mode and the entry's updater
     * takes over again.
     */
    public void cleanUpWindow(){
        stopAutoUpdate();
        try{
            // The mode is restored and the entry's updating resumed only if the sensor answers.
            // Otherwise those two steps are skipped, but slip is still cleared, the window
            // disposed and startAutoUpdate called.
            if(ConnectionManager.isSensorAlive(s)){
                se.SDP.resumeAutoUpdate();
                // Writes back the mode saved in the constructor, or the default of 1 if reading it
                // failed there.
                s.setWorkingMode("ExampleVendor", this.currentWorkingMode);
            }
        }catch(CommunicationException e){
            // A communication failure during the presence check or the mode write is printed. The
            // remaining cleanup still runs.
            System.out.println("Unable to restore working mode:" + e.getLocalizedMessage());
        }
        // Clears the entry's slip field before the window goes away.
        se.SDP.slip = null;
        // Releases the window's resources. The frame's close operation is also DISPOSE_ON_CLOSE,
        // so a close request disposes either way.
        dispose();
        // Called whatever the outcome of the presence check above.
        se.SDP.startAutoUpdate();
    }
    
    /**
     * Clamps the index, enables the buttons to match it, then passes the chosen angle to the level
     * graph. At index 0 (90 degrees) only zoom-in is enabled, at index 4 (2.5 degrees) only
     * zoom-out, and in between both are.
     */
    private void processZoomLevel(){
        // Clamping keeps a step past either end from indexing outside zoomAngles. From index 4, a
        // zoom-in gives 5, which is set back to 4.
        if(currentZoomAngle<0) currentZoomAngle = 0;
        if(currentZoomAngle>zoomAngles.length-1) currentZoomAngle = zoomAngles.length-1;
        
        // enable/disable zoom buttons
        if(currentZoomAngle == 0){
            btnLevelZoomOut.setEnabled(false);
            btnLevelZoomIn.setEnabled(true);
        }else if(currentZoomAngle == zoomAngles.length-1){
            btnLevelZoomOut.setEnabled(true);
            btnLevelZoomIn.setEnabled(false);
        }else{
            btnLevelZoomOut.setEnabled(true);
            btnLevelZoomIn.setEnabled(true);
        }
        
        // update level indicator
        currentLevelIndicator.setZoomAngle(zoomAngles[currentZoomAngle]);
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // All components are created first, so the layout code below can refer to any of them.
    pnlBackground = new javax.swing.JPanel();
    lblCalibrationHistoryHeader = new javax.swing.JLabel();
    lblSensorTypeHeader = new javax.swing.JLabel();
    lblSerialHeader = new javax.swing.JLabel();
    pnlCurrentTiltIndication = new javax.swing.JPanel();
    // The level graph that draws the measured vector; updateMeasurements and processZoomLevel
    // drive it.
    currentLevelIndicator = new evnelia.app.LevelGraph();
    lblTiltX = new javax.swing.JLabel();
    varTiltX = new javax.swing.JLabel();
    unitTiltX = new javax.swing.JLabel();
    lblTiltY = new javax.swing.JLabel();
    varTiltY = new javax.swing.JLabel();
    unitTiltY = new javax.swing.JLabel();
    lblTiltSum = new javax.swing.JLabel();
    varTiltSum = new javax.swing.JLabel();
    unitTiltSum = new javax.swing.JLabel();
    jSeparator2 = new javax.swing.JSeparator();
    btnLevelZoomIn = new javax.swing.JButton();
    btnLevelZoomOut = new javax.swing.JButton();
    btnCloseWindow = new javax.swing.JButton();
    pnlCurrentTiltIndication1 = new javax.swing.JPanel();
    sldrTiltDesired = new javax.swing.JSlider();
    lblTiltX1 = new javax.swing.JLabel();
    varTiltDesired = new javax.swing.JLabel();
    unitTiltDesired = new javax.swing.JLabel();
    sldrRotationDesired = new javax.swing.JSlider();
    lblTiltX3 = new javax.swing.JLabel();
    varRotationDesired = new javax.swing.JLabel();
    unitRotationDesired = new javax.swing.JLabel();
    jSeparator1 = new javax.swing.JSeparator();
    lblViewingAngle = new javax.swing.JLabel();
    sldrViewingAngle = new javax.swing.JSlider();
    varViewingAngle = new javax.swing.JLabel();
    unitViewingAngle = new javax.swing.JLabel();
    pnlOrientationPreview = new javax.swing.JPanel();
    crd3DViewLoading = new javax.swing.JPanel();
    lblNoAdditionalMeasurements = new javax.swing.JLabel();
    crd3DView = new javax.swing.JPanel();
    // The 3D preview. The constructor gives it a model and starts it right after this method
    // returns.
    sensor3DView = new evnelia.app.Sensor3DView();
    jPanel1 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();

    // Disposing on close is combined with the window listener below, which runs cleanUpWindow when
    // a close is requested.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Sensor levelling interface");
    setBackground(new java.awt.Color(255, 255, 255));
    setResizable(false);
    // Routes the frame's close request to formWindowClosing and so to cleanUpWindow, the same path
    // as the close button.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        formWindowClosing(evt);
      }
    });

    pnlBackground.setBackground(new java.awt.Color(255, 255, 255));

    lblCalibrationHistoryHeader.setFont(new java.awt.Font("Tahoma", 0, 14));
    lblCalibrationHistoryHeader.setForeground(new java.awt.Color(0, 96, 191));
    lblCalibrationHistoryHeader.setText("Sensor levelling interface");

    lblSensorTypeHeader.setFont(new java.awt.Font("Tahoma", 1, 14));
    lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
    // updateValues replaces this text with the sensor's type.
    lblSensorTypeHeader.setText("SR20");

    lblSerialHeader.setFont(new java.awt.Font("Tahoma", 0, 14));
    lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
    // updateValues replaces this text with the sensor's identifier.
    lblSerialHeader.setText("2345");

    pnlCurrentTiltIndication.setBackground(new java.awt.Color(255, 255, 255));
    pnlCurrentTiltIndication.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tilt relative to desired", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 96, 191)));

    currentLevelIndicator.setBackground(new java.awt.Color(255, 255, 255));

    javax.swing.GroupLayout currentLevelIndicatorLayout = new javax.swing.GroupLayout(currentLevelIndicator);
    currentLevelIndicator.setLayout(currentLevelIndicatorLayout);
    currentLevelIndicatorLayout.setHorizontalGroup(
      currentLevelIndicatorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 100, Short.MAX_VALUE)
    );
    currentLevelIndicatorLayout.setVerticalGroup(
      currentLevelIndicatorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 100, Short.MAX_VALUE)
    );

    lblTiltX.setForeground(new java.awt.Color(102, 102, 102));
    lblTiltX.setText("\u0394 rotation:");

    varTiltX.setFont(new java.awt.Font("Tahoma", 0, 18));
    varTiltX.setForeground(new java.awt.Color(0, 96, 191));
    varTiltX.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    // updateMeasurements replaces this text once a reading succeeds. The other two measured labels
    // behave the same way.
    varTiltX.setText("240.8");

    unitTiltX.setForeground(new java.awt.Color(102, 102, 102));
    unitTiltX.setText("\u00b0");

    lblTiltY.setForeground(new java.awt.Color(102, 102, 102));
    lblTiltY.setText("\u0394 tilt:");

    varTiltY.setFont(new java.awt.Font("Tahoma", 0, 18));
    varTiltY.setForeground(new java.awt.Color(0, 96, 191));
    varTiltY.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    varTiltY.setText("240.8");

    unitTiltY.setForeground(new java.awt.Color(102, 102, 102));
    unitTiltY.setText("\u00b0");

    lblTiltSum.setForeground(new java.awt.Color(102, 102, 102));
    lblTiltSum.setText("Actual tilt:");

    varTiltSum.setFont(new java.awt.Font("Tahoma", 0, 18));
    varTiltSum.setForeground(new java.awt.Color(0, 96, 191));
    varTiltSum.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    varTiltSum.setText("240.8");

    unitTiltSum.setForeground(new java.awt.Color(102, 102, 102));
    unitTiltSum.setText("\u00b0");

    jSeparator2.setForeground(new java.awt.Color(213, 223, 229));

    // "+" zooms in: it raises the index toward the narrower angles.
    btnLevelZoomIn.setText("+");
    btnLevelZoomIn.setToolTipText("");
    btnLevelZoomIn.setMargin(new java.awt.Insets(2, 2, 2, 2));
    btnLevelZoomIn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnLevelZoomInActionPerformed(evt);
      }
    });

    // "-" zooms out: it lowers the index toward 90 degrees.
    btnLevelZoomOut.setText("-");
    btnLevelZoomOut.setToolTipText("");
    btnLevelZoomOut.setMargin(new java.awt.Insets(2, 2, 2, 2));
    btnLevelZoomOut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnLevelZoomOutActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout pnlCurrentTiltIndicationLayout = new javax.swing.GroupLayout(pnlCurrentTiltIndication);
    pnlCurrentTiltIndication.setLayout(pnlCurrentTiltIndicationLayout);
    pnlCurrentTiltIndicationLayout.setHorizontalGroup(
      pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(pnlCurrentTiltIndicationLayout.createSequentialGroup()
        .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(pnlCurrentTiltIndicationLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(pnlCurrentTiltIndicationLayout.createSequentialGroup()
                .addComponent(lblTiltSum, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(varTiltSum, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unitTiltSum))
              .addGroup(pnlCurrentTiltIndicationLayout.createSequentialGroup()
                .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                  .addComponent(lblTiltX, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(lblTiltY, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                  .addGroup(pnlCurrentTiltIndicationLayout.createSequentialGroup()
                    .addComponent(varTiltY, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(unitTiltY))
                  .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlCurrentTiltIndicationLayout.createSequentialGroup()
                    .addComponent(varTiltX, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(unitTiltX)))))
          .addGroup(pnlCurrentTiltIndicationLayout.createSequentialGroup()
            .addComponent(currentLevelIndicator, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
              .addComponent(btnLevelZoomIn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(btnLevelZoomOut, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
        .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE))
      .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    pnlCurrentTiltIndicationLayout.setVerticalGroup(
      pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(pnlCurrentTiltIndicationLayout.createSequentialGroup()
        .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
          .addComponent(currentLevelIndicator, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addGroup(pnlCurrentTiltIndicationLayout.createSequentialGroup()
            .addComponent(btnLevelZoomIn)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(btnLevelZoomOut)))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
        .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(lblTiltX)
          .addComponent(varTiltX)
          .addComponent(unitTiltX))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(lblTiltY)
          .addComponent(varTiltY)
          .addComponent(unitTiltY))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(pnlCurrentTiltIndicationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(lblTiltSum)
          .addComponent(varTiltSum)
          .addComponent(unitTiltSum)))
    );

    // The close button takes the same cleanup path as closing the frame.
    btnCloseWindow.setText("Close window");
    btnCloseWindow.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnCloseWindowActionPerformed(evt);
      }
    });

    pnlCurrentTiltIndication1.setBackground(new java.awt.Color(255, 255, 255));
    pnlCurrentTiltIndication1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Desired tilt setting", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 96, 191)));

    sldrTiltDesired.setBackground(new java.awt.Color(255, 255, 255));
    sldrTiltDesired.setMajorTickSpacing(45);
    // The minimum is left at JSlider's default of 0, so the tilt runs from 0 to 90 degrees before
    // updateDesiredValues negates it.
    sldrTiltDesired.setMaximum(90);
    sldrTiltDesired.setValue(0);
    // Each change event, dragging included, runs updateDesiredValues and rebuilds rotBasis.
    sldrTiltDesired.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        sldrTiltDesiredStateChanged(evt);
      }
    });

    lblTiltX1.setForeground(new java.awt.Color(102, 102, 102));
    lblTiltX1.setText("Desired tilt:");

    varTiltDesired.setFont(new java.awt.Font("Tahoma", 0, 18));
    varTiltDesired.setForeground(new java.awt.Color(0, 96, 191));
    varTiltDesired.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    varTiltDesired.setText("240");

    unitTiltDesired.setForeground(new java.awt.Color(102, 102, 102));
    unitTiltDesired.setText("\u00b0");

    sldrRotationDesired.setBackground(new java.awt.Color(255, 255, 255));
    sldrRotationDesired.setMajorTickSpacing(45);
    // A maximum of 359 covers a full turn without giving 0 and 360 as separate positions.
    sldrRotationDesired.setMaximum(359);
    sldrRotationDesired.setValue(0);
    sldrRotationDesired.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        sldrRotationDesiredStateChanged(evt);
      }
    });

    lblTiltX3.setForeground(new java.awt.Color(102, 102, 102));
    lblTiltX3.setText("Desired rotation:");

    varRotationDesired.setFont(new java.awt.Font("Tahoma", 0, 18));
    varRotationDesired.setForeground(new java.awt.Color(0, 96, 191));
    varRotationDesired.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    varRotationDesired.setText("240");

    unitRotationDesired.setForeground(new java.awt.Color(102, 102, 102));
    unitRotationDesired.setText("\u00b0");

    jSeparator1.setForeground(new java.awt.Color(213, 223, 229));

    lblViewingAngle.setForeground(new java.awt.Color(102, 102, 102));
    lblViewingAngle.setText("Viewing angle:");

    sldrViewingAngle.setBackground(new java.awt.Color(255, 255, 255));
    sldrViewingAngle.setMajorTickSpacing(45);
    // Same 0 to 359 range as the rotation slider. The value reaches only the 3D view.
    sldrViewingAngle.setMaximum(359);
    sldrViewingAngle.setValue(0);
    sldrViewingAngle.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        sldrViewingAngleStateChanged(evt);
      }
    });

    varViewingAngle.setFont(new java.awt.Font("Tahoma", 0, 18));
    varViewingAngle.setForeground(new java.awt.Color(0, 96, 191));
    varViewingAngle.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    varViewingAngle.setText("240");

    unitViewingAngle.setForeground(new java.awt.Color(102, 102, 102));
    unitViewingAngle.setText("\u00b0");

    javax.swing.GroupLayout pnlCurrentTiltIndication1Layout = new javax.swing.GroupLayout(pnlCurrentTiltIndication1);
    pnlCurrentTiltIndication1.setLayout(pnlCurrentTiltIndication1Layout);
    pnlCurrentTiltIndication1Layout.setHorizontalGroup(
      pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlCurrentTiltIndication1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addGroup(javax.swing.GroupLayout.Alignment.LEADING, pnlCurrentTiltIndication1Layout.createSequentialGroup()
            .addComponent(lblTiltX1, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(sldrTiltDesired, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
          .addGroup(pnlCurrentTiltIndication1Layout.createSequentialGroup()
            .addComponent(lblTiltX3, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(sldrRotationDesired, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
          .addGroup(pnlCurrentTiltIndication1Layout.createSequentialGroup()
            .addComponent(varTiltDesired, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(unitTiltDesired))
          .addGroup(pnlCurrentTiltIndication1Layout.createSequentialGroup()
            .addComponent(varRotationDesired, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(unitRotationDesired))
          .addGroup(pnlCurrentTiltIndication1Layout.createSequentialGroup()
            .addComponent(varViewingAngle, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(unitViewingAngle))
          .addGroup(pnlCurrentTiltIndication1Layout.createSequentialGroup()
            .addComponent(lblViewingAngle, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(sldrViewingAngle, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
      .addComponent(jSeparator1)
    );
    pnlCurrentTiltIndication1Layout.setVerticalGroup(
      pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(pnlCurrentTiltIndication1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
          .addComponent(sldrTiltDesired, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(lblTiltX1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(varTiltDesired)
          .addComponent(unitTiltDesired))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
          .addComponent(sldrRotationDesired, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(lblTiltX3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(varRotationDesired)
          .addComponent(unitRotationDesired))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
          .addComponent(sldrViewingAngle, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(lblViewingAngle, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(pnlCurrentTiltIndication1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(varViewingAngle)
          .addComponent(unitViewingAngle)))
    );

    pnlOrientationPreview.setBackground(new java.awt.Color(255, 255, 255));
    pnlOrientationPreview.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Desired tilt preview", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 96, 191)));
    // CardLayout shows the card added first until show is called, so the loading card stays
    // visible until the 3D view reports that it is ready.
    pnlOrientationPreview.setLayout(new java.awt.CardLayout());

    crd3DViewLoading.setBackground(new java.awt.Color(255, 255, 255));
    crd3DViewLoading.setMaximumSize(new java.awt.Dimension(300, 300));
    crd3DViewLoading.setMinimumSize(new java.awt.Dimension(300, 300));
    crd3DViewLoading.setPreferredSize(new java.awt.Dimension(350, 300));

    lblNoAdditionalMeasurements.setBackground(new java.awt.Color(255, 255, 255));
    lblNoAdditionalMeasurements.setFont(new java.awt.Font("Verdana", 1, 24));
    lblNoAdditionalMeasurements.setForeground(new java.awt.Color(183, 219, 255));
    lblNoAdditionalMeasurements.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    lblNoAdditionalMeasurements.setText("<html><div style=\"text-align: center;\" valign=\"middle\">Loading...</div></html>");
    lblNoAdditionalMeasurements.setMaximumSize(new java.awt.Dimension(173, 60));
    lblNoAdditionalMeasurements.setMinimumSize(new java.awt.Dimension(173, 60));

    javax.swing.GroupLayout crd3DViewLoadingLayout = new javax.swing.GroupLayout(crd3DViewLoading);
    crd3DViewLoading.setLayout(crd3DViewLoadingLayout);
    crd3DViewLoadingLayout.setHorizontalGroup(
      crd3DViewLoadingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(lblNoAdditionalMeasurements, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
    );
    crd3DViewLoadingLayout.setVerticalGroup(
      crd3DViewLoadingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(lblNoAdditionalMeasurements, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
    );

    // The card name "3DViewLoading" identifies this card within the layout.
    pnlOrientationPreview.add(crd3DViewLoading, "3DViewLoading");

    crd3DView.setBackground(new java.awt.Color(255, 255, 255));
    crd3DView.setMaximumSize(new java.awt.Dimension(350, 300));
    crd3DView.setMinimumSize(new java.awt.Dimension(350, 300));
    crd3DView.setPreferredSize(new java.awt.Dimension(350, 300));
    crd3DView.setLayout(new java.awt.BorderLayout());

    sensor3DView.setBackground(new java.awt.Color(255, 255, 255));
    sensor3DView.setMaximumSize(new java.awt.Dimension(350, 300));
    sensor3DView.setMinimumSize(new java.awt.Dimension(350, 300));
    sensor3DView.setPreferredSize(new java.awt.Dimension(350, 300));
    crd3DView.add(sensor3DView, java.awt.BorderLayout.CENTER);

    // The card name "3DViewReady" must match the name the constructor's callback passes to show.
    pnlOrientationPreview.add(crd3DView, "3DViewReady");

    jPanel1.setBackground(new java.awt.Color(255, 255, 255));
    jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Information", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 96, 191)));

    jLabel1.setForeground(new java.awt.Color(102, 102, 102));
    // Explains to the user that other sensor measurements are paused while this panel is open. The
    // constructor carries that out by suspending the entry's updating.
    jLabel1.setText("<html><div style=\"text-align: justify;\">This levelling interface is designed to demonstrate installation of the sensor at any desired orientation. Specified orientation is with the cable towards the nearest pole. The tilt sensor is calibrated for rotation around the y-axis between + 90 \u00b0 and \u2013 90 \u00b0 tilt only. While this panel is open, all other sensor measurements are paused in order to retrieve tilt measurements in real-time. Please note that, due to vibrations, the performance of the tilt measurements is best if the fan is switched OFF. Use the arrow keys for fine adjustments.</div></html>");

    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jLabel1)
    );

    javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
    pnlBackground.setLayout(pnlBackgroundLayout);
    pnlBackgroundLayout.setHorizontalGroup(
      pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(pnlBackgroundLayout.createSequentialGroup()
        .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(pnlBackgroundLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
              .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addComponent(pnlCurrentTiltIndication, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlCurrentTiltIndication1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
              .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(pnlOrientationPreview, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(btnCloseWindow, javax.swing.GroupLayout.Alignment.TRAILING)))
          .addGroup(pnlBackgroundLayout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addComponent(lblCalibrationHistoryHeader)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(lblSensorTypeHeader)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(lblSerialHeader)))
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    pnlBackgroundLayout.setVerticalGroup(
      pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(pnlBackgroundLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(lblCalibrationHistoryHeader)
          .addComponent(lblSensorTypeHeader)
          .addComponent(lblSerialHeader))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
          .addGroup(pnlBackgroundLayout.createSequentialGroup()
            .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
              .addComponent(pnlCurrentTiltIndication, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(pnlCurrentTiltIndication1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGroup(pnlBackgroundLayout.createSequentialGroup()
            .addComponent(pnlOrientationPreview, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(btnCloseWindow)))
        .addContainerGap())
    );

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(pnlBackground, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
    );

    // pack sizes the window from the preferred sizes above. It must come before centering, because
    // setLocationRelativeTo(null) uses the packed size to center the window on screen.
    pack();
    setLocationRelativeTo(null);
  }// </editor-fold>//GEN-END:initComponents

    private void btnCloseWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCloseWindowActionPerformed
            // Does the same cleanup as a frame close.
            cleanUpWindow();
    }//GEN-LAST:event_btnCloseWindowActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Runs cleanup on a close request. The frame's DISPOSE_ON_CLOSE then disposes the already
        // disposed window again.
        cleanUpWindow();
    }//GEN-LAST:event_formWindowClosing

    private void sldrTiltDesiredStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_sldrTiltDesiredStateChanged
        // Any change to the tilt slider recomputes all desired values, not just the tilt.
        updateDesiredValues();
    }//GEN-LAST:event_sldrTiltDesiredStateChanged

    private void sldrViewingAngleStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_sldrViewingAngleStateChanged
        // The viewing angle affects only the preview, but the whole recompute runs anyway.
        updateDesiredValues();
    }//GEN-LAST:event_sldrViewingAngleStateChanged

    private void sldrRotationDesiredStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_sldrRotationDesiredStateChanged
        // The rotation becomes part of rotBasis, so measured deltas shift from the next cycle on.
        updateDesiredValues();
    }//GEN-LAST:event_sldrRotationDesiredStateChanged

    private void btnLevelZoomInActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnLevelZoomInActionPerformed
        // The index may briefly go past 4 here. processZoomLevel clamps it back before it is used.
        currentZoomAngle++;
        processZoomLevel();
    }//GEN-LAST:event_btnLevelZoomInActionPerformed

    private void btnLevelZoomOutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnLevelZoomOutActionPerformed
        // The index may briefly go below 0 here. processZoomLevel clamps it back to 0.
        currentZoomAngle--;
        processZoomLevel();
    }//GEN-LAST:event_btnLevelZoomOutActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton btnCloseWindow;
  /**
   * Disabled by processZoomLevel at the narrowest zoom.
   */
  private javax.swing.JButton btnLevelZoomIn;
  /**
   * Disabled by processZoomLevel at the widest zoom.
   */
  private javax.swing.JButton btnLevelZoomOut;
  private javax.swing.JPanel crd3DView;
  private javax.swing.JPanel crd3DViewLoading;
  /**
   * Receives the zoom angle from processZoomLevel and the rotated vector from updateMeasurements.
   */
  private evnelia.app.LevelGraph currentLevelIndicator;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JSeparator jSeparator1;
  private javax.swing.JSeparator jSeparator2;
  private javax.swing.JLabel lblCalibrationHistoryHeader;
  private javax.swing.JLabel lblNoAdditionalMeasurements;
  private javax.swing.JLabel lblSensorTypeHeader;
  private javax.swing.JLabel lblSerialHeader;
  private javax.swing.JLabel lblTiltSum;
  private javax.swing.JLabel lblTiltX;
  private javax.swing.JLabel lblTiltX1;
  private javax.swing.JLabel lblTiltX3;
  private javax.swing.JLabel lblTiltY;
  private javax.swing.JLabel lblViewingAngle;
  private javax.swing.JPanel pnlBackground;
  private javax.swing.JPanel pnlCurrentTiltIndication;
  private javax.swing.JPanel pnlCurrentTiltIndication1;
  private javax.swing.JPanel pnlOrientationPreview;
  /**
   * Receives its model in the constructor and new angles from updateDesiredValues.
   */
  private evnelia.app.Sensor3DView sensor3DView;
  private javax.swing.JSlider sldrRotationDesired;
  /**
   * Its value is negated to form desiredTilt.
   */
  private javax.swing.JSlider sldrTiltDesired;
  private javax.swing.JSlider sldrViewingAngle;
  private javax.swing.JLabel unitRotationDesired;
  private javax.swing.JLabel unitTiltDesired;
  private javax.swing.JLabel unitTiltSum;
  private javax.swing.JLabel unitTiltX;
  private javax.swing.JLabel unitTiltY;
  private javax.swing.JLabel unitViewingAngle;
  private javax.swing.JLabel varRotationDesired;
  private javax.swing.JLabel varTiltDesired;
  /**
   * Shows the absolute tilt from the raw vector, not the delta from the desired orientation.
   */
  private javax.swing.JLabel varTiltSum;
  private javax.swing.JLabel varTiltX;
  private javax.swing.JLabel varTiltY;
  /**
   * Shows the viewing angle slider value with no decimals.
   */
  private javax.swing.JLabel varViewingAngle;
  // End of variables declaration//GEN-END:variables
    
}
