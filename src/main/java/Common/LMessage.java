/*
 * Wraps the text in html tags so Swing renders its markup, in a modal dialog with no parent
 * window.
 */
package Common;

import javax.swing.JOptionPane;

public class LMessage
{
  /*
   * Shows a message to the user and waits for OK; "<br>" breaks the lines
   */
  public static void Inform(String message)
  {
    JOptionPane.showMessageDialog(null, "<html>" + message + "</html>");
  }
}
