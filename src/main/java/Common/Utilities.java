/*
 * Thin static wrappers over java.io.File: each builds a File from the path string and returns one
 * answer from it.
 */
package Common;

import java.io.File;

public class Utilities
{
  /*
   * The last name of a path: "a/b/c.txt" gives "c.txt"
   */
  public static String GetFilename(String path)
  {
    return new File(path).getName();
  }

  public static boolean IsFolder(String path)
  {
    // False both for a regular file and for a path that does not exist.
    return new File(path).isDirectory();
  }

  public static boolean SetLastModified(String path, long millis)
  {
    // False when the time could not be set, as for a missing file.
    return new File(path).setLastModified(millis);
  }
}
