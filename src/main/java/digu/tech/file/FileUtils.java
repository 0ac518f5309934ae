/*
 * Static helpers over java.io.File for listing, deleting and testing paths.
 */
package digu.tech.file;

import digu.tech.core.Logger;
import digu.tech.core.ObjectList;

import java.io.File;

public class FileUtils {

	public static ObjectList listPaths(String sdPath) {
		ObjectList paths = new ObjectList();
		try{
			File dir = new File(sdPath);
			// listFiles returns null when the path is not a readable directory, which leaves the
			// list empty.
			File[] files = dir.listFiles();
			if(files != null){
				for(File file : files){
					paths.add(file.getAbsolutePath());
				}
			}
		}
		catch(Exception e){
			Logger.logObject(e);
		}
		return paths;
	}

	public static boolean deleteFile(String filePath){
		File file = new File(filePath);
		// Returns false rather than throwing if the file is absent or cannot be deleted.
		return file.delete();
	}
	
	public static boolean fileExists(String filePath){
		File f = new File(filePath);
		return f.exists();
	}
}
