/*
 * Loads images into ImageViews off the UI thread, by file path. display tags the view with its
 * path, then either uses a memory-cache hit at once or shows the placeholder and queues a
 * FileLoadTask on a four-thread pool. The task and FileImageDisplayer both call isStale, so
 * results for views rebound to another path are dropped.
 */
package digu.tech.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件加载器
 * 
 */
public class FileImageLoader {
	private Context context;
	MemoryCache memoryCache = new MemoryCache();

	final Bitmap placeholder;
	/**
	 * Weak keys let an entry go once its view is collected; the synchronized wrapper is needed
	 * because pool threads read it while the UI thread writes.
	 */
	private Map viewTags = Collections.synchronizedMap(new WeakHashMap());
	ExecutorService executor;

	public FileImageLoader(Context paramContext, Bitmap placeholder) {
		executor = Executors.newFixedThreadPool(4);
		this.placeholder = placeholder;
		this.context = paramContext;
	}

	private void submitLoad(String path, ImageView view) {
		FileImageRequest request = new FileImageRequest(this, path, view);
		executor.submit(new FileLoadTask(this, request));
	}

	/**
	 * 显示图片，缓存中没有时先显示占位图并异步加载
	 * @param path
	 * @param view
	 */
	public void display(String path, ImageView view) {
		// Tagging comes first, so any earlier request for this view is already stale when the new
		// one is queued.
		this.viewTags.put(view, path);
		Bitmap bitmap = this.memoryCache.get(path);
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else {
			submitLoad(path, view);
			view.setImageBitmap(placeholder);
		}
	}

	boolean isStale(FileImageRequest paramServiceRequest) {
		String localObject = (String) this.viewTags.get(paramServiceRequest.view);
		if ((localObject == null)|| (!localObject.equals(paramServiceRequest.path)))
			return true;
		return false;
	}
}
