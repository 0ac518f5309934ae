/*
 * Loads a resource synchronously into data, choosing the source by path prefix. image/ and other
 * relative paths are read as bytes, page/detail/include/config paths as text, photo: paths from
 * the small-photo directory, and http URLs from the cache directory. A file under the external
 * resource directory takes precedence over the bundled asset copy. The constructor loads at once
 * for http paths or when preload is false; otherwise load must be called. onEvent forwards only
 * ErrorEvent, to the load dispatcher's listeners, and ignores other event types.
 */
package digu.tech.resource;

import digu.tech.core.AppEnvironment;
import digu.tech.core.Event;
import digu.tech.core.EventDispatcher;
import digu.tech.core.EventListener;
import digu.tech.file.FileStore;
import digu.tech.http.CancelEvent;
import digu.tech.http.CompleteEvent;
import digu.tech.http.ErrorEvent;
import digu.tech.http.PageEvent;
import digu.tech.http.ProgressEvent;
import digu.tech.task.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResourceLoader implements EventListener
{
	String path;
	Object data;
	Object tempData;
	private int loadState=1;
	
	EventDispatcher loadDispatcher=new EventDispatcher(this);
	EventDispatcher dataDispatcher;
	EventDispatcher readyDispatcher;
	boolean preload;
	
	static String baseUrl="";
	
    /**
     * Shared worker pools for all loaders: two concurrent image tasks, two page tasks and one I/O
     * task.
     */
    static TaskScheduler imageScheduler=new TaskScheduler(2);
    static TaskScheduler pageScheduler=new TaskScheduler(2);
	static TaskScheduler ioScheduler=new TaskScheduler(1);

	/**
	 * Directories under external storage, fixed when the class loads; e.g. "image/a.png" resolves
	 * to resourceDir + "image/a.png".
	 */
	public final static String resourceDir=AppEnvironment.getExternalStoragePath()+"/digu/res/";
	public final static String cacheDir=AppEnvironment.getExternalStoragePath()+"/digu/cache/";
	public final static String photoSmallDir=AppEnvironment.getExternalStoragePath()+"/digu/photo/small/";
	
	public ResourceLoader(String path,boolean preload)
	{
		this.path=path;
		this.dataDispatcher=new EventDispatcher(this);
		this.readyDispatcher=new EventDispatcher(this);
		this.preload=preload;
		// http paths load even when preload is true; that load only reads the cache file.
		if(path.startsWith("http")||preload==false)
		{
			load();
		}
	}
	public EventDispatcher getLoadDispatcher()
	{
		return this.loadDispatcher;
	}
	@Override
	public void onEvent(Object sender, Event e)
	{
		if(e instanceof CompleteEvent)
		{
		}
		else if(e instanceof ErrorEvent)
		{
			loadDispatcher.postEvent(e);
		}
		else if(e instanceof PageEvent)
		{
		}
		else if(e instanceof ProgressEvent)
		{
		}
		else if(e instanceof CancelEvent)
		{
		}
	}
	public EventDispatcher getReadyDispatcher()
	{
		return this.readyDispatcher;
	}
	public Object getTempData()
	{
		return tempData;
	}
	public EventDispatcher getDataDispatcher()
	{
		return this.dataDispatcher;
	}
	public String getPath()
	{
		return path;
	}
	public Object getData()
	{
		return data;
	}
	public boolean hasData()
	{
		return data!=null;
	}
	public void load()
	{
		if(path.startsWith("image/"))
		{
			String path3=resourceDir+path;
			FileStore file3=new FileStore(path3);
			if(file3.exists())
			{
				data=file3.readBytes();
			}
			else
			{	
				// fall back to the bundled asset copy
				FileStore file4=new FileStore("digu/res/0_0_0_0/"+path);
				data=file4.readAssetBytes();
			}
		}
		else if(path.startsWith("photo:"))
		{
			// Strips the 6-character "photo:" prefix, so "photo:a.jpg" reads photoSmallDir +
			// "a.jpg"; this branch has no asset fallback.
			String ss=path.substring(6);
			String path3=photoSmallDir+ss;
			FileStore file3=new FileStore(path3);
			data=file3.readBytes();
		}
		else if(path.startsWith("http"))
		{
			String path3=buildFilePath();
			FileStore file3=new FileStore(path3);
			// Only a cached copy is read and nothing is downloaded, so an uncached URL leaves data
			// unchanged, which is null on the first load.
			if(file3.exists())
			{
				data=file3.readBytes();
			}
		}
		else if(path.startsWith("page/")||path.startsWith("detail/")||path.startsWith("include/")||path.startsWith("config/"))
		{
			String path3=resourceDir+path;
			FileStore file3=new FileStore(path3);
			if(file3.exists())
			{
				data=file3.readText();
			}
			else
			{	
				FileStore file4=new FileStore("digu/res/0_0_0_0/"+path);
				data=file4.readAssetText();
			}
		}
		else
		{
			String path3=path;
			// Absolute paths already under external storage are used as they are and others go
			// under resourceDir, while the asset fallback always uses the original path.
			if(!path.startsWith(AppEnvironment.getExternalStoragePath()))
			{
				path3=resourceDir+path;
			}
			FileStore file3=new FileStore(path3);
			if(file3.exists())
			{
				data=file3.readBytes();
			}
			else
			{	
				FileStore file4=new FileStore("digu/res/0_0_0_0/"+path);
				data=file4.readAssetBytes();
			}
		}
	}
	public void clearTempData()
	{
		this.tempData=null;
	}
	public String buildFilePath()
	{
		String path2=path;
		String path3=path;
		if(path.startsWith("http"))
		{
			try
			{
				path2=URLEncoder.encode(path, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			path3=cacheDir+path2;
		}
		else
		{
			// Non-http paths map under resourceDir unchanged.
			path3=resourceDir+path2;
		}
		return path3;
	}
}
