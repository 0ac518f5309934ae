/*
 * Process-wide static state: storage directories, the frames of the work on show with a per-frame
 * on/off flag, the frame delay and direction, the logged-in user and a few stored settings.
 * loadWork replaces frames and frameFlags together, one true flag per decoded frame, so the two
 * lists stay the same length for the player that reads them by index. loadSettings reads the
 * stored user and preferences, and getDefaultGif decodes a bundled raw resource on first use and
 * keeps it.
 */
package com.lorsatec.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.InputStream;

import org.json.JSONObject;

import com.lorsatec.gif.model.GifItem;
import com.lorsatec.gif.model.UserInfo;
import digu.tech.core.AppEnvironment;
import digu.tech.core.Logger;
import digu.tech.core.ObjectList;
import digu.tech.gif.AnimatedJpeg;
import digu.tech.gif.GifImage;

public class GlobalData {

	public final static String appDir = AppEnvironment
			.getExternalStoragePath() + "/digu/gif/";
	public final static String cacheDir = AppEnvironment
			.getExternalStoragePath() + "/gifwdy/cache/";
	public final static String galleryDir = AppEnvironment
			.getExternalStoragePath() + "/#Gif微电影#/";

	public static boolean initialized = false;

	public static String baseUrl = "";

	public static String currentPath = "";
	public static ObjectList frames = new ObjectList();
	/**
	 * Parallel to frames: entry i is a Boolean telling whether frame i is played, so it must keep
	 * the same length as frames.
	 */
	public static ObjectList frameFlags = new ObjectList();
	/**
	 * Milliseconds between frame steps; loadWork takes it from the first frame's delay.
	 */
	public static int frameDelay = 100;

	public static boolean reversePlay = false;
	public static boolean deleted = false;

 
	public static boolean ready = true;

	public static ObjectList pendingFrames = new ObjectList();
	public static ObjectList pendingFlags = new ObjectList();

	public static ImageView imageView;

	public static boolean remindNoWifi = false;

	public static String sortOrder;

	public static BitmapDrawable cachedCover;

	public static Boolean loginResult;

	public static UserInfo user;

	public static void loadSettings() {
		String channel = AppEnvironment.getMetaData("UMENG_CHANNEL");
		if (channel == null || channel.equals("")) {
			baseUrl = "http://client.shortclips.example/";
		} else {
			baseUrl = "http://client.shortclips.example/";
		}

		loadUser();

		// Both settings fall back to their defaults when the key was never stored.
		remindNoWifi = SharedPrefs.getBoolean("system", "remind_no_wifi",
				true);

		sortOrder = SharedPrefs.getString("system", "works_list", "hottest");
	}
	
	public static GifItem currentWork;
	public static String currentWorkId;
	public static GifItem selectedWork;

	/**
	 * Matching is case-insensitive, so "a.GIF" loads as a GIF. An empty path resets direction and
	 * delay and empties both lists; any other extension only updates currentPath and leaves the
	 * previous frames in place.
	 */
	public static void loadWork(String path) {
		currentPath = path;
		if (path.equals("")) {
			reversePlay = false;
			frameDelay = 100;
			frames.clear();
			frameFlags.clear();
		} else if (path.toLowerCase().endsWith(".gif")) {
			GifImage gif = new GifImage();
			gif.readFile(path);
			reversePlay = false;
			frameDelay = gif.getDelay(0);
			frames.clear();
			frameFlags.clear();
			int n = gif.getFrameCount();
			for (int i = 0; i < n; i++) {
				Bitmap bitmap = gif.getFrame(i);
				frames.add(bitmap);
				frameFlags.add(true);
			}
		} else if (path.toLowerCase().endsWith(".ajp")) {
			AnimatedJpeg ajp = AnimatedJpeg.load(path);
			reversePlay = false;
			frameDelay = ajp.getDelay(0);
			frames.clear();
			frameFlags.clear();
			int n = ajp.getFrameCount();
			for (int i = 0; i < n; i++) {
				Bitmap bitmap = ajp.getFrame(i);
				frames.add(bitmap);
				frameFlags.add(true);
			}
		}
	}

	public static void loadUser() {
		// The user is stored as a JSON string; a parse failure is logged and leaves user
		// unchanged, and an absent key does nothing.
		String s = SharedPrefs.getString("user", "user", null);
		if (s != null) {
			try {
				JSONObject json = new JSONObject(s);
				GlobalData.user = UserInfo.fromJson(json);
			} catch (Exception e) {
				Logger.logException("GlobalData.loadUser", e);
			}
		}
	}

	public static GifImage defaultGif;

	/**
	 * The first call decodes the raw squirrel resource; later calls return the same GifImage.
	 */
	public static GifImage getDefaultGif() {
		if (defaultGif == null) {
			defaultGif = new GifImage();
			Context context = (Context) AppEnvironment.getContext();
			InputStream stream = context.getResources().openRawResource(
					R.drawable.squirrel);
			defaultGif.readStream(stream);
		}
		return defaultGif;
	}
}
