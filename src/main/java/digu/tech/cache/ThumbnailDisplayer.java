/*
 * Runs on the UI thread and sets the thumbnail on the request's view, unless the bitmap is null or
 * the view's tag now holds another id.
 */
package digu.tech.cache;

import android.graphics.Bitmap;

class ThumbnailDisplayer implements Runnable {
	final ThumbnailLoader loader;
	Bitmap bitmap;
	ThumbnailRequest request;

	public ThumbnailDisplayer(ThumbnailLoader paramImageLoader, Bitmap paramBitmap,
			ThumbnailRequest paramServiceRequest) {
		this.loader = paramImageLoader;
		this.bitmap = paramBitmap;
		this.request = paramServiceRequest;
	}

	public void run() {
		if (!this.loader.isStale(this.request) && (this.bitmap != null))
			this.request.view.setImageBitmap(this.bitmap);
	}
}
