/*
 * Worker-thread job that turns a path into a bitmap. It decodes the locally cached file if there
 * is one, otherwise downloads through ImageCache and decodes again. It stores the result in the
 * loader's memory cache and posts a FileImageDisplayer to the UI thread.
 */
package digu.tech.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lorsatec.gif.ImageCache;

import digu.tech.core.Logger;

/**
 * 负责加入队列的运行
 * 取得图片文件，并载入到内存中(缓存技术)
 * 最后发送线程到界面进行UI的更新(需要借助上下文)
 * 
 */
class FileLoadTask implements Runnable {
	final FileImageLoader loader;
	FileImageRequest request;

	/**
	 * 构造函数
	 * @param paramImageLoader
	 * @param paramServiceRequest
	 */
	FileLoadTask(FileImageLoader paramImageLoader, FileImageRequest paramServiceRequest) {
		this.loader = paramImageLoader;
		this.request = paramServiceRequest;
	}

	/**
	 * 线程的执行方法
	 */
	public void run() {
		// Skips all work if the view was rebound to another path while this job waited in the
		// queue.
		if (this.loader.isStale(this.request)) {
			return;
		}
		String str2 = this.request.path;
		String str1 = ImageCache.cachePath(str2);
		BitmapDrawable localBitmapDrawable = null;// 初始化位图引用
		boolean bln = false;// 是否已从缓存文件取得图片的标志
		if (ImageCache.isCached(str2)) {
			// 判断缓存文件是否已存在
			Logger.logMessage("图片文件已存在：" + str2);
			try {
				localBitmapDrawable = new BitmapDrawable(str1);
				if (localBitmapDrawable.getBitmap() != null) {
					bln = true;
				} else {
					Logger.logMessage("图片文件不完整：" + str2);
					bln = false;
				}
			} catch (Exception localException1) {
				Logger.logMessage("图片文件不完整：" + str2);
				bln = false;
			}
		}

		// Reached when there was no cached file or it did not decode; a failed download ends the
		// job and leaves the placeholder showing.
		if (!bln) {
			if (!ImageCache.download(str2)) {
				return;
			}
			localBitmapDrawable = new BitmapDrawable(str1);
		}

		Bitmap localObject = localBitmapDrawable.getBitmap();
		if (localObject != null) {
			this.loader.memoryCache.put(
					String.valueOf(this.request.path), localObject);
			// Checked again because the download and decode may take long; runOnUiThread needs the
			// view's context to be an Activity, or the cast throws.
			if (!this.loader.isStale(this.request)) {
				FileImageDisplayer localImageDisplayer = new FileImageDisplayer(
						this.loader, localObject, this.request);
				((Activity) this.request.view.getContext())
						.runOnUiThread(localImageDisplayer);
			}
		}
	}
}
