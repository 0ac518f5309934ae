/*
 * Event holding a URL plus either a text or a byte array result. Whichever constructor is used
 * leaves the other result field null.
 */
package digu.tech.http;

import java.net.URL;

import digu.tech.core.Event;

public class CompleteEvent extends Event {
    private byte[] data = null;
    private String text = null;
    private URL url = null;
    public CompleteEvent(URL url, String text)
    {
        this.url = url;
        this.text = text;

    }

    public CompleteEvent(URL url, byte[] data)
    {
        this.url = url;
        this.data = data;
    }
}
