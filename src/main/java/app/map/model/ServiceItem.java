package app.map.model;

/**
 * Price is an int, so it holds whole amounts only.
 */
public class ServiceItem {
    public int id;
    public String name;
    public int price;
    public String unit;
}
