package update;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import myftp.CCSiFTPClient;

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
  static final String HOST = "127.0.0.1", USER = "updater", PASSWORD = "secret";
  static final String UPDATE = "/public_html/EstimatorVJ/VJUpdateContent";
  static final long T = 1700000000000L;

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
    return new File(siteFolder.getRoot(), remotePath).toPath();
  }

  static void AssertFile(Path file, String text, long time) throws Exception
  {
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
    assertTrue(sync.DoSync(UPDATE, app.toString(), null, ftp, true, "Installing Update", label));
    assertTrue(sync.didUpdate);
    AssertFile(app.resolve("EstimatorVJ.jar"), "new", T);
    AssertFile(app.resolve("lib/x.txt"), "lib", T);
    assertTrue(label.getText().startsWith(UPDATE + "/"));

    SyncFolders again = new SyncFolders();
    again.DoSync(UPDATE, app.toString(), null, ftp, true, "Installing Update", label);
    assertFalse(again.didUpdate);
    ftp.dispose();
  }

  @Test
  public void OneRemoteFileToLocalFolder() throws Exception
  {
    LocalJobsTest.Write(OnSite("/public_html/one/x.txt"), "one", T);
    CCSiFTPClient ftp = new CCSiFTPClient(HOST, USER, PASSWORD);
    Path dest = tmp.getRoot().toPath();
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
    assertTrue(new SyncFolders().DoSync(src.toString(), "/public_html/in", ftp, null, false, "Put", null));
    Path uploaded = OnSite("/public_html/in/up/sub/a.txt");
    AssertFile(uploaded, "a", T);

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
    assertTrue(new SyncFolders().DoSync("/public_html/from/pack", "/public_html/to", to, from, false, "Copy", null));
    AssertFile(OnSite("/public_html/to/pack/sub/y.txt"), "y", T);
    from.dispose();
    to.dispose();
  }

  @Test(expected = IOException.class)
  public void WrongPasswordIsRefused() throws Exception
  {
    new CCSiFTPClient(HOST, USER, "wrong");
  }
}
