/*
 * Installs a pending update and relaunches the main program. main shows a progress window and
 * copies the remote update folder into the current folder through SyncFolders. The FTP client it
 * uses is built from decrypted system properties. It then deletes the update status markers,
 * starts the program jar through ExecuteProgram and exits. ExecuteProgram picks a launch command
 * from the OS name and reports failures in dialogs instead of throwing.
 */
package update;

import Common.LMessage;

import FileUtilities.FileUtilities_2;

import cryptic.CrypticBase64;

import java.io.File;

import javax.swing.JOptionPane;

import myftp.CCSiFTPClient;

public class VJUpdate
  {

  /**
  * @param args the command line arguments
  */
  public static void main(String[] args)
    {
    // Declared outside the try so that finally can dispose it whether or not syncing failed.
    SyncFolders sync = null;
    try
        {
        InstallMessage im = new InstallMessage();
        im.setLocationRelativeTo(null);
        im.setVisible(true);
        sync = new SyncFolders();
        // The progress window's bar im.pb and the label are handed to DoSync with the remote
        // folder and the local target.
        sync.DoSync(
                "/public_html/EstimatorVJ/VJUpdateContent",
                FileUtilities_2.CurrentFolder(),
                null,
                new CCSiFTPClient(CrypticBase64.Decrypt(System.getProperty("update.host","")),
                CrypticBase64.Decrypt(System.getProperty("update.user","")),
                CrypticBase64.Decrypt(System.getProperty("update.password",""))
                ),
                true, "Installing Update", im.pb);
        //Close the progress message
        im.dispose();
        //Remove the update files
        new File(new File("").getAbsolutePath() + "/Status/UpdateReady.download").delete();
        // The markers are removed only after a sync that did not throw, because an exception jumps
        // straight to the catch.
        new File(new File("").getAbsolutePath() + "/Status/UpdateReady").delete();

        // The returned Process is ignored; this program exits right after starting it.
        ExecuteProgram(FileUtilities_2.CurrentFolder()+"/EstimatorVJ.jar");
        }
      catch (Exception e)
        {
        // Any exception thrown in the try ends up here and is reported with one general message.
        LMessage.Inform("Installing Update failed<br>"+
                       "Most likely the 'ExampleCo' Website is not accessible<br>"+
                       "or your security settings are blocking access");
        }
      finally
        {
        if (sync!=null) sync.dispose();
        }
      // Runs on success and failure alike, ending the JVM and closing any window still open,
      // including the progress window when the sync failed.
      System.exit(0);
    }

  /*
   * Starts the given program in a new process, using an OS dependent command
   */
  public static Process ExecuteProgram(String fileName)
    {
    Process p=null;
    String[] commands;
    final int MACOS = 0,WIN = 1,LINUX = 2;
    // Windows is the starting guess; each check below can override it, and a later match wins.
    int osType = WIN;
    // Only the os.name prefix matters to the checks, because the appended architecture never
    // affects startsWith.
    String os = System.getProperty( "os.name" ) + ":" + System.getProperty( "os.arch" );
    if ( os.startsWith( "Mac" ) ) osType = MACOS;
    if ( os.startsWith( "Windows" ) ) osType = WIN;
    if ( os.startsWith( "Linux" ) ) osType = LINUX;
    switch(osType)
      {
      // Any osType without its own case lands here, so no command is built and null is returned.
      default:
        {
        JOptionPane.showMessageDialog(null,"This function not yet supported on this Platform");
        commands=null;
        }
        break;
      // On macOS the jar is handed to open, which uses the system's file association.
      case MACOS:  commands = new String[] {"open",fileName}; break;
      // On Windows java is run directly with a 512 MB initial heap and a 1024 MB maximum heap.
      case WIN: commands = new String[] {"java","-Xms512m","-Xmx1024m","-jar",fileName}; break;
      }
    if (commands!=null)
      {
      try
        {
        // exec with an array passes each element as a separate argument, so a path with spaces
        // needs no quoting.
        p=Runtime.getRuntime().exec(commands);
        }
      catch (SecurityException se)
        {
        JOptionPane.showMessageDialog(null,
                  String.format("<html>Permission denied to Open '%s'<br>%s</html>",
                  fileName,se.toString()));
        p=null;
        }
      catch (Exception e)
        {
        JOptionPane.showMessageDialog(null,
                  String.format("<html>Exception trying to Open '%s'<br>%s</html>",
                  fileName,e.toString()));
        p=null;
        }
      }
    // Null means no process was started, either because the platform has no command or because the
    // launch failed and was shown to the user.
    return p;
    }
  }
