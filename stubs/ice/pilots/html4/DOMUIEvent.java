// Stand-in for the browser core's DOM (ice.pilots.html4): a mouse, key or scroll event of the page's view, with its place, keys and buttons.
package ice.pilots.html4;

import org.w3c.dom.events.Event;

public class DOMUIEvent extends DOMEvent {

    /** Event types by the core's type id. */
    private static final String[] TYPES = new String[22];
    static {
        String[] names = {null, "click", "dblclick", "mousedown", "mouseup", "mouseover", "mousemove", "mouseout",
            "keypress", "keydown", "keyup"};
        System.arraycopy(names, 0, TYPES, 0, names.length);
        TYPES[21] = "scroll";
    }

    private int typeId;
    private ObjectPainter painter;
    private int posX, posY, scrollX, scrollY, deltaX, deltaY, clientX, clientY, screenX, screenY;
    private int keyCode;
    private char charCode;
    private boolean altKey, ctrlKey, shiftKey;
    private short button;

    DOMUIEvent(DDocument doc, Event event, int typeId) {
        super(doc, event);
        this.typeId = typeId;
        initEvent(TYPES[typeId], true, true);
    }

    static boolean isUIType(int typeId) {
        return (typeId >= 1 && typeId <= 10) || typeId == 21;
    }

    public int getTypeId() { return typeId; }
    public boolean isDefaultCancelled() { return cancelDefault; }
    public ObjectPainter getObjectPainter() { return painter; }
    public void setObjectPainter(ObjectPainter painter) { this.painter = painter; }
    public int getPosX() { return posX; }
    public void setPosX(int x) { posX = x; }
    public int getPosY() { return posY; }
    public void setPosY(int y) { posY = y; }
    public void setScrollX(int x) { scrollX = x; }
    public void setScrollY(int y) { scrollY = y; }
    public void setDeltaX(int dx) { deltaX = dx; }
    public void setDeltaY(int dy) { deltaY = dy; }
    public void setClientCoords(int x, int y) { clientX = x; clientY = y; }
    public int getClientX() { return clientX; }
    public int getClientY() { return clientY; }
    public void setScreenCoords(int x, int y) { screenX = x; screenY = y; }
    public int getScreenX() { return screenX; }
    public int getScreenY() { return screenY; }
    public int getKeyCode() { return keyCode; }
    public void setKeyCode(int code) { keyCode = code; }
    public void setCharCode(char c) { charCode = c; }
    public void setAltKey(boolean b) { altKey = b; }
    public boolean getCtrlKey() { return ctrlKey; }
    public void setCtrlKey(boolean b) { ctrlKey = b; }
    public void setShiftKey(boolean b) { shiftKey = b; }
    public void setButton(short b) { button = b; }
}
