package app.map.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a titled group of items. isSelected is a plain flag this class never changes.
 */
public class ServiceGroup implements Serializable {
    public int id;
    public boolean isSelected;
    public String title;
    public String description;
    public ArrayList<ServiceItem> items;
}
