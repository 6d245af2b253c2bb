/*
 * Walks a file tree depth-first, adding each file not excluded to pList, as a File when listType
 * is true, else as its path string.
 */
package update;

import java.io.File;
import java.util.Vector;

public class FileList {
	public static void List(Vector pList, String path, boolean listType, FileExclusions excl) {
		File src = new File(path);
		if (!src.exists()) {return;}
		// Children arrive as absolute paths, so the leading-dot test only affects the starting
		// path.
		if (path.startsWith(".") || (src.getName().endsWith(".DS_Store"))) {return;}
		if (src.isDirectory()) {
			if (excl != null) {
				if (excl.IsFolderExcluded(path)) {return;}
			}
			File[] list = src.listFiles();
			// listFiles returns null when the directory cannot be read.
			if (list == null) {return;}
				for (File f : list) {
					List(pList, f.getAbsolutePath(), listType, excl);
				}
		} else {
			if (excl != null) {
				if (excl.IsFileExcluded(path)) {return;}
			}
			if (listType) {
				pList.add(src);
			} else {
				pList.add(path);
			}
		}
	}
}
