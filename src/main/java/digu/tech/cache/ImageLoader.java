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

/**
 * Loads images from .gif or .ajp paths on a pool of 4 threads, shows a placeholder until the
 * decode finishes, and keeps decoded bitmaps in a MemoryCache keyed by path.
 */
public class ImageLoader {
	private Context context;
	MemoryCache memoryCache = new MemoryCache();

	final Bitmap placeholder;
	/**
	 * Maps each ImageView to the path it should show now. Weak keys let discarded views drop out,
	 * and the synchronized wrapper is needed because pool threads read it while the UI thread
	 * writes.
	 */
	private Map viewTags = Collections.synchronizedMap(new WeakHashMap());
	ExecutorService executor;

	public ImageLoader(Context paramContext, Bitmap placeholder) {
		executor = Executors.newFixedThreadPool(4);
		this.placeholder = placeholder;
		this.context = paramContext;
	}

	private void submitLoad(long paramLong, String paramString,
			ImageView camera) {
		ImageRequest localServiceRequest = new ImageRequest(this, paramLong,
				paramString, camera);
		executor.submit(new ImageLoadTask(this, localServiceRequest));
	}

	/**
	 * Returns null for any path not ending in .gif or .ajp, whatever the case. The id is not used
	 * here.
	 */
	Bitmap decodeBitmap(long paramLong, String paramString) {
		Bitmap localBitmap;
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
		this.viewTags.clear();
	}

	public void display(long paramLong, String paramString,
			ImageView camera) {
		camera.setBackgroundColor(0x40000000);
		camera.setPadding(1, 1, 1, 1);
		// Recording the path before the cache lookup means any earlier load still running for this
		// view sees itself as stale and will not overwrite it.
		this.viewTags.put(camera, paramString);
		Bitmap localObject = this.memoryCache.get(paramString);
		if (localObject != null)
			camera.setImageBitmap(localObject);
		else {
			submitLoad(paramLong, paramString, camera);
			camera.setImageBitmap(placeholder);
		}
	}

	/**
	 * A request is stale once its view has been given a different path or has lost its entry (for
	 * example after clearViewTags).
	 */
	boolean isStale(ImageRequest paramServiceRequest) {
		String localObject = (String) this.viewTags
				.get(paramServiceRequest.view);
		if ((localObject == null)
				|| (!localObject.equals(paramServiceRequest.path)))
			return true;
		return false;
	}
}
