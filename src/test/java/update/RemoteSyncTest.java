/*
 * Runs SyncFolders and CCSiFTPClient against a real FTP server and listing service that UpdateSite
 * starts once on this machine for the whole class, serving a class-wide temporary folder. OnSite
 * maps remote paths into that folder, so tests set up and inspect the site by touching local files
 * directly. Each test opens its own clients and disposes them at the end, and Sync lets the
 * failure tests run both DoSync forms with the same arguments.
 */
package update;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import myftp.CCSiFTPClient;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import site.UpdateSite;

/* The remote jobs, against the update site's stand-in on this machine */
public class RemoteSyncTest
{
  /**
   * These must match the one account that StartSite asks UpdateSite to create.
   */
  static final String HOST = "127.0.0.1", USER = "updater", PASSWORD = "secret";
  static final String UPDATE = "/public_html/EstimatorVJ/VJUpdateContent";
  static final long T = 1700000000000L;

  /**
   * A class rule, so the site's folder lasts as long as the server started in StartSite, which
   * serves it until StopSite.
   */
  @ClassRule
  public static TemporaryFolder siteFolder = new TemporaryFolder();
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  static UpdateSite site;

  @BeforeClass
  public static void StartSite() throws Exception
  {
    site = UpdateSite.Start(siteFolder.getRoot().getPath(), USER, PASSWORD);
  }

  @AfterClass
  public static void StopSite()
  {
    site.Stop();
  }

  static Path OnSite(String remotePath)
  {
    // The site's FTP home is this folder, so a remote path such as /public_html/in/a is the same
    // relative path under it.
    return new File(siteFolder.getRoot(), remotePath).toPath();
  }

  static void AssertFile(Path file, String text, long time) throws Exception
  {
    // Checks the text and that the sync carried the source's modification time over to the
    // millisecond.
    assertEquals(text, Files.readString(file));
    assertEquals(time, file.toFile().lastModified());
  }

  @Test
  public void InstallBringsNewerFilesFromTheSite() throws Exception
  {
    LocalJobsTest.Write(OnSite(UPDATE + "/EstimatorVJ.jar"), "new", T);
    LocalJobsTest.Write(OnSite(UPDATE + "/lib/x.txt"), "lib", T);
    Path app = tmp.getRoot().toPath();
    LocalJobsTest.Write(app.resolve("EstimatorVJ.jar"), "old", T - 100000);

    JLabel label = new JLabel();
    SyncFolders sync = new SyncFolders();
    CCSiFTPClient ftp = new CCSiFTPClient(HOST, USER, PASSWORD);
    // The client is in the source slot, so the update folder is read from the site, and its
    // contents, not the folder itself, land directly in app.
    assertTrue(sync.DoSync(UPDATE, app.toString(), null, ftp, true, "Installing Update", label));
    assertTrue(sync.didUpdate);
    AssertFile(app.resolve("EstimatorVJ.jar"), "new", T);
    AssertFile(app.resolve("lib/x.txt"), "lib", T);
    // The label must be left showing a remote path under the update folder.
    assertTrue(label.getText().startsWith(UPDATE + "/"));

    SyncFolders again = new SyncFolders();
    again.DoSync(UPDATE, app.toString(), null, ftp, true, "Installing Update", label);
    // Times were carried over, so a repeat run finds nothing newer and didUpdate stays false.
    assertFalse(again.didUpdate);
    ftp.dispose();
  }

  @Test
  public void OneRemoteFileToLocalFolder() throws Exception
  {
    LocalJobsTest.Write(OnSite("/public_html/one/x.txt"), "one", T);
    CCSiFTPClient ftp = new CCSiFTPClient(HOST, USER, PASSWORD);
    Path dest = tmp.getRoot().toPath();
    // The second form, with a single remote file as source: it lands under its own name in the
    // local folder.
    assertTrue(new SyncFolders().DoSync("/public_html/one/x.txt", null, dest.toString(), null, ftp, false, "Get"));
    AssertFile(dest.resolve("x.txt"), "one", T);
    ftp.dispose();
  }

  @Test
  public void LocalToFtpUploadsNewFilesOnly() throws Exception
  {
    Path src = tmp.getRoot().toPath().resolve("up");
    LocalJobsTest.Write(src.resolve("sub/a.txt"), "a", T);
    CCSiFTPClient ftp = new CCSiFTPClient(HOST, USER, PASSWORD);
    // The client is in the destination slot and the source slot is null, so this uploads; the
    // folder up and its sub folder are made under /public_html/in.
    assertTrue(new SyncFolders().DoSync(src.toString(), "/public_html/in", ftp, null, false, "Put", null));
    Path uploaded = OnSite("/public_html/in/up/sub/a.txt");
    AssertFile(uploaded, "a", T);

    // Replaces the uploaded text but keeps the same time; the second run must leave it, so an
    // equal time does not count as newer.
    LocalJobsTest.Write(uploaded, "kept", T);
    assertTrue(new SyncFolders().DoSync(src.toString(), "/public_html/in", ftp, null, false, "Put", null));
    assertEquals("kept", Files.readString(uploaded));
    ftp.dispose();
  }

  @Test
  public void FtpToFtpWithTwoClients() throws Exception
  {
    LocalJobsTest.Write(OnSite("/public_html/from/pack/sub/y.txt"), "y", T);
    CCSiFTPClient from = new CCSiFTPClient(HOST, USER, PASSWORD), to = new CCSiFTPClient(HOST, USER, PASSWORD);
    // Separate clients for the source and destination slots; the folder pack is recreated under
    // /public_html/to.
    assertTrue(new SyncFolders().DoSync("/public_html/from/pack", "/public_html/to", to, from, false, "Copy", null));
    AssertFile(OnSite("/public_html/to/pack/sub/y.txt"), "y", T);
    from.dispose();
    to.dispose();
  }

  /* DoSync's first (form 0) or second form */
  static boolean Sync(int form, String source, String dest, CCSiFTPClient dftp, CCSiFTPClient sftp) throws Exception
  {
    // Form 0 puts dest second; form 1 passes null there and dest third, with the clients one place
    // later and no label.
    if (form == 0) return new SyncFolders().DoSync(source, dest, dftp, sftp, false, "Sync", null);
    return new SyncFolders().DoSync(source, null, dest, dftp, sftp, false, "Sync");
  }

  @Test
  public void FailedDownloadKeepsTheLocalFile() throws Exception
  {
    Path onSite = OnSite("/public_html/gone/x.txt");
    Path local = LocalJobsTest.Write(tmp.getRoot().toPath().resolve("x.txt"), "old", T - 100000);
    CCSiFTPClient ftp = new CCSiFTPClient(HOST, USER, PASSWORD);
    // the site's file goes away as its download starts
    ftp.addProtocolCommandListener(new ProtocolCommandListener()
    {
      public void protocolCommandSent(ProtocolCommandEvent event)
      {
        // PASV goes out only when a data connection opens, that is as the download starts after
        // any checks on the control connection, so the file vanishes just before it is fetched.
        if (event.getCommand().equals("PASV")) onSite.toFile().delete();
      }

      public void protocolReplyReceived(ProtocolCommandEvent event) { }
    });
    for (int form = 0; form < 2; form++)
    {
      // Rewritten on each pass because the listener deleted it; being newer than the local copy, a
      // download is attempted.
      LocalJobsTest.Write(onSite, "new", T);
      assertFalse(Sync(form, "/public_html/gone", tmp.getRoot().toString(), null, ftp));
      // DoSync must report failure and leave the local file's old text and time untouched, in both
      // forms.
      AssertFile(local, "old", T - 100000);
    }
    ftp.dispose();
  }

  @Test
  public void FailuresAreReported() throws Exception
  {
    // the destinations hold a folder where the update has a file, and a file where it has a folder
    LocalJobsTest.Write(OnSite("/public_html/from/set/a.txt"), "a", T);
    LocalJobsTest.Write(OnSite("/public_html/from/set/b.txt"), "b", T);
    // The destination has a folder named a.txt, so copying the file a.txt there must fail.
    Files.createDirectories(OnSite("/public_html/to/set/a.txt"));
    Path up = tmp.getRoot().toPath().resolve("set");
    LocalJobsTest.Write(up.resolve("a/y.txt"), "y", T);
    LocalJobsTest.Write(up.resolve("b.txt"), "b", T);
    // On the upload side the site holds a plain file a where the local set has folder a.
    LocalJobsTest.Write(OnSite("/public_html/in/set/a"), "file", T);
    CCSiFTPClient from = new CCSiFTPClient(HOST, USER, PASSWORD), to = new CCSiFTPClient(HOST, USER, PASSWORD);
    for (int form = 0; form < 2; form++)
    {
      // b.txt is deleted before each run so every run also has a file it would copy besides the
      // clashing one.
      Files.deleteIfExists(OnSite("/public_html/to/set/b.txt"));
      assertFalse(Sync(form, "/public_html/from/set", "/public_html/to", to, from));
      Files.deleteIfExists(OnSite("/public_html/in/set/b.txt"));
      assertFalse(Sync(form, up.toString(), "/public_html/in", to, null));
    }
    // a dropped connection
    from.logout();
    // logout ends the session while the client object stays, so reading the update folder through
    // it must fail in both forms, as on a dropped connection.
    for (int form = 0; form < 2; form++)
      assertFalse(Sync(form, UPDATE, tmp.getRoot().toString(), null, from));
    // Only disconnect is left, since logout was already sent.
    from.disconnect();
    to.dispose();
  }

  @Test(expected = IOException.class)
  public void WrongPasswordIsRefused() throws Exception
  {
    // The server refuses the password, so the constructor closes the connection and throws.
    new CCSiFTPClient(HOST, USER, "wrong");
  }
}
