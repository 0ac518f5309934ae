/*
 * Event recording a URL with a response code and response message. The single constructor always
 * replaces the field defaults of 0 and an empty string.
 */
package digu.tech.http;

import java.net.URL;

import digu.tech.core.Event;

public class PageEvent extends Event {

    private int responseCode = 0;
    private String responseMessage = "";
    private URL url = null;
    public PageEvent(URL url, int responseCode, String responseMessage)
    {
        this.url = url;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }
}
