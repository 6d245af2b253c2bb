/*
 * Tests two parts of the update program: that VJUpdate.ExecuteProgram starts a jar when the system
 * reports Windows, and that the UpdateReady window shows and closes on its OK button. The first
 * builds a jar whose main class is Probe, so the child's exit code proves the jar itself was run.
 */
package update;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VJUpdateTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /* the program in the jar that ExecuteProgram starts */
  public static class Probe
  {
    public static void main(String[] args)
    {
      // The exit code the test waits for, which only this program gives back.
      System.exit(42);
    }
  }

  @Test
  public void ExecuteProgramRunsTheJarOnWindows() throws Exception
  {
    File jar = new File(tmp.getRoot(), "App.jar");
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Probe.class.getName());
    // The class file's resource path inside the jar, copied there from the test classpath.
    String entry = Probe.class.getName().replace('.', '/') + ".class";
    try (JarOutputStream os = new JarOutputStream(new FileOutputStream(jar), manifest);
         InputStream is = getClass().getClassLoader().getResourceAsStream(entry))
    {
      os.putNextEntry(new JarEntry(entry));
      is.transferTo(os);
    }
    Class.forName("java.lang.ProcessImpl"); // reads os.name once, before it is changed here
    String os = System.getProperty("os.name");
    // Only os.name is changed, so ExecuteProgram takes its Windows branch on any machine; finally
    // restores it for the tests that follow.
    System.setProperty("os.name", "Windows 10");
    try
    {
      Process p = VJUpdate.ExecuteProgram(jar.getPath());
      assertEquals(42, p.waitFor());
    }
    finally
    {
      System.setProperty("os.name", os);
    }
  }

  @Test
  public void UpdateReadyShowsAndOkClosesIt() throws Exception
  {
    UpdateReady[] window = new UpdateReady[1];
    // Creation and the click both run on the event thread; afterwards the window must be disposed,
    // not just hidden.
    SwingUtilities.invokeAndWait(() -> window[0] = new UpdateReady());
    assertTrue(window[0].isShowing());
    SwingUtilities.invokeAndWait(() -> window[0].okButton3.doClick());
    assertFalse(window[0].isDisplayable());
  }
}
