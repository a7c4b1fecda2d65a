/*
 * Creates and caches the painters that draw replaced elements of a DDocument (images, image
 * inputs, form controls, inline frames and OBJECT/APPLET embeds), and keeps the images they load.
 * A layout pass calls beginCreating, then createEmbeddedObjectPainter for each element, then
 * endCreating. Painters whose element is asked for again move from the previous table to the new
 * one, and the rest are disposed. Images come from the shared ImageCache; pending loads are
 * counted through imageUpdate and reported as the "outstandingImages" property. Elements given
 * image or frame painters get an "attrModified" listener, so a changed source reloads the image or
 * frame.
 */
package ice.pilots.html4;

import ice.storm.ContentLoader;
import ice.storm.ImageCache;
import ice.storm.Viewport;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

class ObjectPool implements EventListener, ImageObserver {

  private DDocument doc;
  private ComponentFactory componentFactory;
  private ThePilot pilot;

  /**
   * Images loaded by this pool, keyed by resolved URL, so each URL is taken from the cache once
   * and released once in clear.
   */
  private Hashtable imageHash = new Hashtable();
  /**
   * Painters of the current creation pass keyed by element; handleEvent looks up event targets
   * here.
   */
  private Hashtable painterHash = new Hashtable();
  /**
   * Count of images whose prepareImage reported them incomplete and that have not finished yet; it
   * is changed under the object lock because imageUpdate is called from image loading threads.
   */
  private int imagesToLoad = 0;
  /**
   * Painters of the previous pass, non-null only between beginCreating and endCreating;
   * createEmbeddedObjectPainter dereferences it, so it must only be called inside that window.
   */
  private Hashtable oldPainterHash = null;
  /**
   * Set once from the ice.browser.visual system property in the static block; when false, form
   * controls other than image inputs get no painter.
   */
  static boolean visual;

  ObjectPool(DDocument doc, ComponentFactory componentFactory, ThePilot pilot) {
    this.doc = doc;
    this.componentFactory = componentFactory;
    this.pilot = pilot;
  }

  /**
   * Starts a creation pass. Example: pass one creates painters for IMG a and IFRAME b; in pass two
   * only a is requested, so a is moved back and endCreating disposes b.
   */
  void beginCreating() {
    oldPainterHash = painterHash;
    painterHash = new Hashtable();
  }

  /**
   * Releases every image back to the shared cache and disposes every live painter; painters still
   * held in oldPainterHash are not touched here.
   */
  void clear() {
    for (Enumeration e = imageHash.elements(); e.hasMoreElements();) {
      Image image = (Image) e.nextElement();
      ImageCache.getInstance().release(image);
    }
    imageHash.clear();
    for (Enumeration e = painterHash.elements(); e.hasMoreElements();) {
      ObjectPainter painter = (ObjectPainter) e.nextElement();
      painter.dispose();
    }
    painterHash.clear();
    // Finally, tell the image cache to flush images.
    ImageCache.getInstance().flushImages(false);
  }

  /**
   * Returns a painter for elem, chosen by element kind, and records it in painterHash. Returns
   * null when no painter applies, an applet is not loaded yet, the code URL does not resolve, or
   * embedding throws.
   */
  ObjectPainter createEmbeddedObjectPainter(DElement elem) {
    ObjectPainter painter = (ObjectPainter) oldPainterHash.get(elem);
    // A reused painter is removed from the old table so that endCreating does not dispose it.
    if (painter != null) {
      oldPainterHash.remove(elem);
      painterHash.put(elem, painter);
      return painter;
    }

    if (elem.isFormControl()) {
      // 47: INPUT, 102: SRC attribute
      if (elem.tagId == 47
          && "image".equalsIgnoreCase(elem.getAttribute("type"))) {
        Image image = loadImage(elem.getAttribute(102));
        painter = new ImageObjectPainter(image);
        painterHash.put(elem, painter);
        elem.addEventListener("attrModified", this, false);
      } else if (visual) {
        painter = componentFactory.createFormControl(elem);
        if (painter != null) {
          painterHash.put(elem, painter);
        }
      }
    } else if (elem.tagId == 46) { // IMG
      Image image = loadImage(elem.getAttribute(102));
      painter = new ImageObjectPainter(image);
      painterHash.put(elem, painter);
      elem.addEventListener("attrModified", this, false);
    } else if (elem.tagId == 45) { // IFRAME
      // An iframe without an id gets a generated name such as embed0, so its viewport can still be
      // addressed when content is loaded.
      String iframeId = elem.getId();
      if (iframeId == null) {
        iframeId = makeEmbeddedViewportName();
      }
      painter = componentFactory.createEmbeddedObject(elem, pilot, iframeId);
      if (painter != null) {
        painterHash.put(elem, painter);
      }
      // loadIFrame is called even when the factory returned null; it then does nothing, because it
      // acts only on Viewport painters.
      loadIFrame(elem, painter);
      elem.addEventListener("attrModified", this, false);
    } else if (elem.tagId == 60 || elem.tagId == 5) { // OBJECT or APPLET
      // An applet whose element is not loaded yet gets no painter, and nothing is recorded for it
      // in this pass.
      if (elem instanceof DAppletElement
          && !((DAppletElement) elem).isLoaded()) {
        return null;
      }
      String codebase = null;
      String code = null;
      // For APPLET the code attribute becomes a dotted class name: for example "pkg/Main.class"
      // becomes "pkg.Main". The suffix check ignores case, and a name shorter than the suffix
      // fails regionMatches and is kept as is.
      if (elem.tagId == 5) {
        codebase = "application/java";
        code = elem.getAttribute(24);
        if (code != null) {
          code = code.replace('/', '.');
          int len = code.length();
          if (".class".regionMatches(true, 0, code, len - 6, 6))
            code = code.substring(0, len - 6);
          else if (".java".regionMatches(true, 0, code, len - 5, 5))
            code = code.substring(0, len - 5);
        }
      } else { // tagid == OBJECT
        code = elem.getAttribute(33);
        codebase = elem.getAttribute(111);
        String classid = elem.getAttribute(22);
        String codemime = elem.getAttribute(26);
        // A classid, with any "clsid:" prefix removed, selects how the object runs. One particular
        // id delegates to the element's single embed child, returning null if there are zero or
        // several. A "java:" prefix names a class, and an application/java codetype uses the
        // classid itself as the class.
        if (classid != null) {
          if (classid.startsWith("clsid:"))
            classid = classid.substring(6);
          if (classid.equals("D27CDB6E-AE6D-11cf-96B8-444553540000")) {
            NodeList nl = elem.getElementsByTagName("embed");
            if (nl.getLength() != 1)
              return null;
            return createEmbeddedObjectPainter((DElement) nl.item(0));
          } else if (classid.startsWith("java:")) {
            code = classid.substring(5);
            codebase = "application/java";
          } else if (codemime != null && codemime.equals("application/java")) {
            code = classid;
            codebase = codemime;
          }
        }
      }
      // If the code value does not resolve against the document, no painter is made.
      URL url = elem.doc.resolveURL(code);
      if (url == null)
        return null;
      // The codebase variable holds a type string here: anything not starting with "image/" is
      // embedded through a content loader, while an image type is drawn as an image.
      if (codebase == null || !codebase.startsWith("image/")) {
        // Embedded non-image object

        // Create a loader and add all params.
        try {
          ContentLoader loader = new ContentLoader(url, codebase);
          // Parameters start from the element's attributes. PARAM children that have both a name
          // and a value override them under the lower-cased name, and the document base URL is
          // added as docbase.
          Hashtable table = elem.getAttributesAsHashtable();
          for (DNode child = elem.getFirstChildImpl(); child != null; child =
              child.next) {
            if (child.getNameId() == 65) { // PARAM
              DElement param = (DElement) child;
              String name = param.getAttribute(63);
              String value = param.getAttribute(114);
              if (name != null && value != null)
                table.put(name.toLowerCase(), value);
            }
          }
          URL docbase = elem.doc.baseURL;
          if (docbase != null)
            table.put("docbase", docbase.toExternalForm());
          loader.setParams(table);
          // Each embed gets a freshly generated name even if the element has an id, unlike
          // iframes.
          String objectid = makeEmbeddedViewportName();
          painter = componentFactory.createEmbeddedObject(elem, pilot, objectid);
          if (painter != null) {
            // A Viewport painter receives layout hints from the merged parameter table, the
            // parent's encoding, and the element itself under _element.
            if (painter instanceof Viewport) {
              Viewport view = (Viewport) painter;
              // Set properties from attributes of the object
              String scrolling = (String) table.get("scrolling");
              if (scrolling != null) {
                view.setProperty("scrolling", scrolling);
              }
              String marginwidth = (String) table.get("marginwidth");
              if (marginwidth != null) {
                view.setProperty("marginwidth", marginwidth);
              }
              String marginheight = (String) table.get("marginheight");
              if (marginheight != null) {
                view.setProperty("marginheight", marginheight);
              }
              String encoding = pilot.getEncoding();
              if (encoding != null) {
                view.setProperty("encoding", encoding);
              }
              String name = (String) table.get("name");
              if (name != null) {
                view.setProperty("name", name);
              }
              view.setProperty("_element", elem);
            }
            // The painter is recorded before rendering starts, and the content is loaded into the
            // viewport named objectid.
            painterHash.put(elem, painter);
            // Load the content
            pilot.getPilotContext().renderContent(loader, objectid, false);
          }
        } catch (Exception e) {
          // Any exception while building the loader or painter is printed and the method returns
          // null.
          e.printStackTrace();
          return null;
        }
        return painter;
      } else {
        // Image object
        Image image = loadImage(code);
        // The image branch loads from the code string; a null image leaves the painter null.
        if (image != null) {
          painter = new ImageObjectPainter(image);
          painterHash.put(elem, painter);
          elem.addEventListener("attrModified", this, false);
        }
      }
    }
    return painter;
  }

  /**
   * Ends a pass by disposing every painter not reclaimed since beginCreating, then drops the old
   * table.
   */
  void endCreating() {
    for (Enumeration e = oldPainterHash.elements(); e.hasMoreElements();) {
      ObjectPainter op = (ObjectPainter) (e.nextElement());
      // Dispose of the painter.
      op.dispose();
    }
    oldPainterHash = null;
  }

  /**
   * When the pool is garbage collected, its images and painters are released through clear.
   */
  public void finalize() {
    clear();
  }

  /**
   * Publishes the pending image count as a string, with null as the old value.
   */
  void fireOutstandingImagesEvent() {
    pilot.getPilotContext().firePropertyChange("outstandingImages", null,
        String.valueOf(imagesToLoad));
  }

  // implements EventListener

  public void handleEvent(Event evt) {
    EventTarget targ = evt.getTarget();
    // Only elements with a painter in the current pass are handled; events from any other target
    // are ignored.
    ObjectPainter painter = (ObjectPainter) painterHash.get(targ);
    if (painter == null)
      return;

    // For image painters the changed source is reloaded; a null image keeps the old one shown.
    if (painter instanceof ImageObjectPainter) {
      DElement elem = (DElement) targ;
      ImageObjectPainter imgPainter = (ImageObjectPainter) painter;

      Image image = loadImage(elem.getAttribute(102));
      if (image != null) {
        imgPainter.setImage(image);
      }
    } else if (targ instanceof DIFrameElement) {
      loadIFrame((DElement) targ, painter);
    }
  }

  // implements ImageObserver
  public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
    // Any of these flags means the image is complete, failed or aborted, so it stops counting as
    // pending; returning false tells AWT that no more updates are wanted.
    if ((flags & (FRAMEBITS | ALLBITS | ERROR | ABORT)) != 0) {
      synchronized (this) {
        imagesToLoad--;
      }
      fireOutstandingImagesEvent();
      return false;
    }
    return true;
  }

  /**
   * Replaces the CSS background_image string in place with the loaded Image or null. If the image
   * is already fully prepared the box is notified at once with ALLBITS; otherwise the box observes
   * the loading itself.
   */
  void loadBackgroundImage(CSSBox box) {
    Image image = loadImage((String) box.css.background_image);
    box.css.background_image = image;
    if (image != null) {
      Toolkit kit = Toolkit.getDefaultToolkit();
      if (kit.prepareImage(image, -1, -1, box))
        box.imageUpdate(image, ALLBITS, 0, 0, -1, -1);
    }
  }

  /**
   * Passes the frame's attributes and the parent encoding to its Viewport and loads the resolved
   * source into it. With a missing or empty source the viewport is cleared using the type
   * attribute, defaulting to text/html. Does nothing for a null or non-Viewport painter.
   */
  private void loadIFrame(DElement elem, ObjectPainter painter) {
    URL url = null;
    String url_string = elem.getAttribute(102);
    if (url_string != null && url_string.length() > 0) {
      url = elem.doc.resolveURL(url_string);
    }
    if (painter != null && painter instanceof Viewport) {
      Viewport view = (Viewport) painter;
      // Pass scrolling attribute to the Viewport object.
      String scrolling = elem.getAttribute(97);
      if (scrolling != null) {
        view.setProperty("scrolling", scrolling);
      }
      // Pass marginwidth
      String marginwidth = elem.getAttribute(58);
      if (marginwidth != null) {
        view.setProperty("marginwidth", marginwidth);
      }
      String marginheight = elem.getAttribute(57);
      if (marginheight != null) {
        view.setProperty("marginheight", marginheight);
      }
      // Pass encoding of parent document ...
      String encoding = pilot.getEncoding();
      if (encoding != null) {
        view.setProperty("encoding", encoding);
      }
      view.setProperty("_element", elem);
      // Load the frame content, or clear the viewport if there is no source
      if (url != null) {
        ContentLoader loader =
          new ContentLoader(url, elem.getAttribute(111));
        pilot.getPilotContext().renderContent(loader, view.getId(), false);
      } else {
        String mimetype = elem.getAttribute(111);
        if (mimetype == null)
          mimetype = "text/html";
        pilot.getPilotContext().clearContent(mimetype, view.getId());
      }
    }

  }

  Image loadImage(String imgref) {
    URL url = doc.resolveURL(imgref);
    if (url == null)
      return null;
    // The MIME type is guessed from the reference: a name ending in gif counts as image/gif,
    // anything else as image/jpeg. If that type is disabled or a stop was requested, null is
    // returned.
    String defmime = "image/jpeg";
    if (imgref.toLowerCase().endsWith("gif"))
      defmime = "image/gif";
    // If loading is stopped then just return
    if (!pilot.getPilotContext().isMimeTypeEnabled(defmime)
        || pilot.getPilotContext().isStopRequested())
      return null;

    // A first load that is not yet complete adds one to the pending count, and imageUpdate removes
    // it later.
    Image image = (Image) imageHash.get(url);
    if (image == null) {
      image = ImageCache.getInstance().getImage(url);
      if (image != null) {
        imageHash.put(url, image);
        Toolkit kit = Toolkit.getDefaultToolkit();
        if (!kit.prepareImage(image, -1, -1, this)) {
          synchronized (this) {
            imagesToLoad++;
          }
          fireOutstandingImagesEvent();
        }
      }
    } else {
      // notify the image cache that the image was touched.
      Toolkit kit = Toolkit.getDefaultToolkit();
      // A repeat request prepares the image again with no observer, which touches the cached image
      // without changing the count.
      kit.prepareImage(image, -1, -1, null);
    }
    return image;
  }

  /**
   * Names come from a class-wide counter and run across all pools in order, for example embed0 and
   * then embed1.
   */
  private static String makeEmbeddedViewportName() {
    String name = new StringBuffer("embed").append(
        embed_counter).toString();
    embed_counter++;
    return name;
  }

  private static int embed_counter = 0;

  static {
    visual = Boolean.getBoolean("ice.browser.visual");
  }

}
