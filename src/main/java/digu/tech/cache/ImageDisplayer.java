/*
 * Runs on the UI thread and sets the bitmap on the request's view, unless the bitmap is null or
 * the view now wants another path.
 */
package digu.tech.cache;

import android.graphics.Bitmap;

class ImageDisplayer implements Runnable {
	final ImageLoader loader;
	Bitmap bitmap;
	ImageRequest request;

	public ImageDisplayer(ImageLoader loader, Bitmap bitmap,
			ImageRequest paramServiceRequest) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.request = paramServiceRequest;
	}

	public void run() {
		if (!this.loader.isStale(this.request) && (this.bitmap != null))
			this.request.view.setImageBitmap(this.bitmap);
	}
}
