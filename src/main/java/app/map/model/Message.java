package app.map.model;

import java.util.Date;

/**
 * Plain holder. isRead starts false and date stays null until set.
 */
public class Message {
    public String text;
    public int type;
    public String code;
    public Date date;
    public boolean isRead;
}
