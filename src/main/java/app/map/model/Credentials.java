package app.map.model;

/**
 * Holds a username and password. No field is validated here.
 */
public class Credentials {
    public String username;
    public String password;

    public Credentials(String username, String password, String session_token, String device_id) {
        this.username = username;
        this.password = password;
    }

    public Credentials() {

    }
}
