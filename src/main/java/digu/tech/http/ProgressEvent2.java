package digu.tech.http;

import digu.tech.core.Event;

public class ProgressEvent2 extends Event {
    public int start;
    public int end;
    public ProgressEvent2(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
}
