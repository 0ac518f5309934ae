/*
 * Subclass of Event that adds no state, so only its type sets it apart.
 */
package digu.tech.http;

import digu.tech.core.Event;

public class CancelEvent extends Event {

}
