/*
 * Carries one thumbnail job: the owning loader, the id used as tag and cache key, the path, and
 * the view to fill.
 */
package digu.tech.cache;

import android.widget.ImageView;

/**
* Map<ImageView, Long> ImageView:图片显示位置  Long:图片id
 *图片加载服务上下文关联请求参数
 *这样利于异步加载资源时取消某些应用界面元素的重新载入
*/
class ThumbnailRequest {
  final ThumbnailLoader owner;
  public long thumbId;
  public String path;
  public ImageView view;

  public ThumbnailRequest(ThumbnailLoader paramImageLoader,long thumbId,String picpath,ImageView picview)
  {
	  this.owner=paramImageLoader;
	  this.thumbId=thumbId;
	  this.path=picpath;
	  this.view=picview;
  }
}
