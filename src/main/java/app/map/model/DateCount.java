package app.map.model;

import java.util.Date;

/**
 * Pairs a date with a count. The count defaults to zero.
 */
public class DateCount {
    public Date date;
    public int count;
}
