// Stand-in for the browser core (ice.storm): a note from a pilot to the host about its content, such as content it can't show.
package ice.storm;

public class Hint {

    private ContentLoader loader;
    private String description;

    public Hint(Pilot pilot, ContentLoader loader) {
        this.loader = loader;
    }

    public void setCustomDescription(String description) {
        this.description = description;
    }

    public String toString() {
        return (description != null) ? description : loader.getLocation();
    }
}
