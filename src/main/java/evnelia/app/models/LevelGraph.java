package evnelia.app.models;

import evnelia.utils.Angle;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;
import evnelia.utils.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * Class that implements a graph that displays the tilt as a 2D plane.
 */

public class LevelGraph extends javax.swing.JPanel {

    private int margin = 15;
    private Vector3 currentTilt = new Vector3();
    private double zoomLevel = 1.0;
    
    /**
     * Main paint component code. Contains the functionality to draw the plane graph, the red dot indicating the current tilt and the angle (°) readout.
     * @param g Graphics that is rendered on.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Work on a copy so the translate, scale and rotate below do not carry over to the
        // caller's Graphics; the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        int wOuter = getWidth();
        int hOuter = getHeight();
        int wInner = wOuter - 2*margin;
        int hInner = hOuter - 2*margin;
        int Lx = wInner / 2;
        int Ly = hInner / 2;
        // L is the outer circle's radius in pixels, half the smaller inner side. A 400x300 panel
        // with margin 15 leaves 370x270, so L = min(185, 135) = 135.
        int L = Math.min(Lx, Ly);

        BasicStroke strOuterCircle = new BasicStroke(2.0f);
        Color clrOuterCircle = Constants.DEFAULT_BLUE;
        
        BasicStroke strMainAxes = new BasicStroke(0.5f);
        Color clrMainAxes = Color.black;
        
        BasicStroke strSubAxes = new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {3.0f}, 0);
        Color clrSubAxes = Color.black;
        
        Color clrTiltIndicator =  Color.red;
        int radiusTiltIndicator = 3;
        
        // The origin of the graph on the screen
        g2d.translate(wOuter/2, hOuter/2);
        // Flip the y-value
        g2d.scale(1.0f, -1.0f);
        
        // Draw normal axes.
        g2d.setStroke(strMainAxes);
        g2d.setColor(clrMainAxes);
        // Draw the diameter of the outer circle on the normal x-axis
        g2d.drawLine(-L, 0, L, 0);
        // Draw the diameter of the outer circle on the normal y-axis
        g2d.drawLine(0, -L, 0, L);
        
        // Save the current transformations of the graphics elements
        AffineTransform saveAT = g2d.getTransform();
        
        // Rotate transformation by +45°
        g2d.rotate(Math.PI/4);
        // Setup graphics features for drawing sub-axes (rotated by 45°)
        g2d.setStroke(strSubAxes);
        g2d.setColor(clrSubAxes);
        // Draw diamater of the outer circle on the rotated x-axis (45°)
        g2d.drawLine(-L, 0, L, 0); 
        // Draw diameter of the outer circle on the rotated y-axis (45°)
        g2d.drawLine(0, -L, 0, L);
        
        // Set the transformations back to the ones before rotating
        g2d.setTransform(saveAT);
        
        // Draw outer circle
        g2d.setStroke(strOuterCircle);
        g2d.setColor(clrOuterCircle);
        g2d.drawOval(-L, -L, 2*L, 2*L);
        
        // Draw current tilt dot position
        if(currentTilt != null) {
            g2d.setColor(clrTiltIndicator);
            
            // For a unit vector at angle θ from the z-axis, the x-y part has length sin θ. With
            // zoomLevel = 1/sin(zoomAngle), the dot reaches the circle exactly when θ equals the
            // zoom angle. A zoom angle of 30° gives level 2, and a 30° tilt then gives 0.5 * 2 =
            // 1.
            Vector3 normalizedTilt = Vector3.normalize(currentTilt);
            
            double zoomX = normalizedTilt.getX() * zoomLevel;
            double zoomY = normalizedTilt.getY() * zoomLevel;
            
            double zoomR = Math.sqrt( (zoomX*zoomX) + (zoomY*zoomY));
            
            // Tilts past the zoom angle are pinned to the circle edge in the same direction. For
            // example, (1.2, 0.9) has radius 1.5 and becomes (0.8, 0.6).
            if(zoomR > 1.0) {
                zoomX /= zoomR;
                zoomY /= zoomR;
            }
            
            // Sensor x maps to the vertical screen axis, sensor y to the mirrored horizontal axis
            int tY = (int)(zoomX * L);
            int tX = (int) -(zoomY * L);
            
            g2d.fillOval(tX-radiusTiltIndicator, tY-radiusTiltIndicator, 2*radiusTiltIndicator, 2*radiusTiltIndicator);
            
        }
        
        // Flip the y-value again for the font (to prevent mirroring) and draw to angle
        g2d.scale(1.0f, -1.0f);
        // Draw the angle
        Angle zoomAngle = getZoomAngle();
            
        // Decimal notation formatting of the degrees
        String angleString = HelperMethods.decimalNotationFormatted(zoomAngle.toDegrees(), 1);

        angleString += " °";
        Font font = new Font("Tahoma", 0, 11);
        g2d.setFont(font);

        FontMetrics fm = g2d.getFontMetrics();
        int angleTextWidth = fm.stringWidth(angleString);
        
        g2d.setStroke(strOuterCircle);
        g2d.setColor(clrOuterCircle);
        // After the second flip, negative y points up again, so -L - 3 puts the text just above
        // the circle. Its right edge sits 20 pixels right of the centre.
        g2d.drawString(angleString, -angleTextWidth + 20, -L - 3);
        
        g2d.dispose();
    }
    
    /**
     * Returns the margin in pixels around the outer circle of the graph.
     * @return The set margin
     */
    public int getMargin() {
        return margin;
    }
    
    /**
     * Sets the margin in pixels around the outer circle of the graph.
     * @param mIn Desired margin
     */
    public void setMargin(int mIn) {
        margin = mIn;
    }
    
    /**
     * Updates the position of the red dot on the graph indicating the current tilt.
     * @param tIn desired location the dot should go to
     */
    public void updateTilt(Vector3 tIn) {
        // A null tilt is stored and makes the next paint skip the dot.
        currentTilt = tIn;
        repaint();
    }
    
    /**
     * Gets the zoom level of the graph.
     * @return Zoom level
     */
    public double getZoomLevel() {
        return zoomLevel;
    }
    
    /**
     * Sets the zoom level of the graph.
     * The zoom level determines how much the red dot 'enlarges' its position. This is to visualize the tilt better.
     * @param zoomLevelIn Desired zoom level.
     */
    public void setZoomLevel(double zoomLevelIn) {
        // No repaint is requested here, so the new level shows on the next paint.
        zoomLevel = zoomLevelIn;
    }
    
    /**
     * Sets the zoom angle instead of the traditional zoom level float value.
     * In the case of tilt, the user can more easily see the angle corresponding to the tilt possibilities instead of the level (90 degrees is zoom level 1.0, towards 0 degrees the level goes to infinity).
     * @param zoomAngle The desired zoom angle
     */
    public void setZoomAngle(Angle zoomAngle) {
        // 90° gives 1.0, and 0° divides by zero and gives infinity. Angles above 90° give the same
        // level as their supplement, so they do not survive a round trip through getZoomAngle.
        zoomLevel = 1 / Math.sin(zoomAngle.toRadians());
    }
    
    /**
     * Gets the zoom angle instead of the traditional zoom level float value.
     * @return Current zoom angle
     */
    public Angle getZoomAngle() {
        // asin needs 1/zoomLevel within [-1, 1], so a level between -1 and 1 returns NaN. Results
        // lie in [-90°, 90°], and an infinite level gives 0°.
        return Angle.fromRadians(Math.asin(1 / zoomLevel));
    }
    
    
 
    
    /**
     * Form initialization generated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
}
