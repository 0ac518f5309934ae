package digu.tech.http;

import digu.tech.core.Event;

public class ProgressEvent extends Event {
}
