package app.map.model;

import java.util.Date;

/**
 * Pairs a date with a count and that day's earning. Both default to zero.
 */
public class DateCount {
    public Date date;
    public int count;
    public int earning;
}
