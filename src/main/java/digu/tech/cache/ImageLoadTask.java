/*
 * Pool-thread job for ImageLoader. It decodes the request's file, caches the bitmap under its path
 * and posts an ImageDisplayer to the UI thread. A stale request is skipped before decoding.
 */
package digu.tech.cache;

import android.app.Activity;
import android.graphics.Bitmap;

class ImageLoadTask implements Runnable {
  final ImageLoader	loader;
  ImageRequest request;
  ImageLoadTask(ImageLoader paramImageLoader,ImageRequest paramServiceRequest)
  {
    this.loader=paramImageLoader;
    this.request=paramServiceRequest;
  }

  public void run(){
  
    if (!this.loader.isStale(this.request))
    {
      Bitmap bitmap = this.loader.decodeBitmap(this.request.thumbId, this.request.path);
        if (bitmap != null)
        {
        this.loader.memoryCache.put(this.request.path, bitmap);
        
        // Rechecked after decoding, since the view may have been rebound meanwhile; the view's
        // context must be an Activity.
        if (!this.loader.isStale(this.request))
        {
           ImageDisplayer imageDisplayer = new ImageDisplayer(this.loader, bitmap, this.request);
           ((Activity)this.request.view.getContext()).runOnUiThread(imageDisplayer);
        }
      }
    }
  }
}
