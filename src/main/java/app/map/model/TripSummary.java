package app.map.model;

/**
 * One news item as stored in newsDB. important is 1 for news shown as a dialog on the main screen.
 */
public class TripSummary {
    public int id;
    public String title;
    public String content;
    public String imageUrl;
    public String link;
    public int important;
}
