/*
 * Keeps a destination tree up to date with a source tree, copying only items whose source
 * modification time is newer than the destination's, across four routes: FTP to FTP, local to FTP,
 * local to local, and FTP to local. DoSync picks the route from whether the source and destination
 * are web paths, builds file lists into the shared fromList and toList through GetFileList, copies
 * each newer item, then stamps the source time on the copy so the next run skips it. Remote copies
 * go through a temporary name that is renamed over the target. spath holds the source prefix that
 * is cut off each path to form the destination-relative part.
 */
package update;

import Common.Utilities;

import FileUtilities.FileUtilities_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import myftp.CCSiFTPClient;

import org.apache.commons.net.ftp.FTPFile;

public class SyncFolders
{
  String selectionToFileName="../PreviousToSyncList";
  String selectionFromFileName="../PreviousFromSyncList";
  JLabel progressFilename=new JLabel();
  JLabel counter=new JLabel("0 of 0");
  Vector
     fromList =new Vector<>(),
     compareList =new Vector<>(),
     toList=new Vector<>();
  /**
   * Only localFolder's neighbours dpath and spath below are written by DoSync; these four hold
   * per-instance settings for callers.
   */
  String localFolder,folderTo,folderFrom,changesRegister;
  String hostName=null,userName=null,userPassword=null;
  
  /**
   * didUpdate is only ever set to true in this class, whenever a copy is started, so it stays true
   * across later DoSync calls on the same instance.
   */
  public boolean interactiveMode=true,show, useAbsolutePath=false, didUpdate=false;
  /**
   * Set to GMT on each DoSync call; GetRemoteFileList uses its own local formatter instead.
   */
  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
  /**
   * Static, so one proxy setting is shared by every instance and is the one GetRemoteFileList
   * opens its HTTP listing through.
   */
  public static Proxy proxy = Proxy.NO_PROXY;
  int synced=0,updated=0,toDo=0;
  /**
   * spath is the prefix cut from every source path to get the part appended to dest; for a source
   * of /a/b it is /a, so /a/b/c.txt lands at dest+/b/c.txt. With useAbsolutePath it is empty and
   * the whole path is appended.
   */
  String spath, dpath;
  
  /**
   * Exclusions take effect in GetFileList only when both arrays are non-null.
   */
  String[] excludeFileList=null,excludeFolderList=null;
  public CCSiFTPClient sftp=null, dftp=null;
  
  /**
   * Empties and nulls both lists and disposes both FTP clients; call it only when the instance is
   * finished with, because a later DoSync fails at fromList.clear() and returns false.
   */
  public void dispose()
  {
    if (fromList!=null) fromList.clear(); fromList=null;
    if (toList!=null) toList.clear(); toList=null;
    if (sftp!=null) sftp.dispose(); sftp=null;
    if (dftp!=null) dftp.dispose(); dftp=null;
  }

  public void Init()
  {
  }
		
  /**
   * Syncs source into dest and returns false if any copy failed; pb, when given, shows the name of
   * each file being downloaded. Nothing escapes: all exceptions inside the body become a false
   * result, and a missing source returns true because there is nothing to copy.
   */
  public boolean DoSync(String source, String dest, CCSiFTPClient dftp, CCSiFTPClient sftp, boolean show, String title, JLabel pb) throws RemoteException
  {
        boolean result=true;
        Init();
        try
        {
          FTPFile ftpf=null;

          // The lists are instance fields, so they are cleared first to drop anything left by an
          // earlier call.
          fromList.clear();
          toList.clear();
          spath=(useAbsolutePath ? "" : GetParentPath(source));
          dpath=dest;
          
          // sftp may be null for a local source, in which case FileExists checks the local file
          // system.
          if (!FileExists(sftp,source)) return result;
          // Uses dftp when given, otherwise creates a local folder; only an exception makes this
          // false.
          if (!CreateFolder(dftp,dpath)) return false;
          this.show=show;
          sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
          // Destination is remote: the source is either another FTP server or a local path.
          if (FileUtilities_2.IsWebFile(dest))
          {
              toDo=fromList.size()+1;
              if (FileUtilities_2.IsWebFile(source))
              {
                  // FTPFile names here hold full paths, so both sides are compared after cutting
                  // their own prefix: spos chars from source names and dest.length() chars from
                  // destination names.
                  int spos=spath.length();
                  
                  GetFileList(sftp,fromList, source);
                  GetFileList(dftp,toList, dest+source.substring(spos).replace('\\','/'));
                  boolean doUpdate;
                  for (Object sfile : fromList)
                  {
                    doUpdate=true;
                    for (Object dfile:toList)
                    {
                      // A matching name with a destination time at least as new as the source's
                      // clears doUpdate; a missing destination leaves it true.
                      if (((FTPFile)dfile).getName().substring(dest.length()).equals(((FTPFile)sfile).getName().substring(spos)))
                          if (((FTPFile)sfile).getTimestamp().getTime().getTime() <= ((FTPFile)dfile).getTimestamp().getTime().getTime())
                          { 
                            doUpdate=false; 
                            break; 
                          }
                    }
                    if (doUpdate)
                    {
                      // The source stream is closed before completePendingCommand is called; a
                      // false result logs out, disconnects the source client and aborts the whole
                      // run through RemoteException, which the outer catch turns into false.
                      java.io.InputStream is = sftp.retrieveFileStream(((FTPFile)sfile).getName());
                      // upload to a temporary ".upload" name, then rename over the target
                      String 
                              tfile=String.format("%s%s.upload",dest,((FTPFile)sfile).getName().substring(spos));
                      didUpdate=true;
                      // Removes any leftover temp file from an earlier failed run and makes sure
                      // the parent folder exists before storing.
                      dftp.deleteFile(tfile); dftp.CreateFolder(GetParentPath(tfile));
                      if (dftp.storeFile(tfile, is))
                      {
                        // Cutting 7 chars removes ".upload", so "/x/a.txt.upload" becomes
                        // "/x/a.txt"; the old target is deleted first so the rename can take its
                        // name.
                        dftp.deleteFile(tfile.substring(0, tfile.length()-7));
                        result&=dftp.rename(tfile, tfile.substring(0, tfile.length()-7));
                      }
                      else result=false;
                      is.close();
                      if (!sftp.completePendingCommand())
                      {
                          sftp.logout();
                          sftp.disconnect();
                          throw new RemoteException("File transfer failed at 368:UCPSyncFolders");
                      }              
                      // Copying the source time onto the target makes the next run see equal times
                      // and skip it.
                      long s=sftp.GetFileDate(((FTPFile)sfile).getName());
                      long d=dftp.GetFileDate(tfile.substring(0, tfile.length()-7));
                      dftp.SetModifiedDate(tfile.substring(0, tfile.length()-7),s);
                    }
                  }
              }
              else
              {
                  // A single local file is checked against just its own remote counterpart instead
                  // of listing the whole destination.
                  if (!Utilities.IsFolder(source))
                  {
                    fromList.add(new File(source));
                    ftpf=dftp.GetFile(dest+source.substring(spath.length()).replace('\\','/'));
                    if (ftpf!=null) toList.add(ftpf);
                  }
                  else
                  {
                    GetFileList(sftp,fromList, source);
                    GetFileList(dftp,toList, dest+source.substring(spath.length()).replace('\\','/'));
                  }
                  toDo=fromList.size();
                  for (Object sfile : fromList)
                  {
                    ftpf=null;
                    // With an empty toList each file falls back to its own GetFile lookup; local
                    // backslashes become slashes so they can match remote names.
                    if (toList.size()!=0) for (Object dfile:toList)
                    {
                      if (((FTPFile)dfile).getName().substring(dest.length()).equals(((File)sfile).getPath().substring(spath.length()).replace('\\','/')))
                          { ftpf=(FTPFile)dfile;break; }
                    }
                    else ftpf=dftp.GetFile(dest+((File)sfile).getPath().substring(spath.length()).replace('\\','/'));
                    
                    if (ftpf!=null)
                    {
                      // Both times are cut to whole seconds, so 5999 ms local against 5000 ms
                      // remote gives 5 and 5 and the upload is skipped.
                      if ((((File)sfile).lastModified()/1000) <= (ftpf.getTimestamp().getTimeInMillis()/1000)) continue;
                    }
                  
                    else CreateRemoteFolder(dftp,GetParentPath(dest+((File)sfile).getPath().substring(spath.length())));
                    result&=dftp.UploadFile(((File)sfile).getAbsolutePath(),dest+((File)sfile).getPath().substring(spath.length()),null);
                    // Stamps the local time on the uploaded file so the seconds comparison above
                    // matches on the next run.
                    dftp.SetModifiedDate(dest+((File)sfile).getPath().substring(spath.length()),
                            ((File)sfile).lastModified());
                  }
              }
          }
          else try
          {
            // Destination is local: the source is either a local path or an FTP path.
            if (!FileUtilities_2.IsWebFile(source))
            {
                // Passing null lists the local source through FileList with the configured
                // exclusions.
                GetFileList(null,fromList,source);
                for (Object sfile : fromList)
                {
                    try
                    {
                        // A missing destination file reads as time 0, so it always counts as
                        // older; an existing destination directory is never overwritten by a
                        // source file of the same name.
                        if ((GetFileDate(((File)sfile).getAbsolutePath()) > GetFileDate(String.format("%s%s",dest, ((File)sfile).getAbsolutePath().substring(spath.length())))) &&
                              !(Files.isDirectory( FileSystems.getDefault().getPath(dest, ((File)sfile).getAbsolutePath().substring(spath.length())),LinkOption.NOFOLLOW_LINKS) && ((File)sfile).isFile()) )
                        {
                            didUpdate=true;
                            // Parent folders are created first because Files.copy does not create
                            // them.
                            Files.createDirectories(FileSystems.getDefault().getPath(GetParentPath(String.format("%s%s", dest, ((File)sfile).getAbsolutePath().substring(spath.length())))));
                            Files.copy( FileSystems.getDefault().getPath(((File)sfile).getAbsolutePath()),FileSystems.getDefault().getPath(dest, ((File)sfile).getAbsolutePath().substring(spath.length())),StandardCopyOption.REPLACE_EXISTING );
                            // Copying the time keeps the source and destination equal so the next
                            // comparison skips this file.
                            Utilities.SetLastModified(String.format("%s%s",dest, ((File)sfile).getAbsolutePath().substring(spath.length())), ((File)sfile).lastModified());
                        }
                    }
                    catch (AccessDeniedException ad)
                    {
                        result=false;
                        break;
                    }
                    catch (SecurityException se)
                    { 
                        result=false;
                        break;
                    }
                    catch (FileSystemException e)
                    {
                        result=false;
                        throw new RemoteException(e.getMessage());
                    }
                }
            }
            else //Downloading from remote source
            {
                // For a folder, spath becomes the source itself, so names are relative to its
                // contents; a single file keeps the parent as spath.
                if (sftp.IsFolder(source))
                {
                  GetRemoteFileList (fromList, sftp, source);
                  CreateFolder(null,dpath);
                  spath=source;
                }
                else fromList.add(sftp.mlistFile(source));
                    
                for (Object sfile:fromList)
                {
                  if (pb!=null) pb.setText(((FTPFile)sfile).getName());
                  // A missing local file reads as time 0, so every missing file is downloaded.
                  if (((FTPFile)sfile).getTimestamp().getTimeInMillis() > GetFileDate(dest+((FTPFile)sfile).getName().substring(spath.length())))
                  {
                      // download to a temporary ".download" name, then rename to the target
                      String 
                              tfile=String.format("%s%s.download",dest,((FTPFile)sfile).getName().substring(spath.length()));
                      didUpdate=true;
                      FileUtilities_2.DeleteFile(tfile);
                      // Data goes to a temp ".download" file, so a failed transfer never leaves a
                      // half-written target under the real name.
                      MyFileOutputStream os=new MyFileOutputStream(tfile, null, 4096);
                      try
                      {
                        boolean retrieved=sftp.retrieveFile(((FTPFile)sfile).getName(), os);
                        // A failed close or a false retrieve both throw, which the catch below
                        // turns into a RemoteException naming the source.
                        if (!os.Close() || !retrieved) throw new IOException("Transfer refused");
                        // Cutting 9 chars removes ".download", leaving the real target name.
                        FileUtilities_2.RenameFile(tfile, tfile.substring(0,tfile.length()-9));
                      }
                      catch (Exception e)
                      {
                          result=false;
                          throw new RemoteException(String.format("Failed to retrieve '%s'",source));
                      }
                      finally
                      {
                        os.Close();
                      }
                  }
                  // Runs for every listed file, including ones not downloaded, so each local copy
                  // carries the remote time.
                  Utilities.SetLastModified(dest+((FTPFile)sfile).getName().substring(spath.length()), ((FTPFile)sfile).getTimestamp().getTimeInMillis());
                }//for							
                fromList.clear();
            }//else sync from remote source
          }//try
          catch(Exception e) { result=false; }
        }
        catch (RemoteException re) { result=false; }
        catch (Exception e) 
        { 
          result=false;
        }
        catch (Throwable e)
        {
          result=false;
        }
        
        // Cleared again so an instance reused for a later call starts empty whichever path
        // returned.
        fromList.clear();
        toList.clear();
        return result;
    }//DoSync

    /**
     * Follows the same four routes and temp-name steps as the label-taking DoSync, but reports no
     * file names while downloading.
     */
    public boolean DoSync(String source, String compareWith, String dest, CCSiFTPClient dftp, CCSiFTPClient sftp, boolean show, String title) throws RemoteException
  {
        boolean result=true;
        Init();
        try
        {
          FTPFile ftpf=null;

          fromList.clear();
          toList.clear();
          spath=(useAbsolutePath ? "" : GetParentPath(source));
          dpath=dest;
          
          // A missing source gives true, a failed destination folder gives false.
          if (!FileExists(sftp,source)) return result;
          if (!CreateFolder(dftp,dpath)) return false;
          this.show=show;
          sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
          if (FileUtilities_2.IsWebFile(dest))
          {
              toDo=fromList.size()+1;
              if (FileUtilities_2.IsWebFile(source))
              {
                  int spos=spath.length();
                  
                  GetFileList(sftp,fromList, source);
                  GetFileList(dftp,toList, dest+source.substring(spos).replace('\\','/'));
                  boolean doUpdate;
                  for (Object sfile : fromList)
                  {
                    doUpdate=true;
                    for (Object dfile:toList)
                    {
                      // FTPFile names are full paths, so each side is compared after removing its
                      // own prefix.
                      if (((FTPFile)dfile).getName().substring(dest.length()).equals(((FTPFile)sfile).getName().substring(spos)))
                          if (((FTPFile)sfile).getTimestamp().getTime().getTime() <= ((FTPFile)dfile).getTimestamp().getTime().getTime())
                          { 
                            doUpdate=false; 
                            break; 
                          }
                    }
                    if (doUpdate)
                    {
                      java.io.InputStream is = sftp.retrieveFileStream(((FTPFile)sfile).getName());
                      // upload to a temporary ".upload" name, then rename over the target
                      String 
                              tfile=String.format("%s%s.upload",dest,((FTPFile)sfile).getName().substring(spos));
                      didUpdate=true;
                      dftp.deleteFile(tfile); dftp.CreateFolder(GetParentPath(tfile));
                      if (dftp.storeFile(tfile, is))
                      {
                        // Removes the 7-char ".upload" suffix to reach the real target, deleting
                        // it so the rename can take its name.
                        dftp.deleteFile(tfile.substring(0, tfile.length()-7));
                        result&=dftp.rename(tfile, tfile.substring(0, tfile.length()-7));
                      }
                      else result=false;
                      is.close();
                      // A failed transfer disconnects the source client and aborts the run; the
                      // outer catch returns false.
                      if (!sftp.completePendingCommand())
                      {
                          sftp.logout();
                          sftp.disconnect();
                          throw new RemoteException("File transfer failed at 368:UCPSyncFolders");
                      }              
                      long s=sftp.GetFileDate(((FTPFile)sfile).getName());
                      long d=dftp.GetFileDate(tfile.substring(0, tfile.length()-7));
                      // The source time is copied so the next run skips this file.
                      dftp.SetModifiedDate(tfile.substring(0, tfile.length()-7),s);
                    }
                  }
              }
              else
              {
                  if (!Utilities.IsFolder(source))
                  {
                    fromList.add(new File(source));
                    ftpf=dftp.GetFile(dest+source.substring(spath.length()).replace('\\','/'));
                    if (ftpf!=null) toList.add(ftpf);
                  }
                  else
                  {
                    GetFileList(sftp,fromList, source);
                    GetFileList(dftp,toList, dest+source.substring(spath.length()).replace('\\','/'));
                  }
                  toDo=fromList.size();
                  for (Object sfile : fromList)
                  {
                    ftpf=null;
                    if (toList.size()!=0) for (Object dfile:toList)
                    {
                      if (((FTPFile)dfile).getName().substring(dest.length()).equals(((File)sfile).getPath().substring(spath.length()).replace('\\','/')))
                          { ftpf=(FTPFile)dfile;break; }
                    }
                    else ftpf=dftp.GetFile(dest+((File)sfile).getPath().substring(spath.length()).replace('\\','/'));
                    
                    if (ftpf!=null)
                    {
                      // Both times are compared in whole seconds, so sub-second differences never
                      // cause an upload.
                      if ((((File)sfile).lastModified()/1000) <= (ftpf.getTimestamp().getTimeInMillis()/1000)) continue;
                    }
                  
                    else CreateRemoteFolder(dftp,GetParentPath(dest+((File)sfile).getPath().substring(spath.length())));
                    result&=dftp.UploadFile(((File)sfile).getAbsolutePath(),dest+((File)sfile).getPath().substring(spath.length()),null);
                    dftp.SetModifiedDate(dest+((File)sfile).getPath().substring(spath.length()),
                            ((File)sfile).lastModified());
                  }
              }
          }
          else try
          {
            if (!FileUtilities_2.IsWebFile(source))
            {
                GetFileList(null,fromList,source);
                for (Object sfile : fromList)
                {
                    try
                    {
                        // Missing destination files read as time 0 and are copied; a destination
                        // directory is never replaced by a file.
                        if ((GetFileDate(((File)sfile).getAbsolutePath()) > GetFileDate(String.format("%s%s",dest, ((File)sfile).getAbsolutePath().substring(spath.length())))) &&
                              !(Files.isDirectory( FileSystems.getDefault().getPath(dest, ((File)sfile).getAbsolutePath().substring(spath.length())),LinkOption.NOFOLLOW_LINKS) && ((File)sfile).isFile()) )
                        {
                            didUpdate=true;
                            Files.createDirectories(FileSystems.getDefault().getPath(GetParentPath(String.format("%s%s", dest, ((File)sfile).getAbsolutePath().substring(spath.length())))));
                            Files.copy( FileSystems.getDefault().getPath(((File)sfile).getAbsolutePath()),FileSystems.getDefault().getPath(dest, ((File)sfile).getAbsolutePath().substring(spath.length())),StandardCopyOption.REPLACE_EXISTING );
                            Utilities.SetLastModified(String.format("%s%s",dest, ((File)sfile).getAbsolutePath().substring(spath.length())), ((File)sfile).lastModified());
                        }
                    }
                    catch (AccessDeniedException ad)
                    {
                        result=false;
                        break;
                    }
                    catch (SecurityException se)
                    { 
                        result=false;
                        break;
                    }
                    catch (FileSystemException e)
                    {
                        result=false;
                        throw new RemoteException(e.getMessage());
                    }
                }
            }
            else //Downloading from remote source
            {
                if (sftp.IsFolder(source))
                {
                  GetRemoteFileList (fromList, sftp, source);
                  CreateFolder(null,dpath);
                  // Folder names become relative to the source itself; a single file keeps the
                  // parent prefix.
                  spath=source;
                }
                else fromList.add(sftp.mlistFile(source));
                    
                for (Object sfile:fromList)
                {
                  if (((FTPFile)sfile).getTimestamp().getTimeInMillis() > GetFileDate(dest+((FTPFile)sfile).getName().substring(spath.length())))
                  {
                      // download to a temporary ".download" name, then rename to the target
                      String 
                              tfile=String.format("%s%s.download",dest,((FTPFile)sfile).getName().substring(spath.length()));
                      didUpdate=true;
                      FileUtilities_2.DeleteFile(tfile);
                      MyFileOutputStream os=new MyFileOutputStream(tfile, null, 4096);
                      try
                      {
                        boolean retrieved=sftp.retrieveFile(((FTPFile)sfile).getName(), os);
                        if (!os.Close() || !retrieved) throw new IOException("Transfer refused");
                        // Cutting 9 chars removes ".download" to give the real name.
                        FileUtilities_2.RenameFile(tfile, tfile.substring(0,tfile.length()-9));
                      }
                      catch (Exception e)
                      {
                          result=false;
                          throw new RemoteException(String.format("Failed to retrieve '%s'",source));
                      }
                      finally
                      {
                        os.Close();
                      }
                  }
                  // Every listed file gets the remote time, downloaded or not.
                  Utilities.SetLastModified(dest+((FTPFile)sfile).getName().substring(spath.length()), ((FTPFile)sfile).getTimestamp().getTimeInMillis());
                }//for							
                fromList.clear();
            }//else sync from remote source
          }//try
          catch(Exception e) { result=false; }
        }
        catch (RemoteException re) { result=false; }
        catch (Exception e) 
        { 
          result=false;
        }
        catch (Throwable e)
        {
          result=false;
        }
        
        fromList.clear();
        toList.clear();
        return result;
    }//DoSync

    /**
     * Null ftp means a local check through java.io.File.
     */
    public boolean FileExists(CCSiFTPClient ftp, String fileName) throws Exception
    {
        if (ftp != null)
            return ftp.Exists(fileName);
        return  (new File(fileName)).exists();
    }//File Exists
		
    /**
     * Returns the text after the last platform separator, or the whole name when there is none.
     */
    public String GetFileName ( String fname ) 
    {
        int pos=fname.lastIndexOf(System.getProperty ( "file.separator" ));
        if (pos>=0) ++pos; 
        else pos=0;
        return ( fname.substring(pos));
    }

    /**
     * Returns null for a path without a parent, such as a bare file name.
     */
    public String GetParentPath(String path)
    {
        return (new File(path).getParent());
    }
		
    /**
     * The remote branch ignores CreateRemoteFolder's result, so only a thrown exception makes this
     * return false.
     */
    public boolean CreateFolder(CCSiFTPClient ftp, String folderName)
    {
        try
        {
          if (ftp!=null) CreateRemoteFolder(ftp,folderName);
          else Files.createDirectories(FileSystems.getDefault().getPath(folderName));
        } catch (Exception e) { return false; }
        return true;
    }//CreateFolder

    /**
     * Any exception from the client becomes false instead of propagating.
     */
    public boolean CreateRemoteFolder(CCSiFTPClient ftp, String fileName) throws RemoteException,IOException
    {
        boolean ft=false;
        try { ft=ftp.CreateFolder(fileName); }
        catch(Exception e) { return false; }
        return (ft);
    }//CreateRemoteFolder

    /**
     * A web path is listed through GetRemoteFileList, anything else through the local FileList
     * walk.
     */
    public void GetFileList(CCSiFTPClient ftp, Vector pList,String src) throws RemoteException,IOException
    {
        if (FileUtilities_2.IsWebFile(src)) GetRemoteFileList (pList, ftp, src);
        else GetFileList              (pList, src, null, true);
    }//GetFileList

    public void GetFileList(Vector pList,String path, JProgressBar pb, boolean listType)
    {
        // Exclusions are switched on only when both file and folder exclusion arrays are set.
        FileList.List(pList,path,listType,new FileExclusions((excludeFileList!=null) && (excludeFolderList!=null), excludeFileList, excludeFolderList));
    }


    /**
     * Lists a remote folder by reading a name/date listing over HTTP from the FTP client's host
     * rather than through FTP; a missing source adds nothing and a single file adds just its
     * GetFile entry. Any failure is reported as a RemoteException naming the host.
     */
    public void GetRemoteFileList(Vector list, CCSiFTPClient get, String src) throws RemoteException
    { 
      URL url=null;
      HttpURLConnection cnx=null;
      InputStream is=null;
      BufferedReader br=null;

      try
      {
        Vector<String> st=new Vector<>();
        // Shadows the GMT field of the same name; listing dates use this day-first pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy H:m:s"); // pattern within file
        if (!get.Exists(src)) return;
        if (!get.IsFolder(src))
        {
          list.add(get.GetFile(src));
          return;
        }
        // Listing times are read in one fixed named zone, which the Calendar below also carries,
        // so timestamps compare correctly against FTP and local times.
        sdf.setTimeZone(TimeZone.getTimeZone("Australia/Melbourne")); //File timezone
        // This sets a JVM-wide property, so it affects every later network connection, not just
        // this listing.
        System.setProperty ( "java.net.useSystemProxies", "true" );
        // Spaces are encoded as %20 because the source path is placed straight into the query
        // string.
        url = new URL( String.format("http://%s/lrf.php?p=/home/%s%s",get.GetHost(),get.GetUser(),src).replaceAll(" ", "%20")
        );
        cnx = (HttpURLConnection ) url.openConnection( proxy );
        is=cnx.getInputStream();
        br = new BufferedReader( new InputStreamReader(is));
        String line;
        while ( (line = br.readLine()) != null)
        {
           st.add(line); // Read listing into Vector
        }//while
        // The stream is fully read and closed before any line is parsed, so a parse error cannot
        // leave the connection open.
        br.close();br=null;is.close();is=null;

        // each line: name<TAB>date
        for (String s : st)
        {
          FTPFile ftpfile=new FTPFile();
          Calendar cal =Calendar.getInstance();cal.setTimeZone(TimeZone.getTimeZone("Australia/Melbourne"));
          // A line without a tab makes parts[1] throw, and an unreadable date makes parse throw;
          // both end up as the RemoteException below.
          String[] parts = s.split("\t");
          ftpfile.setName(parts[0]);
          Date date = sdf.parse(parts[1]);
          cal.setTimeInMillis(date.getTime());
          ftpfile.setTimestamp(cal);
          list.add(ftpfile);
        }//for
      }//try
      catch (Exception e) 
      { 
        System.err.println("Alt remote folder listing failed");
        throw new RemoteException( String.format("Remote folder list at '%s' not available",get.GetHost()));
      }
      finally 
      {
        // Each close is guarded separately so one failure does not skip the others, covering the
        // case where an exception interrupts the early close.
        try { if (br!=null) br.close(); }   catch (Exception e) { }
        try { if (is!=null) is.close(); }   catch (Exception e) { }			
        try { if (cnx!=null) cnx.disconnect(); }   catch (Exception e) { }
      }//finally
    }//GetRemoteFileList

    /**
     * Returns 0 for a missing file, which the sync comparisons rely on to treat missing targets as
     * older.
     */
    public long GetFileDate(String f)
    {
        return (new File(f)).lastModified();
    }//GetFileDate

}//Class
