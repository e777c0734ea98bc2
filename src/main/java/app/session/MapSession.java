package app.session;

import android.location.Location;

import app.map.model.DriverStatus;
import app.map.model.DriverDocument;

import java.util.ArrayList;

public class MapSession {
  public static MapSession instance = null ;
  public DriverStatus statusDetails ;
  public Location lastLocation ;
  public ArrayList<DriverDocument> documents ;

  /**
   * The instance is created lazily under the class lock, so concurrent first calls get one
   * instance.
   */
  public static MapSession getInstance() {
    MapSession current;
    synchronized (MapSession.class){
    if(instance == null) instance = new MapSession();
    current = instance; }
    return current;
  }
}
