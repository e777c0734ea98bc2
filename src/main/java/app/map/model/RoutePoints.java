package app.map.model;

/**
 * Holds a start and end value. Both stay null until assigned.
 */
public class RoutePoints {
    public g.d.a.b.h.h.c start;
    public g.d.a.b.h.h.c end;

}
