package update;

/**
 * Borderless, always-on-top notice shown while an update installs.
 */
public class InstallMessage extends javax.swing.JFrame {

	/**
	 * Creates new form InstallMessage
	 */
	public InstallMessage() {
		initComponents();
	}

	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		pb = new javax.swing.JLabel();

		// Undecorated and ignoring close, the user cannot dismiss it; the caller must dispose it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Installing Update");
		setAlwaysOnTop(true);
		setBackground(new java.awt.Color(0, 153, 255));
		setUndecorated(true);
		setResizable(false);

		jPanel1.setBackground(new java.awt.Color(0, 102, 204));
		jPanel1.setBorder(javax.swing.BorderFactory
			.createLineBorder(new java.awt.Color(255, 0, 0), 2));
		jPanel1.setLayout(new java.awt.BorderLayout());

		jLabel1.setBackground(new java.awt.Color(0, 153, 255));
		jLabel1.setFont(new java.awt.Font("Apple Garamond", 1, 36));
		jLabel1.setForeground(new java.awt.Color(102, 255, 255));
		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1
			.setText("<html><center>Installing Software Update<br>Please wait!</center></html>");
		jPanel1.add(jLabel1, java.awt.BorderLayout.CENTER);

		pb.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// pb starts empty; callers set its text to show progress above the message.
		jPanel1.add(pb, java.awt.BorderLayout.NORTH);
		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

		pack();
	}
	
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	public javax.swing.JLabel pb;

}
