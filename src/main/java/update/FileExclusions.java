package update;

import Common.Utilities;

import java.nio.file.FileSystems;
import java.nio.file.Files;

// setup an exclusion list of file & folder names.
public class FileExclusions {
	// Enable or disable file exclusion.
	public boolean exclude = false;
	String[] excludeFileList = null; // list of files to exclude
	String[] excludeFolderList = null; // list of folders to exclude
	
	public FileExclusions(boolean e, String[] file, String[] folder) {
		exclude = e;
		excludeFileList = file;
		excludeFolderList = folder;
	}
	
	// Check the exclusion list to see if a file or folder is excluded.
	public boolean IsExcluded(String name) {
		if (exclude) {
			// The directory test reads the filesystem, so a missing path is checked against the
			// file list.
			if (Files.isDirectory(FileSystems.getDefault().getPath(name))) {
				return IsFolderExcluded(name);
			} else {
				return IsFileExcluded(name);
			}
		}
		return false;
	}

	// do not list files that are on the exclusion list.
	public boolean IsFileExcluded(String filename) {
		if (exclude && excludeFileList != null) {
			for (String s : excludeFileList) {
				// Suffix match on the whole path: an entry "log" also excludes "catalog".
				if (filename.endsWith(s)) {
					return true;
				}
			}
		}
		return false;
	}
	

	// do not list folders that are on the exclusion list
	public boolean IsFolderExcluded(String foldername) {
		if (exclude && excludeFolderList != null) {
			for (String s : excludeFolderList) {
				// Folders need an exact, case-sensitive match on the name from
				// Utilities.GetFilename, unlike the suffix test for files.
				if (s.equals(Utilities.GetFilename(foldername))) {
					return true;
				}
			}
		}
		return false;
	}
}
