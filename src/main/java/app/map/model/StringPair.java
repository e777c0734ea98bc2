package app.map.model;

/**
 * A blacklisted app: its display name and its package name. Either may be null.
 */
public class StringPair {
    public String appName;
    public String packageName;
}
