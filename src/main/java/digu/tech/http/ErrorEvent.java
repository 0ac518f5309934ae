/*
 * Event holding a message string and an Exception, both set once by its only constructor.
 */
package digu.tech.http;

import digu.tech.core.Event;

public class ErrorEvent extends Event {
    private Exception error = null;
    private String message = null;

    public ErrorEvent(String message, Exception error)
    {
        this.message = message;
        this.error = error;
    }

}
