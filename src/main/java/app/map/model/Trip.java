package app.map.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One trip as the lists, the offer pager and the push handler see it. Passed between screens as a
 * Serializable extra under "tripCode".
 */
public class Trip implements Serializable {
    public int tripCode;
    public int price;
    public String amountDescription = "";
    public String description = "";
    public String tripTypeName = "";
    /** Comma separated tag names; empty when the trip has none. */
    public String tags = "";
    public String guestName = "";
    public String callTime = "";
    public Date dateTime;
    public boolean isCall;
    public Place origin;
    /** Destinations in route order; the last one is the final destination. */
    public ArrayList<Place> destinations = new ArrayList<>();
    public String status = "";
    public String startTime = "";
    public String finishTime = "";
    /** Stop time in minutes. */
    public int stopTime;
    /** Distance in whole kilometres. */
    public int distance;

    public void addDestination(Place place) {
        destinations.add(place);
    }
}
