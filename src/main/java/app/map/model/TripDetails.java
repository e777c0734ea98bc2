package app.map.model;

import java.util.ArrayList;

/**
 * The driver's status from check-status. mapDensities keeps marker order and stays null until a
 * list is assigned.
 */
public class TripDetails {
    public int stationCode;
    public boolean isOnline;
    public boolean inStation;
    public int turn;
    public String turnDrivers;
    public boolean hasActiveTrip;
    public int atCount;
    public ArrayList<MapMarker> mapDensities;
}
