/*
 * Reads and writes one file path on disk or in the app's assets. The text readers decode UTF-8
 * after dropping three fixed leading bytes when present. The byte readers copy the stream into
 * memory in 256-byte chunks. On failure the disk readers return null, readAssetText returns an
 * empty string, and writeBytes returns false.
 */
package digu.tech.file;

import android.app.Activity;
import android.content.res.AssetManager;

import digu.tech.core.AppEnvironment;
import digu.tech.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStore {
	String path;
	final int bufferSize = 256;

	public FileStore(String path) {
		this.path = path;
	}
	
	public String readText() {
		String text = null;
		try {
			byte[] data = readBytes();
			// A missing file makes readBytes return null, so this length check throws and the
			// catch returns null.
			if(data.length >= 3 && data[0] == -17 && data[1] == -69 && data[2] == -65) {
				byte[] tmp = new byte[data.length - 3];
				System.arraycopy(data, 3, tmp, 0, data.length - 3);
				data = tmp;
			}
			text = new String(data, "UTF-8");
		} catch (Exception e) {
			Logger.logException("File.ReadText", e);
		}

		return text;
	}
	
	public boolean writeBytes(byte[] bytes) {
		FileOutputStream out = null;
		
		if (bytes == null) {
			return false;
		}
		
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			// Missing parent directories are created first so the stream can open the file.
			if (dir.exists() == false) {
				dir.mkdirs();
			}
			file.createNewFile();
			
			// FileOutputStream replaces any existing contents rather than appending to them.
			out = new FileOutputStream(file);
			out.write(bytes);
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// A failure while closing is only printed; the method still reports success.
		return true;
	}
	
	public byte[] readBytes() {
		DataInputStream input = null;
		ByteArrayOutputStream buffer = null;
		byte[] data = null;
		if(exists()){
			buffer = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[bufferSize];
				
				input = new DataInputStream(new FileInputStream(path));
				int len = 0;
				// Reads until the stream reports end of data, and each pass appends only the len
				// bytes just read.
				while ((len = input.read(buf)) > 0){
					buffer.write(buf, 0, len);
				}
				data = buffer.toByteArray();
			} catch (Exception e) {
				Logger.logObject(e);
			}
			finally {
				try {
					input.close();
					buffer.close();
				} catch (Exception e) {
					Logger.logObject(e);
				} 
			}
		}
		return data;
	}

	public byte[] readAssetBytes(){
		byte[] retBuf = null;
		// Assets come from the current context, which must be an Activity for this cast to
		// succeed.
		AssetManager asset = ((Activity)(AppEnvironment.getContext())).getAssets();  
		try { 
			// The path is relative to the asset root, not to the file system.
			InputStream ais = asset.open(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			byte[] buf = new byte[bufferSize];
		    int len = 0;  
		    while ((len = ais.read(buf)) > 0) {  
		    	baos.write(buf, 0, len);
		    }      
		    retBuf = baos.toByteArray();
		    ais.close();  
		    baos.close(); 
		} catch (IOException e) {
				e.printStackTrace();
		}  
		return retBuf;
	}

	public String readAssetText() {
		String text = "";
	    try {
	    	byte[] data = readAssetBytes();
	    	if(data.length >= 3 && data[0] == -17 && data[1] == -69 && data[2] == -65) {
				byte[] tmp = new byte[data.length - 3];
				System.arraycopy(data, 3, tmp, 0, data.length - 3);
				data = tmp;
			}
	        text = new String(data, "UTF-8");
	    } catch (Exception e) {
	        Logger.logException("File.ReadText", e);
	    }
	    return text;
	}

	public boolean exists(){
		File f = new File(path);
		return f.exists();
	}
}
