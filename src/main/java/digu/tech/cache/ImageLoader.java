/*
 * Decodes local .gif and .ajp files into ImageViews, keyed by file path. display frames the view
 * and tags it with its path. It then uses the memory cache, or shows the placeholder while an
 * ImageLoadTask on a four-thread pool calls decodeBitmap. isStale lets tasks drop results for
 * views that were rebound to another path.
 */
package digu.tech.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import digu.tech.gif.AnimatedJpeg;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private Context context;
	MemoryCache memoryCache = new MemoryCache();

	final Bitmap placeholder;
	private Map viewTags = Collections.synchronizedMap(new WeakHashMap());
	ExecutorService executor;

	public ImageLoader(Context paramContext, Bitmap placeholder) {
		executor = Executors.newFixedThreadPool(4);
		this.placeholder = placeholder;
		this.context = paramContext;
	}

	private void submitLoad(long id, String path,
			ImageView view) {
		ImageRequest request = new ImageRequest(this, id,
				path, view);
		executor.submit(new ImageLoadTask(this, request));
	}

	Bitmap decodeBitmap(long paramLong, String paramString) {
		Bitmap localBitmap;
		// The extension test ignores case, so "A.GIF" matches. Any other extension yields null,
		// and the placeholder stays in the view.
		if (paramString.toLowerCase().endsWith(".gif")) {
			localBitmap = new BitmapDrawable(paramString).getBitmap();
		} else if (paramString.toLowerCase().endsWith(".ajp")) {
			localBitmap = AnimatedJpeg.loadFirstFrame(paramString);
		} else {
			localBitmap = null;
		}
		return localBitmap;
	}
	
	public void clearViewTags()
	{
		// With no tags left, every queued or running request is stale, so none of them paints a
		// view.
		this.viewTags.clear();
	}

	public void display(long id, String path,
			ImageView view) {
		// 0x40000000 is black at alpha 0x40 out of 0xFF. Together with one pixel of padding it
		// shows as a thin border around the image.
		view.setBackgroundColor(0x40000000);
		view.setPadding(1, 1, 1, 1);
		this.viewTags.put(view, path);
		Bitmap bitmap = this.memoryCache.get(path);
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else {
			submitLoad(id, path, view);
			view.setImageBitmap(placeholder);
		}
	}

	boolean isStale(ImageRequest paramServiceRequest) {
		String localObject = (String) this.viewTags
				.get(paramServiceRequest.view);
		if ((localObject == null)
				|| (!localObject.equals(paramServiceRequest.path)))
			return true;
		return false;
	}
}
