package app.map.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One driver document: its id (sent back as docTypeId), title, the reviewer's note (shown as the
 * error message), whether it may still be edited, and its fields.
 */
public class ServiceGroup implements Serializable {
    public int id;
    public boolean editable;
    public String title;
    public String note;
    public ArrayList<ServiceItem> fields;
}
