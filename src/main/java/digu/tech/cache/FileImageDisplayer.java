/*
 * Runs on the UI thread to put a loaded bitmap into the request's view, but only if the bitmap is
 * non-null and the view still wants that same path.
 */
package digu.tech.cache;

import android.graphics.Bitmap;

class FileImageDisplayer implements Runnable {
	final FileImageLoader loader;
	Bitmap bitmap;
	FileImageRequest request;

	public FileImageDisplayer(FileImageLoader loader, Bitmap bitmap,FileImageRequest paramServiceRequest) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.request = paramServiceRequest;
	}

	public void run() {
		if (!this.loader.isStale(this.request) && (this.bitmap != null))
			this.request.view.setImageBitmap(this.bitmap);
	}
}
