// Stand-in for the browser core's HTML layout (ice.pilots.html4): the painter of an image in a page (img, input of type image, image object).
package ice.pilots.html4;

import java.awt.Image;

public class ImageObjectPainter implements ObjectPainter {

    private Image image;

    public ImageObjectPainter(Image image) {
        this.image = image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void dispose() {
        image = null;
    }
}
