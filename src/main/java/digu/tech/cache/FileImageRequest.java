/*
 * Carries one load job: the owning loader, the file path wanted and the view to fill, which is
 * compared against the view's current tag.
 */
package digu.tech.cache;

import android.widget.ImageView;

/**
 * url加载上下文，记录要加载的图片地址和显示它的ImageView
 * 
 * 这样利于异步加载资源时取消某些应用界面元素的重新载入
 */
class FileImageRequest {
	final FileImageLoader owner;
	public String path;
	public ImageView view;

	public FileImageRequest(FileImageLoader paramImageLoader,String picpath,ImageView picview) {
		this.owner = paramImageLoader;
		this.path = picpath;
		this.view = picview;
	}

}
