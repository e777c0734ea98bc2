package app.map.model;

/**
 * Distance and price are ints, so fractional values can't be held.
 */
public class TripSummary {
    public String origin;
    public String destination;
    public String status;
    public String code;
    public int distance;
    public int price;
}
