/*
 * Builds a borderless, always-on-top window showing a fixed install message, with an empty label
 * above it that callers reach through pb to show progress.
 */
package update;

public class InstallMessage extends javax.swing.JFrame {

	/**
	 * Creates new form InstallMessage
	 */
	public InstallMessage() {
		initComponents();
	}

	private void initComponents() {

		messagePanel = new javax.swing.JPanel();
		messageLabel = new javax.swing.JLabel();
		pb = new javax.swing.JLabel();

		// Ignoring the close request keeps the window up until code hides or disposes it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Installing Update");
		setAlwaysOnTop(true);
		setBackground(new java.awt.Color(0, 153, 255));
		setUndecorated(true);
		setResizable(false);

		messagePanel.setBackground(new java.awt.Color(0, 102, 204));
		messagePanel.setBorder(javax.swing.BorderFactory
			.createLineBorder(new java.awt.Color(255, 0, 0), 2));
		messagePanel.setLayout(new java.awt.BorderLayout());

		messageLabel.setBackground(new java.awt.Color(0, 153, 255));
		// Style 1 is bold.
		messageLabel.setFont(new java.awt.Font("Apple Garamond", 1, 36));
		messageLabel.setForeground(new java.awt.Color(102, 255, 255));
		messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		messageLabel
			.setText("<html><center>Installing Software Update<br>Please wait!</center></html>");
		messagePanel.add(messageLabel, java.awt.BorderLayout.CENTER);

		pb.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// NORTH places pb above the message text.
		messagePanel.add(pb, java.awt.BorderLayout.NORTH);
		getContentPane().add(messagePanel, java.awt.BorderLayout.CENTER);

		// pack sizes the window to its contents; the constructor does not make it visible, so
		// callers must.
		pack();
	}
	
	private javax.swing.JLabel messageLabel;
	private javax.swing.JPanel messagePanel;
	public javax.swing.JLabel pb;

}
