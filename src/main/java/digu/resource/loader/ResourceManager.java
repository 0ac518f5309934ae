/*
 * A process-wide loader cache and event hub. load returns a cached or new ResourceLoader and
 * subscribes to its events. A ResourceEvent queues a FetchTask on the one shared scheduler, which
 * writes the bytes to disk and sends back a KeyMessage. dispatch then drops that path from the
 * per-prefix tables that isHandled consults.
 */
package digu.resource.loader;

import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.core.Logger;
import digu.tech.core.ObjectMap;
import digu.tech.file.FileStore;
import digu.tech.http.ErrorEvent;
import digu.tech.resource.ResourceEvent;
import digu.tech.resource.ResourceLoader;
import digu.tech.task.TaskScheduler;

public class ResourceManager implements EventListener {
	
	static ResourceManager instance;
	static TaskScheduler executor = new TaskScheduler(1);
	
	ObjectMap itemCache = new ObjectMap();
	ObjectMap dispatchers = new ObjectMap();
	
	public static ResourceManager getInstance(){
		if (instance == null) {			
			instance = new ResourceManager();
		}
		return instance;
	}

	public ResourceLoader load(String path) {
		ResourceLoader resource = null;
		try{
			resource = (ResourceLoader)itemCache.get(path);
			if(resource == null){
				resource = new ResourceLoader(path, isHandled(path));
				// Data and ready events are needed only while the loader has no data yet; load
				// events are always watched.
				if (resource.hasData() == false) {
					resource.getDataDispatcher().addListener(this);
					resource.getReadyDispatcher().addListener(this);					
				}
				resource.getLoadDispatcher().addListener(this);	
				// Paths starting with http: are not cached, so each load of such a path builds a
				// new loader.
				if(path.startsWith("http:") == false) itemCache.put(path, resource);
			}
		}
		catch(Exception e)
		{
			Logger.logException(path, e);
		}
		return resource;
	}
	
	@Override
	public void onEvent(Object sender, Event e) {
		if (e instanceof ResourceEvent) {
			FetchTask task = new FetchTask(this, (ResourceLoader)sender, this, "");
			executor.submit(task);
		}
		else if (e instanceof KeyMessage) {
			dispatch(((KeyMessage)e).key);
		}
		else if (e instanceof ErrorEvent) {
			
		}
	}
	
	public boolean isHandled(String url){
		if(url != null){
			// Example: img/a.png gives the key img; a url without a slash never matches.
			int index = url.indexOf('/');
			String key = null;
			if(index >= 0){
				key = url.substring(0, index);
			}
			if(key != null){
				ObjectMap table = (ObjectMap)dispatchers.get(key);
				if(table != null && table.containsKey(url)) return true;
			}
		}
		return false;
	}
	
	public void dispatch(String url){
		if(url != null){
			int index = url.indexOf("/");
			String key = null;
			if(index >= 0){
				key = url.substring(0, index);				
			}
			if(key != null){
				ObjectMap table = (ObjectMap)dispatchers.get(key);
				if(table != null){
					// Removing the url makes later isHandled calls for it return false.
					table.remove(url);
				}
			}
		}
	}

	public void writeCache(ResourceLoader resource) {
		// Nothing is written when there are no pending bytes; after writing, the pending copy is
		// cleared.
		if(resource.getTempData() != null){
			FileStore file = new FileStore(resource.buildFilePath());
			file.writeBytes((byte[])resource.getTempData());
			resource.clearTempData();
		}
	}
}
