/*
 * Translates AWT key, focus and mouse events from the document view's components into DOMUIEvent
 * objects created by the factory's document, and hands each one to the factory's CSS layout.
 * listenTo attaches one instance to a component. The mouse handlers share mutable state (previous
 * pointer position, press position, last deltas, last click time), so the code relies on events
 * arriving in order on one instance. Pointer coordinates are converted to document-panel
 * coordinates by summing component offsets up the parent chain. A release close to its press
 * produces a synthesized click, and a second click within 300 ms produces a double click. When a
 * DOM handler cancels the default action, the AWT event is consumed.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.DOMUIEvent;
import ice.pilots.html4.ObjectPainter;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollPane;

public class DomEventAdapter extends Object
        implements KeyListener, FocusListener, MouseListener, MouseMotionListener {

    protected TheFactory myfactory;

    /**
     * Last known pointer position in document-panel coordinates. An X of -1 means unknown; it
     * starts that way and is reset on mouse-out, so the next move is reported as mouse over rather
     * than as a move with a meaningless delta.
     */
    private int prevMouseX = -1, prevMouseY = -1;
    /**
     * Position of the pending press, with X at -1 when no press is pending; it is cleared on
     * release or exit.
     */
    private int startClickX = -1, startClickY = -1;
    /**
     * Delta of the last move, also reused for the press-to-release distance; _translateMouseEvent
     * copies these into every mouse event it builds, not only move events.
     */
    private int dx, dy;
    /**
     * Time in milliseconds of the last single click; it is reset to 0 after a double click so that
     * a third quick click starts a new pair.
     */
    private long clickTimeStamp;

    protected DomEventAdapter(TheFactory ourFactory) {
        myfactory = ourFactory;
    }

    /**
     * A null component is ignored. The key listener goes on the component itself unless it is a
     * FormTextArea.
     */
    void listenTo(Component c) {
        if (c == null) {
            return;
        }
        if (!(c instanceof FormTextArea)) {
            c.addKeyListener(this);
        }
        
        // For a scroll pane the key listener is already on the pane, but the mouse and focus
        // listeners go on the viewport's view so that pointer coordinates are relative to the
        // content.
        if (c instanceof JScrollPane)
            c = ((JScrollPane)c).getViewport().getView();
        
        c.addMouseMotionListener(this);
        c.addMouseListener(this);

        c.addFocusListener(this);
    }

    /**
     * Copies the modifier keys and the button onto the DOM event, then dispatches it. Buttons map
     * 1→0, 2→1, 3→2, tested in that order, so the lowest held button wins; if no button mask is
     * set, the button is left as created.
     */
    protected void _uiEvent(DOMUIEvent uev, InputEvent ev) {
        uev.setAltKey(ev.isAltDown());
        uev.setCtrlKey(ev.isControlDown());
        uev.setShiftKey(ev.isShiftDown());
        int mods = ev.getModifiers();
        if ((mods & InputEvent.BUTTON1_MASK) != 0) {
            uev.setButton((short) 0);
        } else if ((mods & InputEvent.BUTTON2_MASK) != 0) {
            uev.setButton((short) 1);
        } else if ((mods & InputEvent.BUTTON3_MASK) != 0) {
            uev.setButton((short) 2);
        }
        // When the source is an embedded object or form control implementing ObjectPainter, it is
        // attached so the layout knows which painter the event came from.
        if (ev.getComponent() instanceof ObjectPainter) {
            uev.setObjectPainter((ObjectPainter) ev.getComponent());
        }
        myfactory.cssLayout.handleEvent(uev);
    }

    /**
     * Builds and dispatches a DOM event of the given type with only the painter set; it carries no
     * modifiers or coordinates.
     */
    private void _focusEvent(int type, FocusEvent event) {
        DOMUIEvent uev = (DOMUIEvent) myfactory.theDocument.createDOMEvent(type);
        if (event.getComponent() instanceof ObjectPainter) {
            uev.setObjectPainter((ObjectPainter) event.getComponent());
        }
        myfactory.cssLayout.handleEvent(uev);
    }

    /**
     * Focus only marks the pilot's context active; no DOM focus event is dispatched here.
     */
    public void focusGained(FocusEvent event) {
        myfactory.docView.thePilot.getPilotContext().becameActive();
    }

    public void focusLost(FocusEvent event) {
    }

    void _keyEvent(KeyEvent event) {
        // Any ID other than pressed or released, i.e. KEY_TYPED, keeps type 8. For example,
        // keyPressed yields 9 and keyReleased yields 10.
        int type = 8;   // key press
        if (event.getID() == KeyEvent.KEY_PRESSED) {
            type = 9;   // key down
        } else if (event.getID() == KeyEvent.KEY_RELEASED) {
            type = 10;  // key up
        }
        DOMUIEvent uev = (DOMUIEvent) myfactory.theDocument.createDOMEvent(type);
        uev.setKeyCode(event.getKeyCode());
        // For KEY_TYPED events AWT reports VK_UNDEFINED as the key code, so only the char code is
        // meaningful there.
        uev.setCharCode(event.getKeyChar());
        _uiEvent(uev, event);
        if (uev.isDefaultCancelled()) {
            event.consume();
        }
    }

    public void keyTyped(KeyEvent event) {
        _keyEvent(event);
    }

    public void keyPressed(KeyEvent event) {
        _keyEvent(event);
    }

    public void keyReleased(KeyEvent event) {
        _keyEvent(event);
    }

    /**
     * Returns null for MOUSE_CLICKED, wheel and unknown IDs; clicks are synthesized instead in
     * handleMouseEvent from press and release. A move carries the previous position plus a delta;
     * for example, with the previous position at (100,50) and an event at (104,48), the result is
     * pos (100,50), dx=4, dy=-2, and handleMouseEvent then advances the previous position to
     * (104,48).
     */
    private DOMUIEvent _translateMouseEvent(MouseEvent m) {
        DOMUIEvent uev = null;
        int x = _translateX(m);
        int y = _translateY(m);
        int type = -1;
        switch (m.getID()) {
            case MouseEvent.MOUSE_CLICKED:
                break;
            case MouseEvent.MOUSE_PRESSED:
                type = 3;   // mouse down
                startClickX = x;
                startClickY = y;
                break;
            case MouseEvent.MOUSE_RELEASED:
                type = 4;   // mouse up
                break;
            case MouseEvent.MOUSE_ENTERED:
                type = 5;   // mouse over
                break;
            case MouseEvent.MOUSE_EXITED:
                type = 7;   // mouse out
                // Exit reports the last position seen inside, which is -1 if no position was
                // recorded.
                x = prevMouseX;
                y = prevMouseY;
                break;
            case MouseEvent.MOUSE_MOVED:
            case MouseEvent.MOUSE_DRAGGED:
                if (prevMouseX < 0) {
                // first time we show up, doesn't count as a move or drag
                    type = 5;   // mouse over
                } else {
                    type = 6;   // mouse move
                    dx = x - prevMouseX;
                    dy = y - prevMouseY;
                    x = prevMouseX;
                    y = prevMouseY;
                }
                break;
            case MouseEvent.MOUSE_WHEEL:
            default:
                break;
        }
        if (type >= 0) {
            uev = (DOMUIEvent) myfactory.theDocument.createDOMEvent(type);
            uev.setPosX(x);
            uev.setPosY(y);
            // Scroll offsets are read from the document panel's sx and sy fields.
            uev.setScrollX(myfactory.docView.docPanel.sx);
            uev.setScrollY(myfactory.docView.docPanel.sy);
            uev.setDeltaX(dx);
            uev.setDeltaY(dy);
            uev.setClientCoords(x, y);
            try {
                Component c = m.getComponent();
                // getLocationOnScreen throws when the component isn't showing, hence the check and
                // the catch; in either case the screen coordinates stay unset. They use the
                // event's own component-relative point, not the translated one.
                if (c.isShowing()) {
                    Point p = c.getLocationOnScreen();
                    uev.setScreenCoords(p.x + m.getX(), p.y + m.getY());
                }
            } catch (Exception excp) {
                // no need to log or notify this
            }
        }
        return uev;
    }

    /**
     * Adds the x offset of every component from the source up to, but not including, docPanel. For
     * example, a click at x=5 in a button at x=40 inside a panel at x=100 gives 145. If docPanel
     * isn't an ancestor, the walk sums offsets all the way to the top.
     */
    private int _translateX(MouseEvent ev) {
        // Return the X coordinate of the mouse event relative to
        // the origin of the entire page.  This coordinate is
        // relative to the current scrolling
        Component target = ev.getComponent();
        int dx = 0;
        while (target != null && target != myfactory.docView.docPanel) {
            dx += target.getLocation().x;

            target = target.getParent();
        }
        dx = ev.getX() + dx;
        return dx;
    }

    /**
     * Same walk as _translateX, for the y axis.
     */
    private int _translateY(MouseEvent ev) {
        // Return the Y coordinate of the mouse event relative to
        // the origin of the entire page.  This coordinate is
        // relative to the current scrolling
        int dy;

        Component target = ev.getComponent();

        dy = 0;
        while (target != null && target != myfactory.docView.docPanel) {
            dy += target.getLocation().y;

            target = target.getParent();
        }

        dy = ev.getY() + dy;
        return dy;
    }

    private void handleMouseEvent(MouseEvent event) {
        DOMUIEvent uev = _translateMouseEvent(event);

        if (uev == null) {
            return;
        }
        // Type and position are read before dispatch and are what the state updates below use.
        int etype = uev.getTypeId();
        int x = uev.getPosX();
        int y = uev.getPosY();

        _uiEvent(uev, event);
        if (uev.isDefaultCancelled()) {
            event.consume();
        }
        // Only prevMouseX is reset, because the -1 tests look only at X.
        if (etype == 7) {   // mouse out
            prevMouseX = -1;    // forget the previous Mouse posX
            startClickX = -1;

        } else if (etype == 4) {   // mouse up
            prevMouseX = x;
            prevMouseY = y;
            // check if press and release were close enough to count as a click
            if (startClickX >= 0) {
                dx = x - startClickX;
                dy = y - startClickY;
                startClickX = -1;
                // Both deltas must lie strictly between -3 and 3. For example, a press at (10,10)
                // and a release at (12,9) is a click, but a release at (13,10) is not.
                if (((dx >= 0 && dx < 3) || (dx < 0 && dx > -3))
                        && ((dy >= 0 && dy < 3) || (dy < 0 && dy > -3))) {
                // yes, its a click
                // report it as a double click if it follows another click
                    // within 0.3 seconds

                    int evtype = 1;   // mouse click
                    long now = System.currentTimeMillis();
                    // clickTimeStamp starts at 0, so the first click is always single.
                    if (now - clickTimeStamp < 300) {
                        clickTimeStamp = 0;
                        evtype = 2;   // mouse double click
                    } else {
                        clickTimeStamp = now;
                    }
                    // The click follows the mouse-up with the same position, scroll, client and
                    // screen coordinates and the release's modifiers; cancelling it does not
                    // consume the AWT event.
                    DOMUIEvent uev2 = (DOMUIEvent) myfactory.theDocument.createDOMEvent(evtype);
                    uev2.setPosX(x);
                    uev2.setPosY(y);
                    uev2.setScrollX(myfactory.docView.docPanel.sx);
                    uev2.setScrollY(myfactory.docView.docPanel.sy);
                    uev2.setClientCoords(uev.getClientX(), uev.getClientY());
                    uev2.setScreenCoords(uev.getScreenX(), uev.getScreenY());
                    _uiEvent(uev2, event);

                    // grab the focus if we clicked in theDocument
                    if (event.getSource() == myfactory.docView.docPanel) {
                        myfactory.docView.docPanel.requestFocus();
                    }
                }
            }
        } else if (etype == 6) {   // mouse move
            // For a move the reported position was the previous one, so adding the delta advances
            // the stored position to the current point.
            prevMouseX += dx;
            prevMouseY += dy;
        } else {
            // Mouse down and mouse over store their reported position.
            prevMouseX = x;
            prevMouseY = y;
        }
    }

    /**
     * All seven mouse callbacks forward to handleMouseEvent, which tells them apart by event ID.
     */
    public void mouseMoved(MouseEvent event) {
        handleMouseEvent(event);
    }

    public void mouseDragged(MouseEvent event) {
        handleMouseEvent(event);
    }

    public void mouseClicked(MouseEvent event) {
        handleMouseEvent(event);
    }

    public void mouseEntered(MouseEvent event) {
        handleMouseEvent(event);
    }

    public void mouseExited(MouseEvent event) {
        handleMouseEvent(event);
    }

    public void mousePressed(MouseEvent event) {
        handleMouseEvent(event);
    }

    public void mouseReleased(MouseEvent event) {
        handleMouseEvent(event);
    }

}
