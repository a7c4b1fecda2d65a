/*
 * Shows one raster image as the pilot's content. parse turns the content loader's data into an AWT
 * Image, in one of two ways: for image/png it tries a PNG producer loaded by class name, and
 * otherwise it reads the whole stream into a byte array and lets the toolkit decode it. The pilot
 * is its own ImageObserver, so prepareImage starts decoding in the background. imageUpdate then
 * stores the real width and height as they arrive and asks the pilot context to refresh. getWidth,
 * getHeight and paint scale the stored size by zoom, a fixed-point factor where 256 means 100%; a
 * size set through setSize takes precedence when painting.
 */
package ice.pilots.image;

import ice.storm.ContentLoader;
import ice.storm.LPilot;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;

public class ThePilot extends LPilot implements ImageObserver {

   // -- Buffer Size used by the parser  --------------------//
   private static final int BUFFERSIZE = 8192;

   // -- If the width of the image should be forced to another value
   private int forcedWidth = -1;
   /**
    * -1 means no forced size; paint uses the forced pair only when both values are zero or more.
    */
   private int forcedHeight = -1;

   // -- Width of the image --- //
   private int width = 20;
   // -- Height of the image -- //
   private int height = 20;

   // -- The zoom factor of the image, 256 meaning 100% --- //
   private int zoom = 256;

   // -- The image to be displayed --- //
   private Image theImage;

   // -- The current Location -----------------------//
   private URL theURL;

   /**
    * Returns the component to display the image.
    * @return Component The new component.
    */
   public Component createComponent() {
      return new ImageComponent(this);
   }

   /**
    * The clear of the image pilot simply dispose the image.
    * @param contentType	The contentType of the data to render.
    */
   public void clear(String contentType) {
      // Nulling the field matters, not just flushing it: parse decodes the stream only when
      // theImage is null after the PNG attempt, so clear has to run before each parse or the
      // previous image would be shown again.
      if (theImage != null) {
         theImage.flush();
         theImage = null;
      }
   }

   /**
    * Parse a new content.
    * Altough this is a LPilot, it does not run any
    * separate thread to parse a new content.<BR>
    * @param theContentLoader	The content loader to use.
    * @exception java.io.IOException	Exception if the image could not be loaded.
    */
   public void parse(ContentLoader theContentLoader) throws IOException {

      // -- Save the location
      theURL = theContentLoader.getURL();

      // -- Notify anybody interested in that the location did change
      firePropertyChange("location", null, theContentLoader.getLocation());

      // -- Notify anybody interested in that the title did change
      firePropertyChange("title", null, theContentLoader.getLocation());

      // imp stays null for any non-PNG type, or when the PNG producer cannot be built; either way
      // control falls through to the byte-buffer path below.
      ImageProducer imp = null;
      if ("image/png".equalsIgnoreCase(theContentLoader.getContentType())) {
         // -- PNG files are decoded by an optional library
         // found on the CLASSPATH, if it is available.
         imp = createPngImageProducer(theContentLoader);
         if (imp != null) {
            this.theImage = Toolkit.getDefaultToolkit().createImage(imp);
         }
      }

      if (this.theImage == null) {
         InputStream is = theContentLoader.getInputStream();

         // Read in and accumulate the data.
         byte[] nbuf = new byte[BUFFERSIZE];
         byte[] buf = new byte[BUFFERSIZE];
         boolean eof = false;
         int loaded = 0;
         int totalLoaded = 0;
         // Invariant: buf[0..totalLoaded) holds every byte read so far, and nbuf is scratch space
         // for each single read.
         while (!eof && ((loaded = is.read(nbuf)) != -1)) {
            // The strict comparison grows the buffer even when the read would exactly fill it;
            // e.g. with buf at 8192, totalLoaded 8000 and a read of 192 bytes, 192 > 192 is false,
            // so buf grows to 16384.
            if ((buf.length - totalLoaded) > loaded) {
               System.arraycopy(nbuf, 0, buf, totalLoaded, loaded);
               totalLoaded += loaded;
            } else {
               // Doubling always leaves room here: a read returns at most BUFFERSIZE bytes and buf
               // is never smaller than BUFFERSIZE, so the sizes go 8192, 16384, 32768 and so on.
               byte[] newbuf = new byte[Math.max(buf.length * 2, buf.length + loaded)];
               System.arraycopy(buf, 0, newbuf, 0, totalLoaded);
               buf = newbuf;
               System.arraycopy(nbuf, 0, buf, totalLoaded, loaded);
               totalLoaded += loaded;
            }
         }
         // Reduce down to proper size.
         byte[] newbuf = new byte[totalLoaded];
         System.arraycopy(buf, 0, newbuf, 0, totalLoaded);

         // Create the image now that we've tracked it locally.
         this.theImage = Toolkit.getDefaultToolkit().createImage(newbuf);
      }

      // -- Start the prefetch of the image
      Toolkit.getDefaultToolkit().prepareImage(this.theImage, -1, -1, this);

      // -- Try to get the actual size of the image
      int newWidth = this.theImage.getWidth(this);
      // getWidth and getHeight return -1 while the size is still unknown; in that case the
      // previous values stay until imageUpdate reports WIDTH and HEIGHT.
      int newHeight = this.theImage.getHeight(this);

      if (newWidth > 0) {
         this.width = newWidth;
      }

      if (newHeight > 0) {
         this.height = newHeight;
      }
   }

   /**
    * Destroy the current image.
    */
   public void dispose() {
      this.theImage.flush();
   }

   /**
    * Get the width of the image.
    * @return int 	The width of the image.
    */
   public int getWidth() {
      // The product is a fixed-point value with 8 fraction bits, so the shift divides by 256; e.g.
      // width 300 at zoom 384 gives 115200 >> 8 = 450. The result reflects zoom only, never the
      // size set through setSize.
      return this.width * this.zoom >> 8;
   }

   /**
    * Get the Height of the image.
    * @return int 	The height of the image.
    */
   public int getHeight() {
      return this.height * this.zoom >> 8;
   }

   /**
    * Set the new size of the image.
    * @param width 	   The new width.
    * @param height  	The new height.
    */
   public void setSize(int width, int height) {
      // These values take effect only in paint, and only when both are zero or more; when they
      // apply, zoom is ignored for drawing.
      this.forcedWidth = width;
      this.forcedHeight = height;
   } 

   /**
    * Give the current location of the content.
    * Used to derive all relatives links in the image.
    *
    * @return The current location as URL, or null
    *         if there is no location associated with
    *         the data
    */
   public URL getBaseLocation() {
      return theURL;
   }

   /**
    * Set the Zoom for the image.
    * @param zoom 	 The new Zoom of the image, 256 meaning 100%.
    */
   public void setZoom(int zoom) {
      this.zoom = zoom;
      // Refreshing makes the context query getWidth and getHeight again and repaint at the new
      // scale.
      getPilotContext().refresh();
   }

   public void paint(Graphics g) {
      if (this.theImage != null) {
         if (this.forcedWidth >= 0 && this.forcedHeight >= 0) {
            // The whole source image, 0,0 to width,height, is stretched into the forced rectangle.
            g.drawImage(this.theImage, 0, 0, this.forcedWidth, this.forcedHeight, 0, 0, this.width, this.height, this);
         } else if (this.zoom != 256) {
            // E.g. a 200 by 100 image at zoom 128 is drawn at 100 by 50.
            int newWidth = this.width * this.zoom >> 8;
            int newHeight = this.height * this.zoom >> 8;
            g.drawImage(this.theImage, 0, 0, newWidth, newHeight, 0, 0, this.width, this.height, this);
         } else {
            g.drawImage(this.theImage, 0, 0, this.width, this.height, this);
         }
      }
   }

   /**
    * Called back from the producer as the image loads. The dimensions
    * are readapted to match those of the image, and the pilot context
    * is refreshed.<BR>
    * Returns false once the image is complete or has failed.
    */
   public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      // -- Change the width of the image you have now the value
      if ((infoflags & WIDTH) != 0) {
         // Values delivered here replace the placeholder or the values read in parse, so getWidth
         // and getHeight follow the decoder.
         this.width = width;
      }
      // -- Change the Height of the image you have now the value
      if ((infoflags & HEIGHT) != 0) {
         this.height = height;
      }

      // FRAMEBITS covers each new frame of an animated image and ALLBITS covers completion; both
      // need a repaint as well as a size change.
      if ((infoflags & (WIDTH | HEIGHT | FRAMEBITS | ALLBITS)) != 0) {
         // Ensure the dimension is recalculted for the scrollbar
         getPilotContext().refresh();
      }

      // Returning false tells the toolkit no further updates are wanted for this image.
      if ((infoflags & (ALLBITS | ERROR | ABORT)) != 0) {
         return false;
      } else {
         return true;
      }
   }


   /**
    * Tries to create a PNG image producer through the optional
    * com.sixlegs.image.png.PngImage class, which has to be found on
    * the CLASSPATH. Returns null if it is not available.
    */
   static Class inputStreamClass;
   /**
    * The class is loaded by name and the constructor taking an InputStream is invoked with the
    * loader's stream. Any exception, such as a missing class, a missing constructor or a failing
    * constructor, yields null.
    */
   ImageProducer createPngImageProducer(ContentLoader cl) {
      ImageProducer p = null;
      try {
         Class png = Class.forName("com.sixlegs.image.png.PngImage");
         Constructor ctrs =
           png.getConstructor(inputStreamClass != null ? inputStreamClass : (inputStreamClass = classForName("java.io.InputStream")));
         p = (ImageProducer) ctrs.newInstance(new Object[] { cl.getInputStream()});
      } catch (Exception e) {
         // no PNG library available
      }
      return p;
   }

   /**
    * The checked ClassNotFoundException is turned into NoClassDefFoundError. That is an Error,
    * which the catch of Exception in createPngImageProducer does not intercept.
    */
   static Class classForName(String classname) {
      try {
         return Class.forName(classname);
      } catch (ClassNotFoundException eject) {
         throw new NoClassDefFoundError(eject.getMessage());
      }
   }
}
