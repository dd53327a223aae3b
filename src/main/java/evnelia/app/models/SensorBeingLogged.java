/*
 * Draws one clickable row showing a logged sensor's name and serial number, and keeps a selected
 * flag that is meant to be held by at most one row in the shared list returned by
 * UserInterfaceManager.getSensorsBeingLogged(). A mouse click calls setSelected(), which clears
 * the flag on every other row in that list, sets it on this row and repaints each changed row's
 * background through recolour(). Other code can call isSelected() to find the row whose values are
 * shown. getName() returns the name and serial number joined by a space.
 */
package evnelia.app.models;

import evnelia.app.UserInterfaceManager;
import evnelia.utils.Constants;

import java.awt.Color;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Row in the Logging data tab showing one sensor being logged. The selected row
 * is the one whose latest values are shown.
 */
public class SensorBeingLogged extends JPanel {
    /**
     * False until setSelected() runs; a click on another row in the shared list sets it back to
     * false directly.
     */
    private boolean selected;
    private String name;
    private String serialNumber;
    private JLabel jLabel1;
    private JLabel sensorName;
    private JLabel sensorSerialNumber;

    /**
     * Both values are kept for getName() and are copied into the labels after initComponents() has
     * created them, replacing the sample text set there.
     */
    public SensorBeingLogged(String name, String serialNumber) {
        this.name = name;
        this.serialNumber = serialNumber;
        initComponents();
        sensorName.setText(name);
        sensorSerialNumber.setText(serialNumber);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selects this row and deselects the other rows being logged.
     */
    public void setSelected() {
        // Deselection goes through the shared list only, so a row missing from that list is never
        // cleared when another row is clicked; this row is skipped because it is set just below.
        for (SensorBeingLogged sbl : UserInterfaceManager.getSensorsBeingLogged()) {
            if (sbl != this) {
                sbl.selected = false;
                sbl.recolour();
            }
        }
        selected = true;
        recolour();
    }

    /**
     * Overrides Component.getName(), so Swing's name lookups see, for example, "SR05 2301" for
     * name "SR05" and serial "2301", and setName() has no effect on what this returns.
     */
    @Override
    public String getName() {
        return name + " " + serialNumber;
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        sensorSerialNumber = new JLabel();
        sensorName = new JLabel();

        setBackground(Constants.DEFAULT_BG_COLOR);
        // Clicks on the labels also reach this listener, because the labels register no mouse
        // listeners of their own.
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });

        jLabel1.setFont(new Font("Verdana", Font.PLAIN, 8));
        jLabel1.setForeground(new Color(160, 160, 160));
        jLabel1.setText("serial number:");

        sensorSerialNumber.setFont(new Font("Verdana", Font.PLAIN, 12));
        sensorSerialNumber.setForeground(new Color(100, 100, 100));
        // Sample text that lasts only until the constructor overwrites it, like the sample name
        // below.
        sensorSerialNumber.setText("2301");

        sensorName.setFont(new Font("Verdana", Font.BOLD, 12));
        sensorName.setForeground(new Color(100, 100, 100));
        sensorName.setText("SR05-D1A3-PV");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The name label is fixed at 130 px and the serial number at 40 px, so longer text is cut
        // off with an ellipsis; the stretchable gap pushes the caption and serial number to the
        // right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(sensorName, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(sensorSerialNumber, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        // Labels are baseline-aligned, and the name label's 32 px preferred height sets the row
        // height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(sensorName, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addComponent(sensorSerialNumber)
        );
    }

    private void formMouseClicked(java.awt.event.MouseEvent evt) {
        setSelected();
    }

    /**
     * Only the background changes; every caller must call this after changing selected, or the
     * colour goes stale.
     */
    private void recolour() {
        setBackground(selected ? Constants.CHECKED_BG_COLOR : Constants.DEFAULT_BG_COLOR);
    }
}
