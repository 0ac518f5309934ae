/*
 * Holds an animation as frames with per-frame delays and stores it as a zip. The zip has a "meta"
 * entry with JSON {"version":1,"frames":[{"delay":d},...]}, followed by one JPEG entry per frame
 * named "1.jpg", "2.jpg" and so on. saveWithQuality writes that layout and load reads it back,
 * taking the frame count from the meta array's length. loadFirstFrame opens only "1.jpg", which is
 * how ImageLoader shows .ajp files.
 */
package digu.tech.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import digu.tech.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 动态图存储类
 *
 */
public class AnimatedJpeg {

	private int frameCount;
	private List delays;
	private List frames;

	/**
	 * frameCount is stored as given and only sizes the lists. Every array element is copied, so
	 * the array lengths decide what the lists hold.
	 */
	public AnimatedJpeg(int frameCount, int[] delays, Bitmap[] frames) {
		this.frameCount = frameCount;

		this.delays = new ArrayList(frameCount);

		for (int d : delays)
			this.delays.add(d);

		this.frames = new ArrayList(frameCount);

		for (Bitmap b : frames)
			this.frames.add(b);
	}

	public int getFrameCount() {
		return this.frameCount;
	}

	public int getDelay(int i) {
		return (Integer) this.delays.get(i);
	}

	public Bitmap getFrame(int i) {
		return (Bitmap) this.frames.get(i);
	}

	/**
	 * Keeps the caller's lists themselves, so later changes to them show through here; frameCount
	 * comes from their shared size.
	 */
	public AnimatedJpeg(List delays, List frames) {
		if (delays.size() != frames.size()) {
			throw new RuntimeException(
					"AnimatedJpeg: unmatched ds and fs sizes");
		} else {
			this.frameCount = delays.size();
			this.delays = delays;
			this.frames = frames;
		}
	}

	/**
	 * Reads only the entry "1.jpg" from the zip. Any failure is logged and returns null. The
	 * ZipFile is closed once the frame is decoded.
	 */
	public static Bitmap loadFirstFrame(String name) {
		Bitmap b = null;

		try {
			ZipFile zfile = new ZipFile(name);
			InputStream is = zfile.getInputStream(zfile.getEntry("1.jpg"));
			BitmapDrawable a_bitmap = new BitmapDrawable(is);
			b = a_bitmap.getBitmap();
			zfile.close();
		} catch (Exception localException) {
			Logger.logObject(localException);
		}

		return b;
	}

	public static String readStream(InputStream is) {
		Scanner s = new Scanner(is);
		// "\A" matches only at the start of input, so the whole stream comes back as one token; an
		// empty stream makes next throw NoSuchElementException.
		s.useDelimiter("\\A");
		return s.next();
	}

	public static void save(AnimatedJpeg data, String name) throws IOException {
		// Default JPEG quality is 80 on the 0 to 100 scale.
		saveWithQuality(data, name, 80);
	}

	/**
	 * 把各帧压缩成JPEG并连同元数据写入zip文件
	 *
	 * @param data
	 * @param name
	 * @param quality
	 * @throws IOException
	 */
	public static void saveWithQuality(AnimatedJpeg data, String name, int quality) throws IOException {
		File f = new File(name);
		File dir = f.getParentFile();

		// name must include a parent directory, because getParentFile returns null for a bare file
		// name.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		f.createNewFile();
		FileOutputStream outputStream = new FileOutputStream(name);
		// 建立zip文件
		ZipOutputStream zipFile_out = new ZipOutputStream(outputStream);

		JSONObject mobj = new JSONObject();

		long beforeTime = System.currentTimeMillis();

		try {
			mobj.put("version", 1);
			JSONArray frames_array = new JSONArray();
			// One meta object per frame, in frame order, so meta index i describes entry
			// "(i+1).jpg".
			for (int i = 0; i < data.frameCount; ++i) {
				JSONObject m_frame = new JSONObject();
				m_frame.put("delay", data.delays.get(i));
				frames_array.put(m_frame);
			}
			mobj.put("frames", frames_array);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}

		// Level 1 is the fastest, lightest deflate setting, which keeps zip work small on top of
		// JPEG encoding.
		zipFile_out.setLevel(1);

		ZipEntry meta_entry = new ZipEntry("meta");
		try {
			zipFile_out.putNextEntry(meta_entry);
			zipFile_out.write(mobj.toString().getBytes());
			zipFile_out.closeEntry();

			// 写入若干个entry
			for (int i = 0; i < data.frameCount; i++) {
				// Entry names start at 1, e.g. frame index 0 is stored as "1.jpg"; load and
				// loadFirstFrame rely on this naming.
				ZipEntry z_entry = new ZipEntry(String.valueOf(i + 1) + ".jpg");
				zipFile_out.putNextEntry(z_entry);
				//图片压缩，这里压缩耗时应是最大的
				// CompressFormat.JPEG:JPEG格式图片压缩
				// quality:压缩质量(0-100)
				Bitmap mm = (Bitmap) data.frames.get(i);
				mm.compress(Bitmap.CompressFormat.JPEG, quality, zipFile_out);
				zipFile_out.closeEntry();
			}
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
			// The caller must not take a truncated archive for a saved one.
			throw localIOException;
		} finally {
			// Closing in finally finishes the zip even when an IOException is rethrown. The logged
			// time covers JSON building, compression and writing.
			zipFile_out.close();
			long afterTime = System.currentTimeMillis();
			long costTime = (afterTime - beforeTime);
			Logger.logMessage("Compression time" + String.valueOf(costTime));
		}
	}

	public static void saveUniformDelay(List frames, String name, int delay)
			throws IOException {
		ArrayList delays = new ArrayList(frames.size());

		// e.g. 3 frames with delay 100 give the list [100, 100, 100].
		for (int i = 0; i < frames.size(); ++i) {
			delays.add(delay);
		}

		save(new AnimatedJpeg(delays, frames), name);
	}

	public static AnimatedJpeg load(String name) {
		AnimatedJpeg array = null;
		try {
			ZipFile zfile = new ZipFile(name);
			InputStream meta_is = zfile.getInputStream(zfile.getEntry("meta"));
			JSONObject localM = (JSONObject)new JSONTokener(readStream(meta_is)).nextValue();
			int ver = localM.getInt("version");

			// This is a Java assert, so it has effect only when assertions are enabled.
			assert (ver == 1);

			JSONArray fs = localM.getJSONArray("frames");
			// The frame count comes from the meta array; any zip entries beyond it are not read.
			int fc = fs.length();

			int[] ds = new int[fc];
			Bitmap[] fs2 = new Bitmap[fc];

			for (int i = 0; i < fc; ++i) {
				JSONObject frameObj = fs.getJSONObject(i);
				ds[i] = frameObj.getInt("delay");

				InputStream is = zfile.getInputStream(zfile.getEntry(String.valueOf(i + 1) + ".jpg"));
				BitmapDrawable frame = new BitmapDrawable(is);
				Bitmap b = frame.getBitmap();
				fs2[i] = b;
			}
			zfile.close();
			array = new AnimatedJpeg(fc, ds, fs2);
		} catch (Exception localException) {
			// Any exception is logged and load returns null instead of a partly built object.
			Logger.logObject(localException);
		}

		return array;
	}
}
