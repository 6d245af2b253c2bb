/*
 * Extends Commons Net's FTPClient so that building one connects and logs in, leaving a passive,
 * binary-mode session ready for use until dispose ends it. Every existence, folder and date check
 * goes through the overridden mlistFile, so each is one MLST command on that same session. Folder
 * creation, date setting and upload also send their commands on this one session, so calls on one
 * client must not overlap.
 */
package myftp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JProgressBar;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/*
 * An FTP client logged in to one host, with the file operations that the update uses
 */
public class CCSiFTPClient extends FTPClient
{
  /**
   * Kept only to be read back by GetHost and GetUser; the password is never stored.
   */
  String host, user;

  public CCSiFTPClient(String host, String user, String password) throws IOException
  {
    this.host = host;
    this.user = user;
    connect(host);
    // Both the server's greeting reply and the login must succeed; on either failure the
    // connection is closed before the IOException, so no socket is left open.
    if (!FTPReply.isPositiveCompletion(getReplyCode()) || !login(user, password))
    {
      dispose();
      throw new IOException(String.format("FTP login to '%s' refused", host));
    }
    // Set only after login: passive mode makes the client open each data connection, and binary
    // type copies file bytes without line-end conversion.
    enterLocalPassiveMode();
    setFileType(FTP.BINARY_FILE_TYPE);
  }

  public void dispose()
  {
    // Each step swallows its own error, so disconnect still runs when logout fails on a dropped
    // link.
    try { logout(); } catch (Exception e) { }
    try { disconnect(); } catch (Exception e) { }
  }

  public String GetHost()
  {
    return host;
  }

  public String GetUser()
  {
    return user;
  }

  /*
   * The file or folder at path, named by that whole path, or null when there is none
   */
  @Override
  public FTPFile mlistFile(String path) throws IOException
  {
    FTPFile file = super.mlistFile(path);
    // Replacing the reported name with path makes getName give exactly the path that was asked
    // for.
    if (file != null) file.setName(path);
    return file;
  }

  public FTPFile GetFile(String path) throws IOException
  {
    return mlistFile(path);
  }

  public boolean Exists(String path) throws IOException
  {
    return GetFile(path) != null;
  }

  public boolean IsFolder(String path) throws IOException
  {
    FTPFile file = GetFile(path);
    return file != null && file.isDirectory();
  }

  /*
   * Makes the folder and any missing parents
   */
  public boolean CreateFolder(String path) throws IOException
  {
    // Walks the path one name at a time: for "/a/b" it checks "/a", then "/a/b", making each one
    // that is missing; empty parts from a leading or doubled slash are skipped.
    String folder = "";
    for (String name : path.split("/"))
    {
      if (name.isEmpty()) continue;
      folder += "/" + name;
      if (!IsFolder(folder)) makeDirectory(folder);
    }
    // makeDirectory's replies are ignored; success is judged by looking the full path up again.
    return IsFolder(path);
  }

  /*
   * Modification time in ms
   */
  public long GetFileDate(String path) throws IOException
  {
    // When the path does not exist GetFile gives null, so this throws NullPointerException.
    return GetFile(path).getTimestamp().getTimeInMillis();
  }

  public boolean SetModifiedDate(String path, long ms) throws IOException
  {
    // The time goes out in UTC as yyyyMMddHHmmss, the form the MFMT command takes; for example 0
    // ms gives 19700101000000.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    return setModificationTime(path, sdf.format(new Date(ms)));
  }

  /*
   * progress: every caller passes null, so none is shown
   */
  public boolean UploadFile(String localPath, String remotePath, JProgressBar progress) throws IOException
  {
    // try-with-resources closes the local file even when storeFile throws; storeFile's false for a
    // refused transfer is passed back.
    try (InputStream is = new FileInputStream(localPath))
    {
      return storeFile(remotePath, is);
    }
  }
}
