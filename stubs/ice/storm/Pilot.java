// Stand-in for the browser core (ice.storm): the content handler of one viewport, chosen by content type.
package ice.storm;

import java.io.IOException;

public abstract class Pilot {

    protected PilotContext context;

    public void init(PilotContext context, String type) {
        this.context = context;
    }

    public PilotContext getPilotContext() {
        return context;
    }

    public String getViewportId() {
        return context.getViewportId();
    }

    public abstract void parse(ContentLoader loader) throws IOException;

    public void dispose() {
    }
}
