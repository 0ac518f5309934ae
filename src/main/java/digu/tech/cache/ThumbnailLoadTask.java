/*
 * Pool-thread job for ThumbnailLoader. It fetches the thumbnail for the request's id, caches it
 * and posts a ThumbnailDisplayer to the UI thread. Staleness is checked both before and after the
 * fetch.
 */
package digu.tech.cache;

import android.app.Activity;
import android.graphics.Bitmap;

class ThumbnailLoadTask implements Runnable {
  final ThumbnailLoader	loader;
  ThumbnailRequest request;
  ThumbnailLoadTask(ThumbnailLoader paramImageLoader,ThumbnailRequest paramServiceRequest)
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
        // Keyed by the id as text, e.g. id 42 becomes "42", which is the same key
        // ThumbnailLoader.display looks up.
        this.loader.memoryCache.put(String.valueOf(this.request.thumbId), bitmap);
        
        if (!this.loader.isStale(this.request))
        {
           ThumbnailDisplayer imageDisplayer = new ThumbnailDisplayer(this.loader, bitmap, this.request);
           ((Activity)this.request.view.getContext()).runOnUiThread(imageDisplayer);
        }
      }
    }
  }
}
