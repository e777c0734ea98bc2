package app.map.model;

/**
 * Plain holder of driver fields. Nothing here checks or fills them.
 */
public class DriverInfo {
    public String name;
    public String phone;
    public String image;
    public String code;
}
