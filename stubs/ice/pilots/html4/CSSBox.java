// Stand-in for the browser core's HTML layout (ice.pilots.html4): a box with CSS properties, here only its background image, which asks for painting as the image arrives.
package ice.pilots.html4;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class CSSBox extends ObjectBox implements ImageObserver {

    /** The box's CSS properties. */
    public static class Style {
        /** The image's URL as the style gives it, then the Image. */
        public Object background_image;
    }

    public Style css = new Style();

    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        if ((flags & (FRAMEBITS | ALLBITS)) != 0)
            reqRepaint();
        return (flags & (ALLBITS | ERROR | ABORT)) == 0;
    }
}
