/*
 * Static helpers for local paths and files; each call stands alone and they share no state.
 */
package FileUtilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtilities_2
{
  /*
   * The folder the program runs in
   */
  public static String CurrentFolder()
  {
    // An empty path made absolute resolves against the user.dir property, giving the working
    // directory as an absolute path.
    return new File("").getAbsolutePath();
  }

  /*
   * A path on the update site: its remote folders start at the site's web root
   */
  public static boolean IsWebFile(String path)
  {
    // Only a leading "/public_html" counts: "/public_html/x" is a web file, while "public_html/x"
    // or a local drive path is not.
    return path.startsWith("/public_html");
  }

  public static boolean DeleteFile(String fileName)
  {
    // False when nothing was deleted, for example a missing file or a folder that still has
    // contents.
    return new File(fileName).delete();
  }

  /*
   * Renames a file, replacing an existing one of the new name
   */
  public static boolean RenameFile(String from, String to)
  {
    // Any failure, such as a missing source or a target that is a folder with contents, becomes
    // false rather than an exception.
    try
    {
      Files.move(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (Exception e) { return false; }
  }
}
