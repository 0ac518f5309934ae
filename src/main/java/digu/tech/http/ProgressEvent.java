/*
 * Event exposing public loaded and total counts, set by its constructor and readable directly.
 */
package digu.tech.http;

import digu.tech.core.Event;

public class ProgressEvent extends Event {
    public int loaded;
    public int total;
    public ProgressEvent(int loaded, int total)
    {
        this.loaded = loaded;
        this.total = total;
    }
}
