/*
 * Carries one load job: the owning loader, an id, the file path that the view is tagged with, and
 * the view to fill.
 */
package digu.tech.cache;

import android.widget.ImageView;

/**
* Map<ImageView, String> ImageView:图片显示位置  String:File抽象路径
 *图片加载服务上下文关联请求参数
 *这样利于异步加载资源时取消某些应用界面元素的重新载入
*/
class ImageRequest {
  final ImageLoader owner;
  public long thumbId;
  public String path;
  public ImageView view;

  public ImageRequest(ImageLoader paramImageLoader,long thumbId,String picpath,ImageView picview)
  {
	  this.owner=paramImageLoader;
	  this.thumbId=thumbId;
	  this.path=picpath;
	  this.view=picview;
  }

}
