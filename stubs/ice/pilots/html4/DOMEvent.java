// Stand-in for the browser core's DOM event (ice.pilots.html4): a view of a Xerces DOM event whose targets are the page's node views.
package ice.pilots.html4;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

public class DOMEvent implements Event {

    /** Event types by the core's type id. */
    private static final String[] TYPES = new String[21];
    static {
        TYPES[1] = "click";
        TYPES[19] = "submit";
        TYPES[20] = "reset";
    }

    /** True once a listener has called preventDefault. */
    public boolean cancelDefault;
    final Event event;
    private final DDocument doc;
    private DNode target;

    public DOMEvent(int type, DElement target) {
        this(target.doc, ((DocumentEvent) target.doc.node).createEvent("Events"));
        initEvent(TYPES[type], true, true);
        this.target = target;
    }

    DOMEvent(DDocument doc, Event event) {
        this.doc = doc;
        this.event = event;
    }

    void setTarget(DNode target) {
        this.target = target;
    }

    DNode target() {
        return target;
    }

    /** Notes a preventDefault called on the Xerces event while it was dispatched. */
    void dispatched() {
        if (event instanceof EventImpl && ((EventImpl) event).preventDefault)
            cancelDefault = true;
    }

    public void initEvent(String type, boolean bubbles, boolean cancelable) {
        event.initEvent(type, bubbles, cancelable);
    }

    public String getType() { return event.getType(); }
    public EventTarget getTarget() { return (target != null) ? target : doc.wrap((org.w3c.dom.Node) event.getTarget()); }
    public EventTarget getCurrentTarget() { return doc.wrap((org.w3c.dom.Node) event.getCurrentTarget()); }
    public short getEventPhase() { return event.getEventPhase(); }
    public boolean getBubbles() { return event.getBubbles(); }
    public boolean getCancelable() { return event.getCancelable(); }
    public long getTimeStamp() { return event.getTimeStamp(); }
    public void stopPropagation() { event.stopPropagation(); }

    public void preventDefault() {
        cancelDefault = true;
        event.preventDefault();
    }

    public String toString() {
        return "DOMEvent[" + getType() + "]";
    }
}
