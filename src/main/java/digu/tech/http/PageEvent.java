package digu.tech.http;

import java.net.URL;

import digu.tech.core.Event;

public class PageEvent extends Event {

    private int size = 0;
    private String label = "";
    private URL url = null;
    public PageEvent(URL url, int size, String label)
    {
        this.url = url;
        this.size = size;
        this.label = label;
    }
}
