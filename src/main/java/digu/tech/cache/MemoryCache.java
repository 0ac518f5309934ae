package digu.tech.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Holds values through SoftReferences, so get can return null for a key that is still present once
 * the collector has reclaimed the bitmap. The loaders' pool threads and the UI thread share one
 * cache, so every method holds its lock.
 */
public class MemoryCache {
  private HashMap<String,SoftReference<Bitmap>> cache=new HashMap<String,SoftReference<Bitmap>>();
  
  private final int maxSize;
  
  /**
   * 缓存超过50张图时清空
   */
  public MemoryCache()
  {
    maxSize=50;
  }
  /**
   * 从缓存中得到图像
   * @param paramString
   * @return
   */
  public synchronized Bitmap get(String paramString)
  {
    if (!this.cache.containsKey(paramString)) return null;
    return cache.get(paramString).get();
  }
  /**
   * 清空缓存
   */
  public synchronized void clear()
  {
    cache.clear();
  }
  /**
   * 将Bitmap图片和对应的键装入缓存
   * @param paramString 键
   * @param paramBitmap 图片
   */
  public synchronized void put(String paramString,Bitmap paramBitmap)
  {
    // The whole cache is emptied instead of evicting single entries, so it holds at most 51
    // entries: a put at 51 clears, then adds one.
    if (cache.size()>maxSize) clear();
    cache.put(paramString,new SoftReference<Bitmap>(paramBitmap));
  }
}
