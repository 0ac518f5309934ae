/*
 * Maps a URL to a file path under the cache directory, which is created when the class first
 * loads, and downloads into that path or checks whether it already exists. All three public
 * methods go through cachePath, so a URL maps to the same file each time.
 */
package com.lorsatec.gif;

import java.io.File;
import java.net.URLEncoder;

import digu.tech.file.FileUtils;
import digu.tech.http.HttpRequester;

public class ImageCache {
	static {
		File dir = new File(GlobalData.cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static boolean isCached(String url) {
		return FileUtils.fileExists(cachePath(url));
	}

	public static boolean downloadWithLoader(String url, HttpRequester loader) {
		String filename = cachePath(url);
		if(loader==null) {
			loader = new HttpRequester();
		}
		return loader.downloadFile(url, filename);
	}

	public static boolean download(String url) {
		return downloadWithLoader(url, null);
	}

	public static String cachePath(String url) {
		String s = "";
		try {
			int pos = url.lastIndexOf(".");
			String ext = url.substring(pos);
			url = url.substring(0, pos);
			url = URLEncoder.encode(url, "utf-8") + ext;
			s = GlobalData.cacheDir + url;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
