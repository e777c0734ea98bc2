package app.map.model;

/**
 * One field of a driver document. type: 1 image, 2 date, 3 text, 4 number. value is what the
 * server holds (for images the stream id); streamId is set when a new image has been uploaded.
 */
public class ServiceItem {
    public int id;
    public String title;
    public int type;
    public String value;
    public String streamId;
}
