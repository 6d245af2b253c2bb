/*
 * JUnit tests of the update's local-disk work, each building its files in a fresh temporary folder
 * with fixed modification times so newer-than decisions are predictable. Write makes the parents,
 * the text and the time in one step, and RemoteSyncTest reuses it. The tests drive
 * SyncFolders.DoSync with no FTP clients, FileList.List with a FileExclusions, and
 * MyFileOutputStream with a progress bar.
 */
package update;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalJobsTest
{
  /**
   * A fixed time in epoch ms and a whole number of seconds, so a file system that keeps only
   * seconds still stores it exactly.
   */
  static final long T = 1700000000000L;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static Path Write(Path file, String text, long time) throws Exception
  {
    Files.createDirectories(file.getParent());
    Files.writeString(file, text);
    // The time is set after writing, since writing would move it to now.
    file.toFile().setLastModified(time);
    return file;
  }

  @Test
  public void DoSyncLocalCopiesNewerFilesOnly() throws Exception
  {
    Path root = tmp.getRoot().toPath(), src = root.resolve("src"), copy = root.resolve("dest/src");
    Write(src.resolve("a.txt"), "a", T);
    Write(src.resolve("sub/b.txt"), "b", T);
    Write(src.resolve("old.txt"), "fresh", T);
    Write(src.resolve("new.txt"), "theirs", T);
    // old.txt in the copy is 10 s older than its source so it must be replaced; new.txt is 10 s
    // newer so it must be kept.
    Write(copy.resolve("old.txt"), "stale", T - 10000);
    Write(copy.resolve("new.txt"), "mine", T + 10000);

    SyncFolders sync = new SyncFolders();
    // Both FTP client slots are null, so both sides are local; the folder src itself is copied,
    // which is why files land under dest/src.
    assertTrue(sync.DoSync(src.toString(), root.resolve("dest").toString(), null, null, false, "Copy", null));
    assertTrue(sync.didUpdate);
    assertEquals("a", Files.readString(copy.resolve("a.txt")));
    assertEquals("b", Files.readString(copy.resolve("sub/b.txt")));
    // The copy takes its source's time, which is what lets the second run find nothing newer.
    assertEquals(T, copy.resolve("sub/b.txt").toFile().lastModified());
    assertEquals("fresh", Files.readString(copy.resolve("old.txt")));
    assertEquals("mine", Files.readString(copy.resolve("new.txt")));

    SyncFolders again = new SyncFolders();
    assertTrue(again.DoSync(src.toString(), root.resolve("dest").toString(), null, null, false, "Copy", null));
    // A second run over unchanged files copies nothing, so didUpdate must stay false.
    assertFalse(again.didUpdate);

    // a destination that can't be made a folder
    Path file = Write(root.resolve("file"), "", T);
    // A regular file named as the destination cannot hold the copy, so both DoSync forms must
    // return false.
    assertFalse(new SyncFolders().DoSync(src.toString(), file.toString(), null, null, false, "Copy", null));
    assertFalse(new SyncFolders().DoSync(src.toString(), null, file.toString(), null, null, false, "Copy"));
  }

  @Test
  public void FileListLeavesExcludedOut() throws Exception
  {
    Path root = tmp.getRoot().toPath();
    Path keep = Write(root.resolve("keep.txt"), "", T), deep = Write(root.resolve("sub/deep.txt"), "", T);
    Write(root.resolve("skip.log"), "", T);
    Write(root.resolve("skipme/x.txt"), "", T);
    // skip.log must be left out by the ".log" entry and everything under skipme by the "skipme"
    // entry.
    FileExclusions excl = new FileExclusions(true, new String[] {".log"}, new String[] {"skipme"});

    Vector files = new Vector(), paths = new Vector();
    // With true the list gets File objects, with false path strings; both must hold the same two
    // files, including sub/deep.txt, so the walk goes into subfolders.
    FileList.List(files, root.toString(), true, excl);
    FileList.List(paths, root.toString(), false, excl);
    assertEquals(2, files.size());
    assertTrue(files.contains(keep.toFile()) && files.contains(deep.toFile()));
    assertEquals(2, paths.size());
    assertTrue(paths.contains(keep.toString()) && paths.contains(deep.toString()));
  }

  @Test
  public void MyFileOutputStreamWritesAndShowsCount() throws Exception
  {
    File out = new File(tmp.getRoot(), "a/b/out.bin");
    JProgressBar pb = new JProgressBar(0, 100);
    // The parent folders a/b do not exist yet, so the constructor must make them.
    MyFileOutputStream os = new MyFileOutputStream(out.getPath(), pb);
    os.write("hello".getBytes());
    assertTrue(os.Close());
    assertEquals("hello", Files.readString(out.toPath()));
    // The bar shows the bytes written: five for "hello".
    assertEquals(5, pb.getValue());
    // A path below a regular file cannot be created, so the constructor must throw IOException.
    assertThrows(IOException.class, () -> new MyFileOutputStream(new File(out, "x").getPath(), pb));
  }
}
