package digu.tech.core;

/**
 * 消息对象
 *
 */
public class Event
{
}
