/*
 * Fallback latitude and longitude that Preferences.getLastLocation returns when no location is
 * stored.
 */
package app.config;

/**
 * Default map coordinates.
 */
public final class MapDefaults {

    public static final Double defaultLatitude = 36.341292;
    public static final Double defaultLongitude = 59.525373;
}
