/*
 * Builds API URLs by joining BASE_URL, port 8081, a versioned prefix and the given path.
 */
package app.session;

public class ServerUrls {
    public static String BASE_URL = "http://server.example";

    public static String buildApiUrl(String path) {
        return BASE_URL + ":8081/api/v1" + path;
    }
}
