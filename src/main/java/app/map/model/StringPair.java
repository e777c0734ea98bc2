package app.map.model;

/**
 * Two unrelated strings with no rule between them. Either may be null.
 */
public class StringPair {
    public String first;
    public String second;
}
