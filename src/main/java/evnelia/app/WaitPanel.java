package evnelia.app;

import evnelia.utils.CancelControl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * This class shows a progress bar with a wokkel
 * while the system is waiting/it takes a lot of time. The text is customizable.
 *
 */
public class WaitPanel extends JFrame {
	/**
	 * Static, so the flag is shared by all WaitPanels; showing the progress bar resets it.
	 */
	private static boolean cancelButtonPressed = false;
	private Window parent;
	private CancelControl cc; //cancelcontrol variable of the WaitPanel

	public JButton cancelButton;
	private JLabel lblSensitivity;
	private JPanel pnlBackground;
	/**
	 * Static and reassigned by every constructor, so the static getters read the bar of the most
	 * recently created panel.
	 */
	public static JProgressBar progressBar;
	private JLabel txtMain;
	private JLabel txtSub;
	private JLabel wokkelGif;

	/**
	 * Creates new WaitPanel object with cancelControl variable mechanism
	 *
	 * @param parentIn Parent window the WaitPanel is centered on.
	 * @param mainText Text displayed above the progress bar. Try something like "Loading..." or "Scanning..."
	 * @param subText  Subtext displayed below the progress bar. Can be left empty.
	 * @param ccIn cancelControl variable
	 */
	public WaitPanel(Window parentIn, String mainText, String subText, CancelControl ccIn) {
		// The parent must be set before initOwnComponents, because centerFocus reads its location
		// and size.
		this.parent = parentIn;
		this.cc = ccIn;
		// initOwnComponents runs after the generated setup so its fonts replace the ones set
		// there.
		initComponents();
		initOwnComponents(mainText, subText);
	}

	/**
	 * Creates new WaitPanel.
	 *
	 * @param parentIn Parent window the WaitPanel is centered on.
	 * @param maintext Text displayed above the progress bar. Try something like "Loading..." or "Scanning..."
	 * @param subtext  Subtext displayed below the progress bar. Can be left empty.
	 */
	public WaitPanel(Window parentIn, String maintext, String subtext) {
		// Without a CancelControl, Cancel only sets the static flag and closes the panel.
		this(parentIn, maintext, subtext, null);
	}

	private void initOwnComponents(String mainText, String subText) {
		//Slightly smaller font
		txtSub.setFont(new Font("Verdana", 0, 10));
		txtMain.setFont(new Font("Verdana", 0, 12));
		setMainText(mainText);
		setSubText(subText);
		// Centers using the size computed by pack in initComponents.
		centerFocus();
		this.setVisible(true);
		// The panel opens with the progress bar hidden; callers show it through
		// setProgressBarVisible.
		progressBar.setVisible(false);
	}

	public static boolean getCancelButtonPressed() {
		return cancelButtonPressed;
	}

	public static int getProgressBarValue() {
		return progressBar.getValue();
	}

	public static boolean getProgressBarVisible() {
		return progressBar.isVisible();
	}

	/**
	 * Set text above the progress bar for the WaitPanel
	 */
	public void setMainText(String txt) {
		txtMain.setText(txt);
	}

	/**
	 * Set subtext for the WaitPanel
	 */
	public void setSubText(String txt) {
		txtSub.setText(txt);
	}

	/**
	 * Set the current value of the progress bar,
	 * @param progress Value between 0-100
	 */
	public void setProgressBarValue(int progress) {
		progressBar.setValue(progress);
	}

	/**
	 * Set visibility of the progress bar
	 */
	public void setProgressBarVisible(boolean visible) {
		progressBar.setVisible(visible);
		// Showing the bar starts a new operation, so an earlier cancel is cleared.
		if(visible) {
			cancelButtonPressed = false;
		}
	}

	public void setCancelBtnVisible(boolean visible) {
		cancelButton.setVisible(visible);
	}
	
	public void centerFocus() {
		// Places the panel at the parent's center, e.g. parent x=100, width 800, panel width 400
		// gives x=300.
		int newX = parent.getLocation().x + (parent.getSize().width - this.getSize().width) / 2;
		int newY = parent.getLocation().y + (parent.getSize().height - this.getSize().height) / 2;
		this.setLocation(newX, newY);
		this.setAutoRequestFocus(true);
		this.toFront();
	}

	private void initComponents() {
		lblSensitivity = new JLabel();
		pnlBackground = new JPanel();
		txtMain = new JLabel();
		txtSub = new JLabel();
		wokkelGif = new JLabel();
		progressBar = new JProgressBar();
		cancelButton = new JButton();

		lblSensitivity.setForeground(new Color(102, 102, 102));
		lblSensitivity.setText("Sensitivity:");

		// The window cannot be closed by the user; only Cancel or code disposes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Please wait...");
		setUndecorated(true);
		setResizable(false);
		// Losing focus asks for it back, keeping the panel in front while waiting.
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				formFocusLost(evt);
			}

		});

		pnlBackground.setBackground(new Color(255, 255, 255));
		pnlBackground.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(0, 96, 191)));

		txtMain.setFont(new Font("Tahoma", 0, 14)); // NOI18N
		txtMain.setForeground(new Color(0, 96, 191));
		txtMain.setHorizontalAlignment(SwingConstants.CENTER);
		txtMain.setText("Scanning for sensors...");

		txtSub.setFont(new Font("Verdana", 0, 10)); // NOI18N
		txtSub.setForeground(new Color(102, 102, 102));
		txtSub.setHorizontalAlignment(SwingConstants.CENTER);
		txtSub.setText("Please wait");

		wokkelGif.setBackground(new Color(255, 255, 255));
		// getResource returns null if the GIF is not on the classpath at this path, and the icon
		// cannot then be built.
		wokkelGif.setIcon(new ImageIcon(getClass().getResource("/evnelia/smallWokkel.gif"))); // NOI18N

		// The bar only displays progress and takes no input.
		progressBar.setEnabled(false);

		cancelButton.setText("Cancel");
		cancelButton.setName("cancelButton");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}

		});

		GroupLayout pnlBackgroundLayout = new GroupLayout(pnlBackground);
		pnlBackground.setLayout(pnlBackgroundLayout);
		// 32767 is Short.MAX_VALUE, which lets these gaps and components grow without limit.
		pnlBackgroundLayout.setHorizontalGroup(
				pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup().addGap(95, 150, 32767).addComponent(wokkelGif).addGap(150, 150, 150))
				.addGroup(pnlBackgroundLayout.createSequentialGroup().addContainerGap().addGroup(pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(txtMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
							.addComponent(txtSub, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
							.addGroup(GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup().addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addContainerGap())))
			.addGroup(pnlBackgroundLayout.createSequentialGroup().addGap(166, 166, 166).addComponent(cancelButton).addContainerGap(GroupLayout.DEFAULT_SIZE, 32767)));

		pnlBackgroundLayout.setVerticalGroup(
				pnlBackgroundLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup()
						.addGap(29, 29, 29).addComponent(wokkelGif).addGap(18, 18, 18)
						.addComponent(txtMain).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(txtSub).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(cancelButton)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, 32767)));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
		layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(pnlBackground, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, Short.MAX_VALUE)));
		layout.setVerticalGroup(
				layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(pnlBackground, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		pack();

	}

	private void formFocusLost(FocusEvent evt) {// GEN-FIRST:event_formFocusLost
		this.requestFocus();
	}// GEN-LAST:event_formFocusLost

	private void cancelButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cancelButtonActionPerformed
		// Sets the shared flag, signals the CancelControl if given, then closes the panel.
		cancelButtonPressed = true;
		if(cc!=null) {
			cc.cancelOperation = true;
		}
		dispose();
	}// GEN-LAST:event_cancelButtonActionPerformed
}
