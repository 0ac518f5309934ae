/*
 * Shows MediaStore image thumbnails in ImageViews, keyed by image id rather than path. display
 * frames the view and tags it with the id. It then uses a cached bitmap, or shows the placeholder
 * and queues a ThumbnailLoadTask on a four-thread pool. The task calls decodeBitmap to fetch the
 * thumbnail, then uses isStale to skip views whose tag has moved to another id. Unlike the other
 * loaders, the stored context is used here, for thumbnail lookups.
 */
package digu.tech.cache;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lorsatec.gif.CameraUtils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载服务
 */
public class ThumbnailLoader {
	private Context context;
	MemoryCache memoryCache = new MemoryCache();

	final Bitmap placeholder;
	/**
	 * Maps each view to the Long id it should show. It uses weak keys and a synchronized wrapper
	 * because pool threads read it while the UI thread writes.
	 */
	private Map viewTags = Collections.synchronizedMap(new WeakHashMap());
	ExecutorService executor;

	/**
	 * 构造函数
	 * 
	 * @param paramContext
	 *            Context 上下文
	 * @param placeholder
	 *            Bitmap 加载完成前显示的位图
	 */
	public ThumbnailLoader(Context paramContext, Bitmap placeholder) {
		executor = Executors.newFixedThreadPool(4);// 一个ExecutorService
													// 有固定数量的线程池,并发线程为4
		this.placeholder = placeholder;
		this.context = paramContext;
	}

	/**
	 * 新建一个ThumbnailRequest，并交给ThumbnailLoadTask异步加载
	 * 
	 * @param id
	 *            long 图片id
	 * @param path
	 *            String 图片地址
	 * @param view
	 *            ImageView 显示图片的图片显示
	 */
	private void submitLoad(long id, String path,ImageView view) {
		ThumbnailRequest request = new ThumbnailRequest(this, id, path, view);
		executor.submit(new ThumbnailLoadTask(this, request));
	}

	/**
	 * 按图片id取得缩略图位图
	 * 
	 * @param id
	 *            long 图片id
	 * @param path
	 *            String 图片地址
	 * @return Bitmap 位图
	 */
	Bitmap decodeBitmap(long id, String path) {
		Bitmap localBitmap = null;
		// 新建一个Bitmap 类，初始化为null

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			localBitmap = CameraUtils.getThumbnail(this.context, id,
					MediaStore.Images.Thumbnails.MICRO_KIND);
		} else {
			Cursor miniCursor = MediaStore.Images.Thumbnails
					.queryMiniThumbnail(this.context.getContentResolver(), id,
							MediaStore.Images.Thumbnails.MINI_KIND, new String[] { MediaStore.MediaColumns.DATA });
			// 图片ID在数据库中查询
			// 用MediaStore产生的id和对应的原有文件的路径一起，自动存到一个数据库
			if ((miniCursor != null) && (miniCursor.getCount() > 0)) {
				// 找到对应的图片文件路径
				miniCursor.moveToFirst();// 移到游标的头
				String str = miniCursor.getString(0);
				localBitmap = new BitmapDrawable(str).getBitmap();// 取得本地图片的Bitmap
			}
			// 查不到时改用另一种缩略图类型再查一次
			else {
				Cursor microCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
						this.context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND,
						new String[] { MediaStore.MediaColumns.DATA });
				if ((microCursor != null)
						&& (microCursor.getCount() > 0)) {
					microCursor.moveToFirst();
					String str = microCursor.getString(0);
					localBitmap = new BitmapDrawable(str).getBitmap();
				}
				if (microCursor != null)
					microCursor.close();
			}
			// Closed only after the fallback branch, which closes its own cursor.
			if (miniCursor != null)
				miniCursor.close();
		}
		return localBitmap;
	}
	/**
	 * 显示图片
	 * @param id
	 * @param path
	 * @param view
	 */
	public void display(long id, String path,ImageView view) {
		view.setBackgroundColor(0x40000000);
		view.setPadding(1, 1, 1, 1);
		// The tag is the boxed id, not the path, so the stale check and the cache key both follow
		// the id.
		viewTags.put(view, id);
		Bitmap bitmap = memoryCache.get(String.valueOf(id));
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else {
			submitLoad(id, path, view);
			view.setImageBitmap(placeholder);
		}
	}

	boolean isStale(ThumbnailRequest paramServiceRequest) {
		Long localObject = (Long) viewTags.get(paramServiceRequest.view);
		// The Long tag is unboxed for this compare, so ids match by value.
		if ((localObject == null)|| (localObject != paramServiceRequest.thumbId))
			return true;
		return false;
	}
}
