/*
 * An event that carries a resource path and the ResourceManager that posted it.
 */
package digu.resource.loader;

import digu.tech.core.Event;

class KeyMessage extends Event {
	final ResourceManager owner;
	String key;
	
	public KeyMessage(ResourceManager owner, String key) {
		this.owner = owner;
		this.key = key;
	}
}
