/*
 * A scheduled task that saves a loaded resource's pending bytes to its cache file. It then posts a
 * KeyMessage with the resource path on the loader's data dispatcher, so the manager can clear that
 * path.
 */
package digu.resource.loader;

import digu.tech.core.EventListener;
import digu.tech.resource.ResourceLoader;
import digu.tech.task.Task;

class FetchTask extends Task {
	final ResourceManager owner;
	ResourceLoader resource;
	String key;

	public FetchTask(ResourceManager owner, ResourceLoader res_, EventListener l, String key_)
	{
		super(l);
	    this.owner = owner;
	    this.resource = res_;
	    this.key = key_;
	}

	@Override
	public boolean execute() {
		
		ResourceManager.getInstance().writeCache(resource);
		resource.getDataDispatcher().postEvent(new KeyMessage(owner, resource.getPath()));

		return true;
	}
}
