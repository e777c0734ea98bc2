/*
 * Process-wide holder for the current trip details, last location and service groups, created
 * lazily by getInstance under a class lock.
 */
package app.session;

import android.location.Location;

import app.map.model.TripDetails;
import app.map.model.ServiceGroup;

import java.util.ArrayList;

public class MapSession {
  public static MapSession instance = null ;
  public TripDetails statusDetails ;
  public Location lastLocation ;
  public ArrayList<ServiceGroup> documents ;

  public static MapSession getInstance() {
    MapSession current;
    synchronized (MapSession.class){
    if(instance == null) instance = new MapSession();
    current = instance; }
    return current;
  }
}
