package evnelia.app;

import evnelia.utils.Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * The window has no title bar and ignores close requests, so it goes away only when dispose runs,
 * either through the OK button or through code holding a reference to it.
 */
public class AboutScreen extends JDialog {
    
    /**
     * Must call initComponents before the setVisible calls below, because the components are
     * created there and are null until then.
     */
    public AboutScreen() {
        initComponents(); 
        // The OK button is the only in-window way to dispose the dialog, so with it hidden,
        // closing depends on whoever created this instance.
        jButtonOK.setVisible(false);
        sensorListScrollPane.setVisible(false);
        setAboutTextVisible(false);
        setupScreen();
        
    }
    
    /**
     * When modal is true, setupScreen's setVisible(true) blocks until the dialog is disposed, so
     * this constructor does not return to its caller until the user presses OK.
     */
    public AboutScreen(UserInterface ui, boolean modal) {
        super(ui, modal);    
        initComponents(); 
        // Runs after initComponents because setAboutText reads the panel width, which is only
        // non-zero once pack has sized the panel.
        setAboutText();
        setupScreen();
    }
       
    /**
     * Treats the eight description lines as one paragraph, so they are always shown or hidden
     * together.
     */
    private void setAboutTextVisible(boolean visible){
        JLabel[] aboutTextLabels = {aboutLbl1, aboutLbl2, aboutLbl3, aboutLbl4, aboutLbl5, aboutLbl6, aboutLbl7, aboutLbl8};    
        for (JLabel label: aboutTextLabels) {
            label.setVisible(visible);
        }
        
    }
    
    /**
     * Builds an HTML document for the sensor-list label: a style block, a body whose width is
     * fixed from the panel width so the label wraps its text, and one unbulleted list item per
     * sensor type.
     */
    private void setAboutText() {
        
        StringBuilder aboutText = new StringBuilder();
        aboutText.append("<html>"
               + "<head>"
               + "<style>"
               + "body {padding-left:10px;}"
               + "h3{color:blue;}"
               + "li{margin-bottom:5px;}"
               + "</style>"
               + "</head>"
               + "<body width='");
        // The body width is the panel width less 50 pixels, leaving room for the 10-pixel left
        // padding and the scroll bar. For example, a panel packed to 530 pixels gives width='480'.
        aboutText.append(aboutTextPnl.getWidth()-50);
        aboutText.append("'>"
               
                + "<p>"
                + "Supported sensors:"
                + "<ul style=\"list-style-type:none\">");
        
        // Each returned type string is inserted into the HTML as it is, one li element per entry.
        // An empty list produces an empty list element under the heading.
        List <String> sensorTypes = UserInterfaceManager.getAllSensorTypes(UserInterfaceManager.showAllSupportedSensors);
        for(String type : sensorTypes) {
             String toAdd = "<li>" +type + "</li>";
            
            aboutText.append(toAdd);
        }
        
        aboutText.append("</ul>"
                + "</p>");

        // The label sits inside the scroll pane, so a long list scrolls vertically instead of
        // growing the dialog.
        jLabelSensorList.setText(aboutText.toString());
        
    }
    
    /**
     * Shared final step of both constructors; everything that changes component sizes must happen
     * before the pack here.
     */
    private void setupScreen(){
        txtSub.setText(Constants.versionToString("Version "));  
        // Packs a second time because the version text and the sensor list HTML replace the
        // placeholder texts that the first pack in initComponents measured.
        pack();
        requestFocus();
        // For a modal dialog this call blocks until dispose; for a non-modal one it returns at
        // once.
        setVisible(true);
             
    }
         
    /**
     * Creates every component, styles it, scales the banner image and builds the two GroupLayouts,
     * then packs and centres the window. The remaining methods rely on all fields being non-null
     * after this returns.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
        aboutTextPnl = new JPanel();
        txtMain = new JLabel();
        txtSub = new JLabel();
        evneliaLogo = new JLabel();
        txtSub1 = new JLabel();
        jButtonOK = new JButton();
        sensorListScrollPane = new JScrollPane();
        jLabelSensorList = new JLabel();
        aboutLbl1 = new JLabel();
        aboutLbl2 = new JLabel();
        aboutLbl3 = new JLabel();
        aboutLbl4 = new JLabel();
        aboutLbl5 = new JLabel();
        aboutLbl6 = new JLabel();
        aboutLbl7 = new JLabel();
        jLabel8 = new JLabel();
        aboutLbl8 = new JLabel();

        // Combined with setUndecorated below, neither the window system nor a title bar can close
        // the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Examplecorp Sensor Manager");
        setUndecorated(true);
        setResizable(false);

        aboutTextPnl.setBackground(new Color(255, 255, 255));
        aboutTextPnl.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 96, 191)));

        txtMain.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        txtMain.setForeground(new Color(0, 96, 191));
        txtMain.setHorizontalAlignment(SwingConstants.CENTER);
        txtMain.setText("Examplecorp Sensor Manager");

        txtSub.setForeground(new Color(102, 102, 102));
        txtSub.setHorizontalAlignment(SwingConstants.CENTER);
        txtSub.setText("Version xx-xx");

        evneliaLogo.setBackground(new Color(255, 255, 255));
        evneliaLogo.setHorizontalAlignment(SwingConstants.RIGHT);
        
        ImageIcon sensorFam = new ImageIcon(getClass().getResource("/evnelia/next level pyranometer and pyrheliometer range-bannerwebXLv1906.jpg"));
        Image img = sensorFam.getImage();
        // height-to-width ratio of the banner image
        float imageRatio = 0.33862433f;
        // Height comes from the fixed ratio: 0.33862433 × 512 ≈ 173.4, which the int cast
        // truncates to 173 pixels.
        int width = 512;
        float height = imageRatio * width;
        Image scaledImg = img.getScaledInstance(width, (int)height, Image.SCALE_SMOOTH);

        evneliaLogo.setIcon(new ImageIcon(scaledImg));

        txtSub1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        txtSub1.setForeground(new Color(102, 102, 102));
        txtSub1.setHorizontalAlignment(SwingConstants.CENTER);
        txtSub1.setText("Copyright © 2022 Examplecorp Ltd. All rights reserved.");

        jButtonOK.setText("OK");
        jButtonOK.setMargin(new Insets(2, 28, 2, 28));
        // Uses a mouse listener rather than an action listener, so only a mouse click on the
        // button reaches the handler.
        jButtonOK.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButtonOKMouseClicked(evt);
            }
        });

        // The 200-pixel preferred height is what the vertical layout reserves for the sensor list,
        // since that layout uses the preferred size as both minimum and maximum.
        sensorListScrollPane.setPreferredSize(new Dimension(100, 200));
        
        jLabelSensorList.setText("About text");
        sensorListScrollPane.setViewportView(jLabelSensorList);
        jLabelSensorList.getAccessibleContext().setAccessibleName("");
        // Makes each mouse-wheel or arrow step scroll 16 pixels instead of the default single
        // pixel.
        sensorListScrollPane.getVerticalScrollBar().setUnitIncrement(16);



        aboutLbl1.setFont(new Font("Verdana", 0, 10)); // NOI18N
        aboutLbl1.setText("The Examplecorp Sensor Manager software provides a user interface for communication");

        aboutLbl2.setFont(new Font("Verdana", 0, 10)); // NOI18N
        aboutLbl2.setText("between a PC and digital sensors made by Examplecorp.");

        aboutLbl3.setFont(new Font("Verdana", 0, 10)); // NOI18N
        aboutLbl3.setText("This software is intended to locate, test, diagnose and configure one or more of these");

        aboutLbl4.setFont(new Font("Verdana", 0, 10)); // NOI18N
        aboutLbl4.setText("digital sensors.");

        aboutLbl5.setFont(new Font("Verdana", 0, 10)); // NOI18N
        aboutLbl5.setText("The latest version of the Examplecorp Sensor Manager can be downloaded free of charge");

        aboutLbl6.setFont(new Font("Verdana", 0, 10)); // NOI18N
        aboutLbl6.setText("via https://www.examplecorp.example/downloads.");

        aboutLbl7.setFont(new Font("Verdana", 0, 10)); // NOI18N
        aboutLbl7.setText("For help in connecting your sensor(s) to the program, please click the Help tab, or");

        // Has no text; in the vertical layout it sits 18 pixels below the last description line,
        // before the stretchable gap that precedes the sensor list.
        jLabel8.setFont(new Font("Verdana", 0, 10)); // NOI18N

        aboutLbl8.setFont(new Font("Verdana", 0, 10)); // NOI18N
        aboutLbl8.setText("consult the user manual.");

        GroupLayout aboutTextPnlLayout = new GroupLayout(aboutTextPnl);
        aboutTextPnl.setLayout(aboutTextPnlLayout);
        // Most components share one leading column between container gaps. The empty label, the OK
        // button and the last description line are positioned with fixed gaps of 376, 232 and 140
        // pixels rather than by alignment.
        aboutTextPnlLayout.setHorizontalGroup(
            aboutTextPnlLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(aboutTextPnlLayout.createSequentialGroup()
                .addGap(376, 376, 376)
                .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE))
            .addComponent(sensorListScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(aboutTextPnlLayout.createSequentialGroup()
                .addGap(232, 232, 232)
                .addComponent(jButtonOK)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(aboutTextPnlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(aboutTextPnlLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(evneliaLogo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtSub1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(aboutLbl2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(aboutLbl4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(aboutLbl5, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                    .addComponent(aboutLbl6, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(aboutLbl3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(aboutLbl7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(aboutTextPnlLayout.createSequentialGroup()
                        .addComponent(aboutLbl8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(140, 140, 140))
                    .addComponent(aboutLbl1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtSub, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtMain, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Stacks the components top to bottom with the banner fixed at 233 pixels tall. The only
        // gap that can grow is the one before the sensor list, so any extra height opens up above
        // the list.
        aboutTextPnlLayout.setVerticalGroup(
            aboutTextPnlLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, aboutTextPnlLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(evneliaLogo, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(txtMain)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(txtSub)
                .addGap(18, 18, 18)
                .addComponent(aboutLbl1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(aboutLbl2)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(aboutLbl3)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(aboutLbl4)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(aboutLbl5)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(aboutLbl6)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(aboutLbl7)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(aboutLbl8)
                .addGap(18, 18, 18)
                .addComponent(jLabel8)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(sensorListScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jButtonOK)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(txtSub1)
                .addContainerGap())
        );

        txtSub.getAccessibleContext().setAccessibleDescription("");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(aboutTextPnl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(aboutTextPnl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Packing before setLocationRelativeTo(null) centres the window on the screen using its
        // computed size. setupScreen packs again later, after which the size may differ from the
        // one used for centring.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Disposing releases the window and, for a modal dialog, lets the blocked constructor return.
     */
    private void jButtonOKMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jButtonOKMouseClicked
        dispose();
    }//GEN-LAST:event_jButtonOKMouseClicked

    /**
     * The eight aboutLbl fields hold consecutive lines of one description paragraph and are
     * toggled together by setAboutTextVisible.
     */
    private JLabel evneliaLogo;
    private JLabel aboutLbl1;
    private JLabel aboutLbl2;
    private JLabel aboutLbl3;
    private JLabel aboutLbl4;
    private JLabel aboutLbl5;
    private JLabel aboutLbl6;
    private JLabel aboutLbl7;
    private JLabel aboutLbl8;
    private JPanel aboutTextPnl;
    private JButton jButtonOK;
    private JLabel jLabel8;
    private JLabel jLabelSensorList;
    /**
     * Hidden together with the OK button in the no-argument constructor, so the short form shows
     * no sensor list.
     */
    private JScrollPane sensorListScrollPane;
    private JLabel txtMain;
    private JLabel txtSub;
    private JLabel txtSub1;
}
