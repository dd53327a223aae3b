/*
 * Builds a password prompt: a description label, an optional Caps Lock warning label, a password
 * field and a "remember" check box, stacked in one column. The constructor fills the labels from
 * its arguments, and the caller reads the typed characters from getPasswordField().
 * checkCachePermission() never looks at the typed password, so it should be called only after the
 * password has been accepted; a ticked box then sets the flag in PasswordCache.
 */
package evnelia.app;

import evnelia.utils.PasswordCache;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;

/**
 * Panel asking for the power-user password, shown by HelperMethods.checkPassword().
 */
public class PasswordPanel extends JPanel {

    private JLabel descriptionLbl;
    private JLabel capsLockLbl;
    private JPasswordField passwordField;
    private JCheckBox rememberCB;

    /**
     * @param description text explaining why a password is asked
     * @param capsLockWarning HTML warning shown when Caps Lock is on, or null
     */
    public PasswordPanel(String description, String capsLockWarning) {
        // initComponents() must run first, because it creates the labels that the next lines set;
        // before it, those fields are still null.
        initComponents();
        descriptionLbl.setText(description);
        // A null warning hides the label, and GroupLayout by default leaves invisible components
        // out of the layout; any other value is shown as given, so text starting with <html>
        // renders as HTML.
        capsLockLbl.setVisible(capsLockWarning != null);
        if (capsLockWarning != null) {
            capsLockLbl.setText(capsLockWarning);
        }
    }

    /**
     * Returns the field itself rather than its text, so the caller reads the characters from it.
     */
    public JPasswordField getPasswordField() {
        return passwordField;
    }

    /**
     * Remembers the correct password until the program closes, if the user asked for it.
     */
    public void checkCachePermission() {
        // Only a ticked box changes anything: an unticked box never clears a flag that was set
        // earlier.
        if (rememberCB.isSelected()) {
            PasswordCache.setCorrectPasswordGiven(true);
        }
    }

    private void initComponents() {
        descriptionLbl = new JLabel();
        capsLockLbl = new JLabel();
        passwordField = new JPasswordField();
        rememberCB = new JCheckBox();

        // Style 0 is Font.PLAIN; the Caps Lock label gets no font here and keeps the look-and-feel
        // default.
        descriptionLbl.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        rememberCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        rememberCB.setText("Remember the password until the program closes");
        rememberCB.setFocusPainted(false);

        // Horizontally, every component shares one left-aligned column, and only the password
        // field stretches from its 300 pixel preferred width; vertically they run top to bottom
        // with related gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(descriptionLbl)
            .addComponent(capsLockLbl)
            .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addComponent(rememberCB)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(descriptionLbl)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(capsLockLbl)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rememberCB))
        );
    }
}
