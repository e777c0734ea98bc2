package app.map.model;

/**
 * Plain holder of one contact's fields. Nothing here checks or fills them.
 */
public class DriverInfo {
    public String name;
    public String number;
    public String sipNumber;
    public String description;
}
