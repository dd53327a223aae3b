/*
 * A Swing row that shows a sensor's list number on a check box, its name and its serial number,
 * and lets the user select the sensor by clicking anywhere on the row. Mouse listeners on the
 * inner row panel and on the check box set one shared hover flag and call recolour, which picks
 * the background from the selection and hover state. While the activity that matches the entry's
 * Type is flagged active in UserInterfaceManager, row clicks are ignored and colours are frozen.
 * The constructors must build the components in initComponents before any label text or font is
 * touched.
 */
package evnelia.app.models;

import evnelia.app.UserInterfaceManager;
import evnelia.utils.Constants;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SensorEntrySmall extends JPanel {
    /**
     * Selects which static UserInterfaceManager flag locks the entry: DATA_LOGGING_TYPE checks
     * loggingActive, LIVE_CHART_TYPE checks liveChartActive.
     */
    public enum Type {
        LIVE_CHART_TYPE, DATA_LOGGING_TYPE
    }

    /**
     * Shared by the row panel listener and the check box listener; set on an enter event on
     * either, cleared on an exit, and read only by recolour.
     */
    private boolean isHoveredOver;
    private Type type;
    private String name;
    private String serialNumber;
    /**
     * Shown on the check box: the constructor prints it unchanged, while updateAllValues prints it
     * plus one.
     */
    private int listIndex;
    private JCheckBox checkBox;
    private JLabel jLabel1;
    /**
     * The inner panel that draws the visible row; it, not this outer panel, gets the row mouse
     * listener and the coloured background.
     */
    private JPanel sensorEntrySmall;
    private JLabel sensorName;
    private JLabel sensorSerialNumber;

    /**
     * Leaves name, serialNumber and type null, so the placeholder texts from initComponents stay
     * on screen, toString gives "null    null", and isLocked is always false because a null type
     * matches neither branch.
     */
    public SensorEntrySmall() {
        initComponents();
        setFont();
        // Replaces the "ser.number" text set in initComponents, so it must come after that call,
        // which also creates jLabel1.
        jLabel1.setText("serial number:");
    }
    
    /**
     * Fills the labels only after initComponents, so its placeholder texts are overwritten; the
     * check box shows listIndex itself, so index 0 shows "0" until updateAllValues runs.
     */
    public SensorEntrySmall(String name, String serialNumber, int listIndex, Type type) {
        this.name = name;
        this.serialNumber = serialNumber;
        this.listIndex = listIndex;
        this.type = type;
        initComponents();
        setFont();
        jLabel1.setText("serial number:");
        sensorName.setText(name);
        sensorSerialNumber.setText(serialNumber);
        checkBox.setText(Integer.toString(listIndex));
    }

    public JPanel getSensorEntrySmall() {
        return sensorEntrySmall;
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }

    public int getListIndex() {
        return listIndex;
    }

    /**
     * Only stores the index; the check box text changes when updateAllValues is called.
     */
    public void setListIndex(int index) {
        this.listIndex = index;
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }
    
    /**
     * An entry is locked only when its own Type's flag is set, so a LIVE_CHART_TYPE entry stays
     * unlocked while only loggingActive is true.
     */
    private boolean isLocked() {
        boolean locked = false;
        if (type == Type.DATA_LOGGING_TYPE && UserInterfaceManager.loggingActive) {
            locked = true;
        } else if (type == Type.LIVE_CHART_TYPE && UserInterfaceManager.liveChartActive) {
            locked = true;
        }
        return locked;
    }

    public void setSensorName(String newName) {
        sensorName.setText(newName);
    }
    
    /**
     * Changes the number on the check box, not the serial number label.
     */
    public void setSensorNumber(String newNumber) {
        checkBox.setText(newNumber);
    }

    public void setSensorSerialNumber(String newNumber) {
        sensorSerialNumber.setText(newNumber);
    }

    /**
     * Overrides the fonts chosen in initComponents: the name goes from Dialog back to Verdana bold
     * 12 and the serial number from size 11 to 12.
     */
    private void setFont() {
        sensorName.setFont(new Font("Verdana", Font.BOLD, 12));
        sensorSerialNumber.setFont(new Font("Verdana", Font.PLAIN, 12));
    }
    
    /**
     * Colours the inner panel and three of its children; jLabel1 and the outer panel keep their
     * own backgrounds.
     */
    private void setBackgroundEntry(Color color) {
        sensorEntrySmall.setBackground(color);
        sensorName.setBackground(color);
        checkBox.setBackground(color);
        sensorSerialNumber.setBackground(color);
    }
    
    @Override
    public String toString() {
        return name + "    " + serialNumber;
    }

    private void initComponents() {
        sensorEntrySmall = new JPanel();
        jLabel1 = new JLabel();
        sensorSerialNumber = new JLabel();
        sensorName = new JLabel();
        checkBox = new JCheckBox();
        
        // The outer panel stays grey, while the inner panel starts in the default colour that
        // recolour uses for an unselected, unhovered row.
        setBackground(new Color(210, 210, 210));
        setForeground(new Color(210, 210, 210));
        sensorEntrySmall.setBackground(Constants.DEFAULT_BG_COLOR);
        sensorEntrySmall.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                sensorEntrySmallMouseClicked(evt);
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                sensorEntrySmallMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                sensorEntrySmallMouseExited(evt);
            }
        });

        jLabel1.setFont(new Font("Verdana", Font.PLAIN, 8));
        jLabel1.setForeground(new Color(160, 160, 160));
        // Placeholder texts here are overwritten by the constructors and by setFont.
        jLabel1.setText("ser.number");

        sensorSerialNumber.setFont(new Font("Verdana", Font.PLAIN, 11));
        sensorSerialNumber.setForeground(new Color(100, 100, 100));
        sensorSerialNumber.setText("2301");

        sensorName.setFont(new Font("Verdana", Font.BOLD, 12));
        sensorName.setForeground(new Color(100, 100, 100));
        sensorName.setFont(new Font("Dialog", Font.BOLD, 12)); // NOI18N
        sensorName.setText("SR05-D1A3-PV");

        checkBox.setBackground(Constants.DEFAULT_BG_COLOR);
        checkBox.setFont(new Font("Verdana", Font.PLAIN, 11));
        checkBox.setForeground(new Color(100, 100, 100));
        checkBox.setText("1");
        // A ChangeListener fires on every change of the button model, including rollover and press
        // as well as selection, so the row is recoloured on each of these.
        checkBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                checkBoxStateChanged(evt);
            }
        });
        // The check box sits on top of the row and gets its own enter and exit events, so it
        // drives the same hover flag as the row panel.
        checkBox.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                checkBoxMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                checkBoxMouseExited(evt);
            }
        });
        checkBox.setFocusPainted(false);

        GroupLayout sensorEntrySmallLayout = new GroupLayout(sensorEntrySmall);
        sensorEntrySmall.setLayout(sensorEntrySmallLayout);
        // Name, label and serial number get fixed widths of 112, 59 and 40 pixels, and the
        // stretchable gap after the name takes any extra width.
        sensorEntrySmallLayout.setHorizontalGroup(
                sensorEntrySmallLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, sensorEntrySmallLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(checkBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(sensorName, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(sensorSerialNumber, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
        );
        // Name and check box share a baseline with a preferred height of 32 pixels; the two
        // serial-number labels may grow to the row height.
        sensorEntrySmallLayout.setVerticalGroup(
                sensorEntrySmallLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, sensorEntrySmallLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(sensorName, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                                .addComponent(checkBox, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(sensorSerialNumber, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The outer panel keeps the row at its preferred size, flush left with a stretchable gap
        // on the right, and puts a stretchable gap above it, preferred at 16 pixels, so the row
        // sits at the bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(sensorEntrySmall, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 26, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(16, Short.MAX_VALUE)
                                .addComponent(sensorEntrySmall, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
    }

    private void sensorEntrySmallMouseEntered(java.awt.event.MouseEvent evt) {
        isHoveredOver = true;
        recolour();
    }

    private void sensorEntrySmallMouseExited(java.awt.event.MouseEvent evt) {
        isHoveredOver = false;
        recolour();
    }

    /**
     * setSelected also fires the change listener, which recolours again; a locked row neither
     * toggles nor recolours.
     */
    private void sensorEntrySmallMouseClicked(java.awt.event.MouseEvent evt) {
        if (!isLocked()) {
            checkBox.setSelected(!checkBox.isSelected());
            recolour();
        }
    }

    private void checkBoxStateChanged(ChangeEvent evt) {
        recolour();
    }

    private void checkBoxMouseEntered(java.awt.event.MouseEvent evt) {
        isHoveredOver = true;
        recolour();
    }

    private void checkBoxMouseExited(java.awt.event.MouseEvent evt) {
        isHoveredOver = false;
        recolour();
    }

    /**
     * Hover wins over selection: hovered gives HOVER_BG_COLOR, otherwise selected gives
     * CHECKED_BG_COLOR and unselected gives DEFAULT_BG_COLOR. When locked, the last colour stays.
     */
    private void recolour() {
        if (!isLocked()) {
            if (isSelected()) {
                if (!isHoveredOver) {
                    setBackgroundEntry(Constants.CHECKED_BG_COLOR);
                } else {
                    setBackgroundEntry(Constants.HOVER_BG_COLOR);
                }
            } else {
                if (!isHoveredOver) {
                    setBackgroundEntry(Constants.DEFAULT_BG_COLOR);
                } else {
                    setBackgroundEntry(Constants.HOVER_BG_COLOR);
                }
            }
        }
    }
    
    /**
     * Shows the stored index plus one, so listIndex 2 shows "3".
     */
    public void updateAllValues() {
        setSensorNumber(Integer.toString(listIndex + 1));
    }
}
