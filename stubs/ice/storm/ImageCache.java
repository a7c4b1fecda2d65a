// Stand-in for the browser core (ice.storm): the images of all pages by URL, each kept while a page holds it.
package ice.storm;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImageCache {

    private static ImageCache instance;

    /** Image by URL string, and hold count by image. */
    private Hashtable images = new Hashtable();
    private Hashtable holds = new Hashtable();

    public static synchronized ImageCache getInstance() {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    public synchronized Image getImage(URL url) {
        String key = url.toExternalForm();
        Image image = (Image) images.get(key);
        if (image == null) {
            image = Toolkit.getDefaultToolkit().createImage(url);
            images.put(key, image);
        }
        Integer n = (Integer) holds.get(image);
        holds.put(image, Integer.valueOf((n == null) ? 1 : n.intValue() + 1));
        return image;
    }

    public synchronized void release(Image image) {
        Integer n = (Integer) holds.get(image);
        if (n != null && n.intValue() > 0)
            holds.put(image, Integer.valueOf(n.intValue() - 1));
    }

    /** Drops the images no page holds, or all of them. */
    public synchronized void flushImages(boolean all) {
        for (Enumeration e = images.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            Image image = (Image) images.get(key);
            Integer n = (Integer) holds.get(image);
            if (all || n == null || n.intValue() == 0) {
                image.flush();
                images.remove(key);
                holds.remove(image);
            }
        }
    }
}
