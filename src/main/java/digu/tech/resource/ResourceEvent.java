/*
 * Event carrying the URL of a resource.
 */
package digu.tech.resource;

import digu.tech.core.Event;

public class ResourceEvent extends Event
{
	public String url;
}
