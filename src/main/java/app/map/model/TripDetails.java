package app.map.model;

import java.util.ArrayList;

/**
 * points keeps marker order and stays null until a list is assigned.
 */
public class TripDetails {
    public int id;
    public boolean isFinished;
    public boolean isActive;
    public int rating;
    public String note;
    public boolean isPaid;
    public int status;
    public ArrayList<MapMarker> points;
}
