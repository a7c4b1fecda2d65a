/*
 * Swing view of an HTML document: a panel holding the document drawing panel plus optional scroll
 * bars, and implementing the DocumentView callbacks the layout uses to scroll, repaint and set
 * cursors. The constructor registers persistent DOM listeners, creates a FocusManager for keydown
 * and mousedown, and picks a scroll handler from a system property. Scroll bar adjustments, mouse
 * drags and key presses all end in docPanel.scroll or in the scroll handler. The current offset
 * lives in docPanel.sx and docPanel.sy. The mouse buttons used for drag scrolling and for text
 * selection can be set through system properties.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.CSSLayout;
import ice.pilots.html4.CSSLayoutListener;
import ice.pilots.html4.DDocument;
import ice.pilots.html4.DOMUIEvent;
import ice.pilots.html4.DefaultScrollHandler;
import ice.pilots.html4.DocumentView;
import ice.pilots.html4.FocusManager;
import ice.pilots.html4.ScrollHandler;
import ice.pilots.html4.SmoothScrollHandler;
import ice.pilots.html4.ThePilot;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class DocView extends JPanel implements EventListener, DocumentView,
    AdjustmentListener, MouseListener, MouseMotionListener,
    CSSLayoutListener {

  DDocument doc;
  CSSLayout cssLayout;

  /**
   * Scroll bars exist only when flags is not 2; the rest of the class tests vbar alone and uses
   * hbar along with it.
   */
  JScrollBar vbar;
  JScrollBar hbar;

  DocPanel docPanel;
  ThePilot thePilot;
  /**
   * Heavyweight AWT container around docPanel, created only when ice.pilots.html4.swing.heavy is
   * true.
   */
  Panel heavyPanel;
  int mouseX = 1;

  DocView(ThePilot thePilot, CSSLayout cssLayout, int flags) {
    this.thePilot = thePilot;
    doc = (DDocument) thePilot.getDocument();
    this.cssLayout = cssLayout;

    thePilot.addPersistentDOMEventListener("focus", this, false);

    setLayout(new BorderLayout());
    setOpaque(true);

    docPanel = new DocPanel(this);

    // 2: no scroll bars
    if (flags != 2) {
      vbar = new JScrollBar(JScrollBar.VERTICAL);
      hbar = new JScrollBar(JScrollBar.HORIZONTAL);
    }
    docPanel.addMouseMotionListener(this);
    docPanel.addMouseListener(this);

    int num_of_comps = 0;
    if (Boolean.getBoolean("ice.pilots.html4.swing.heavy")) {
      heavyPanel = new HeavyPanel();
      heavyPanel.setLayout(new BorderLayout());
      add(heavyPanel, BorderLayout.CENTER);
      heavyPanel.add(docPanel);
    } else {
      add(docPanel, BorderLayout.CENTER);
    }

    if (vbar != null) {
      add(vbar, BorderLayout.EAST);
      add(hbar, BorderLayout.SOUTH);
      vbar.addAdjustmentListener(this);
      hbar.addAdjustmentListener(this);
    }
    cssLayout.addCSSLayoutListener(this);

    // Button values map left to 0, right to 1 and none to -1, and any other value keeps the
    // default: left for selecting and right for scrolling. Setting cssCursor to false turns off
    // cursor changes.
    try {
      String askCursor = System.getProperty("ice.pilots.html4.cssCursor");
      if (null != askCursor) {
        if (askCursor.equalsIgnoreCase("false"))
          cursorChange = false;
      }
      String selectButton =
        System.getProperty("ice.pilots.html4.selectButton");
      if (null != selectButton) {
        if (selectButton.equals("left"))
          this.selectButton = 0;
        else if (selectButton.equals("right"))
          this.selectButton = 1;
        else if (selectButton.equals("none"))
          this.selectButton = -1;
      }
      String scrollButton =
        System.getProperty("ice.pilots.html4.scrollButton");
      if (null != scrollButton) {
        if (scrollButton.equals("left"))
          this.scrollButton = 0;
        else if (scrollButton.equals("right"))
          this.scrollButton = 1;
        else if (scrollButton.equals("none"))
          this.scrollButton = -1;
      }
    } catch (Exception ace) {
      // Ignore failures reading the properties and keep the defaults.
    }

    // Create focus manager and set as listener.
    setFocusManager(new FocusManager(doc, cssLayout));
    // Key presses and mouse presses go to the FocusManager created just above, which
    // setFocusManager also handed to the layout.
    thePilot.addPersistentDOMEventListener("keydown",
        getFocusManager(), false);
    thePilot.addPersistentDOMEventListener("mousedown",
        getFocusManager(), false);

    // Create scroll handler.
    String scrollHandler = null;
    try {
      scrollHandler = System.getProperty("ice.browser.scroll");
    } catch (RuntimeException e) {
      // Possible SecurityException when running as applet
    }
    // Only the value smooth, in any case, selects smooth scrolling; a missing property or any
    // other value gets the default handler.
    if (scrollHandler != null
        && scrollHandler.equalsIgnoreCase("smooth")) {
      setScrollHandler(new SmoothScrollHandler(this));
    } else {
      setScrollHandler(new DefaultScrollHandler(this));
    }
    // Register for key events
    thePilot
        .addPersistentDOMEventListener("keydown", this, false);
  }

  /**
   * The previous handler is disposed before it is replaced, so the view keeps one live handler.
   */
  public void setScrollHandler(ScrollHandler scrollHandler) {
    if (this.scrollHandler != null)
      this.scrollHandler.dispose();
    this.scrollHandler = scrollHandler;
  }

  public ScrollHandler getScrollHandler() {
    return this.scrollHandler;
  }

  /**
   * The same manager is given to the layout, so both share one focus state.
   */
  public void setFocusManager(FocusManager focusManager) {
    this.focusManager = focusManager;
    this.cssLayout.setFocusManager(focusManager);
  }

  public FocusManager getFocusManager() {
    return this.focusManager;
  }

  // -- implements EventListener

  public void handleEvent(Event evt) {
    // Every event reaching this listener is cast to DOMUIEvent.
    DOMUIEvent uievt = (DOMUIEvent) evt;
    ScrollHandler scrollHandler = getScrollHandler();
    // 21: scroll request, 9: key down
    if (uievt.getTypeId() == 21) {
      scrollHandler.scrollRequest(uievt.getPosX(), uievt.getPosY());
    } else if (uievt.getTypeId() == 9) {
      // Key presses whose default action was cancelled, or that target an embedded object painter,
      // are left alone and do not scroll the page.
      if (uievt.isDefaultCancelled())
        return;
      if (uievt.getObjectPainter() != null)
        return;
      switch (uievt.getKeyCode()) {
        case KeyEvent.VK_UP:
          // The scroll handler receives direction codes: up 1, down 2, left 3, right 4, page up 5,
          // page down 6, home 7, end 8.
          scrollHandler.scrollRequest(1);
          break;
        case KeyEvent.VK_DOWN:
          scrollHandler.scrollRequest(2);
          break;
        case KeyEvent.VK_RIGHT:
          scrollHandler.scrollRequest(4);
          break;
        case KeyEvent.VK_LEFT:
          scrollHandler.scrollRequest(3);
          break;
        case KeyEvent.VK_PAGE_UP:
          scrollHandler.scrollRequest(5);
          break;
        case KeyEvent.VK_PAGE_DOWN:
          scrollHandler.scrollRequest(6);
          break;
        case KeyEvent.VK_HOME:
          scrollHandler.scrollRequest(7);
          break;
        case KeyEvent.VK_END:
          scrollHandler.scrollRequest(8);
          break;
        case KeyEvent.VK_ADD:
          // The keypad plus and minus keys change the zoom by 16 per press.
          cssLayout.setZoom(cssLayout.getZoom() + 16);
          break;
        case KeyEvent.VK_SUBTRACT:
          cssLayout.setZoom(cssLayout.getZoom() - 16);
          break;
        case KeyEvent.VK_C:
        case KeyEvent.VK_X:
          // Ctrl+C and Ctrl+X both only copy the selected text to the system clipboard; nothing is
          // removed from the document.
          if (uievt.getCtrlKey()) {
            String selection = thePilot.getSelectedText();
            if ((selection != null) && (selection.length() > 0)) {
              Clipboard clipboard =
                Toolkit.getDefaultToolkit().getSystemClipboard();
              StringSelection data = new StringSelection(selection);
              clipboard.setContents(data, data);
            }
          }
          break; //break for KEYCODE_C + KEYCODE_X
        default:
      }
    }
  }

  // implements DocumentView

  public void setScrollPosition(int sx, int sy) {
    // With scroll bars, the bars clamp the values and the panel scrolls to what they accepted.
    // Without them, the offset is clamped to the range 0 to document size minus view size.
    // Example: for a document 1000 high in a view 400 high, sy 900 becomes 600 and sy -5 becomes
    // 0.
    if (vbar != null) {
      hbar.setValue(sx);
      vbar.setValue(sy);
      docPanel.scroll(hbar.getValue(), vbar.getValue());
    } else {
      int SW = cssLayout.getWidth() - docPanel.getSize().width;
      if (SW < 0)
        SW = 0;
      int SH = cssLayout.getHeight() - docPanel.getSize().height;
      if (SH < 0)
        SH = 0;

      if (sx < 0)
        sx = 0;
      else if (sx >= SW)
        sx = SW;

      if (sy < 0)
        sy = 0;
      else if (sy >= SH)
        sy = SH;
      docPanel.scroll(sx, sy);
    }
  }

  public Point getScrollPosition(Point point) {
    point.x = docPanel.sx;
    point.y = docPanel.sy;
    return point;
  }

  public Dimension getViewDimension(Dimension dim) {
    Dimension size = docPanel.getSize();
    dim.width = size.width;
    dim.height = size.height;
    return dim;
  }

  public Dimension getDocumentDimension(Dimension dim) {
    dim.width = cssLayout.getWidth();
    dim.height = cssLayout.getHeight();
    return dim;
  }

  /**
   * True when the point lies inside the visible rectangle, edges included: with offset (0,0) and
   * an 800x600 view, x 800 counts as visible and x 801 does not.
   */
  public boolean isVisibleOnScreen(int x, int y) {
    Point viewPoint = new Point();
    this.getScrollPosition(viewPoint);
    Dimension viewDim = new Dimension();
    this.getViewDimension(viewDim);
    if ((x < viewPoint.x) || (x > viewPoint.x + viewDim.width))
      return false;
    if ((y < viewPoint.y) || (y > viewPoint.y + viewDim.height))
      return false;
    return true;
  }

  public void setCursor(int code) {
    // The cursor is set only when cursor changes are enabled and the new cursor differs from the
    // current one.
    if (cursorChange) {
      Cursor nuCursor = Cursor.getPredefinedCursor(code);
      if ((nuCursor != null) && (nuCursor != docPanel.getCursor()))
        docPanel.setCursor(nuCursor);
    }
  }

  public void reqReflow() {
    // Reflow is skipped while the view is hidden.
    if (isVisible()) {
      docPanel.revalidate();
      docPanel.repaint();
    }
  }

  public void reqRepaint() {
    docPanel.repaint();
  }

  public void reqRepaint(int x, int y, int w, int h) {
    // Document coordinates are shifted by the scroll offset into panel coordinates.
    docPanel.repaint(x - docPanel.sx, y - docPanel.sy, w, h);
  }

  public void reqClear() {
    // Removes the embedded components and resets all four offset fields and both scroll bars to
    // zero.
    docPanel.removeAll();
    docPanel.sy = docPanel.sx = docPanel.nsy = docPanel.nsx = 0;
    if (vbar != null) {
      vbar.setValue(0);
      hbar.setValue(0);
    }
  }

  public void beginAutoLayout() {
    docPanel.max_auto_delay = 2; // Set ignoring delay in relayouting ...
    docPanel.auto_delay_counter = 2;
  }

  public void endAutoLayout() {
    docPanel.max_auto_delay = 0; // Set ignoring delay in relayouting ...
  }

  public void setAutoRepaint(boolean flag) {
  }

  public boolean doesAutoRepaint() {
    return true;
  }

  // implements AdjustmentListener
  public void adjustmentValueChanged(AdjustmentEvent evt) {
    // Both bars are read on every adjustment, so a change to either one scrolls the panel to the
    // full pair.
    docPanel.scroll(hbar.getValue(), vbar.getValue());
  }

  // implements MouseListener and MouseMotionListener

  public void mouseMoved(MouseEvent evt) {
  }

  public void mouseDragged(MouseEvent evt) {
    // Dragging with the scroll button moves the view against the mouse: dragging 10 pixels down
    // from the last point reduces sy by 10. The first drag event only records the point, because
    // scrollMouseX is -1 after a release or exit.
    if (isButtonDown(scrollButton, evt)) {
      if (scrollMouseX >= 0)
        setScrollPosition(docPanel.sx + scrollMouseX - evt.getX(),
            docPanel.sy + scrollMouseY - evt.getY());
      scrollMouseX = evt.getX();
      scrollMouseY = evt.getY();
    } else if (isButtonDown(selectButton, evt)) {
      // The selection is anchored at the first drag point and then spans from that anchor to the
      // current point, with the scroll offset passed along.
      if (selectMouseX >= 0)
        cssLayout.setSelection(selectMouseX, selectMouseY, evt
            .getX(), evt.getY(), docPanel.sx, docPanel.sy);
      else {
        selectMouseX = evt.getX();
        selectMouseY = evt.getY();
      }
    }
  }

  public void mouseClicked(MouseEvent evt) {
  }

  public void mousePressed(MouseEvent evt) {
    // A press takes keyboard focus and drops any existing selection.
    requestFocus();
    cssLayout.clearSelection();
  }

  public void mouseReleased(MouseEvent evt) {
    // Resetting to -1 makes the next drag start fresh; only the X fields are tested as flags.
    scrollMouseX = -1;
    selectMouseX = -1;
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mouseExited(MouseEvent evt) {
    // Leaving the panel ends drag scrolling but not a selection in progress.
    scrollMouseX = -1;
  }

  /**
   * Button 0 matches a left button press or no modifiers at all, button 1 matches the right button
   * (BUTTON3_MASK), and any negative value never matches.
   */
  private boolean isButtonDown(int button, InputEvent evt) {
    if (button < 0)
      return false;
    int modifiers = evt.getModifiers();
    if ((button == 0)
        && ((modifiers == 0) || ((modifiers & InputEvent.BUTTON1_MASK) != 0)))
      return true;
    if ((button == 1) && (0 != (modifiers & InputEvent.BUTTON3_MASK)))
      return true;
    return false;
  }

  private int selectButton;
  private int scrollButton = 1;
  private int scrollMouseX = -1;
  private int scrollMouseY = -1;
  private int selectMouseX = -1;
  private int selectMouseY = -1;
  private FocusManager focusManager;
  private ScrollHandler scrollHandler;
  private boolean cursorChange = true;
}
