package app.map.model;

import java.util.Date;

/**
 * Plain holder. msgType 0 is the driver's own message, 1 the system user's; isSent starts false and
 * date stays null until set.
 */
public class Message {
    public String text;
    public int msgType;
    public String sender;
    public Date date;
    public boolean isSent;
}
