/*
 * Shows a small always-on-top window saying a downloaded update is ready and asking the user to
 * close open projects before pressing OK. The constructor builds the widgets, then centers and
 * raises the frame, so the window appears as soon as it is created. Closing from the title bar is
 * turned off, so the OK button, which only disposes the frame, is the one way this class removes
 * the window.
 */
package update;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/*
 * Window telling the user that the update is downloaded and ready to install
 */
public class UpdateReady extends JFrame
  {
  /**
   * Strip below the message that holds the OK button; the layout fixes its height at 41 pixels.
   */
  private JPanel buttonPanel;
  private JTextArea messageText;
  /**
   * Public, so code outside this class can reach the button; inside this class its only listener
   * disposes the frame.
   */
  public JButton okButton3;

  /**
  * Constructor
  */
    public UpdateReady()
      {
      // Components must exist and be packed before centering, since setLocationRelativeTo(null)
      // centers using the current frame size.
      initComponents();
      setAlwaysOnTop(true);
      setLocationRelativeTo(null);
      setVisible(true);
      // Calling toFront after setVisible raises the window above windows that are already open.
      toFront();
      }



    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
      {

    buttonPanel = new JPanel();
    okButton3 = new JButton();
    messageText = new JTextArea();

    // Ignoring the close box leaves OK as the only way this class dismisses the window.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setBackground(new java.awt.Color(14, 131, 171));

    buttonPanel.setBackground(new java.awt.Color(255, 255, 204));
    buttonPanel.setAlignmentX(1.0F);
    buttonPanel.setMinimumSize(new java.awt.Dimension(135, 20));
    // A preferred width of 0 lets the layout stretch the panel to the frame width instead of the
    // panel setting its own width.
    buttonPanel.setPreferredSize(new java.awt.Dimension(0, 20));

    okButton3.setBackground(new java.awt.Color(14, 131, 171));
    okButton3.setFont(new java.awt.Font("Bookman Old Style", 1, 14));
    okButton3.setForeground(new java.awt.Color(255, 255, 255));
    okButton3.setText("OK");
    okButton3.setBorder(BorderFactory.createBevelBorder(0));
    // With content filling off and opaque on, the button paints its plain background color instead
    // of the look-and-feel fill.
    okButton3.setContentAreaFilled(false);
    okButton3.setOpaque(true);
    okButton3.setPreferredSize(new java.awt.Dimension(74, 25));
    okButton3.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        okButton3ActionPerformed(evt);
        }
      });
    buttonPanel.add(okButton3);

    messageText.setBackground(new java.awt.Color(14, 131, 171));
    messageText.setColumns(20);
    messageText.setFont(new java.awt.Font("Apple Garamond", 1, 18));
    messageText.setForeground(new java.awt.Color(255, 255, 0));
    messageText.setRows(5);
    // Leading spaces, blank lines and a tab place the text by hand, because the text area has no
    // centering.
    messageText.setText("                      \n       \n\n                     The Update has been downloaded.\n\t       Close ALL Projects\n                  then click OK to RESTART EstimatorVJ\n                           and finalize the update");
    messageText.setWrapStyleWord(true);
    messageText.setAlignmentX(0.0F);
    messageText.setAlignmentY(0.0F);

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(messageText, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
          .addComponent(messageText, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
          .addGap(0, 0, 0)
          .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
    );

    // pack sizes the frame from the preferred sizes above, giving a content pane about 419 wide
    // and 260 tall (219 + 41).
    pack();
      } // </editor-fold>

    private void okButton3ActionPerformed(ActionEvent evt)
      {
      // dispose only releases the frame; no restart is started from here.
      this.dispose();
      }



  }
