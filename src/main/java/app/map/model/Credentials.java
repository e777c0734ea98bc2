package app.map.model;

/**
 * One social media entry of the about screen: its link address, its logo (a known "#name" or an
 * image URL), title and content. No field is validated here.
 */
public class Credentials {
    public String link;
    public String type;
    public String title;
    public String content;

    public Credentials(String link, String type, String title, String content) {
        this.link = link;
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public Credentials() {

    }
}
