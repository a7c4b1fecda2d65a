/*
 * Fallback pilot for content that no other pilot handles. parse stores the content loader and URL,
 * fires location and title changes plus a hint naming the unsupported type, and refreshes. paint
 * draws a grey box naming the type passed to clear. doSave, triggered by the component's button,
 * asks for a target file in a save dialog, suggests the last path segment of the URL as the name,
 * and copies the loader's stream into that file.
 */
package ice.pilots.notsupported;

import ice.storm.ContentLoader;
import ice.storm.Hint;
import ice.storm.LPilot;
import ice.storm.Viewport;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Pilot shown for content types no other pilot supports.
 * It lets the user save the content to a file.<BR>
 *
 */
public class ThePilot extends LPilot {

  // Standard size of the frame
  private int width = 300;
  /**
   * Starts at 300 by 300; MyComponent overwrites it through setSize so the box fills the
   * component.
   */
  private int height = 300;

  // BUFFERSIZE
  private int BUFFERSIZE = 16384;

   // The current Location -----------------------
  private URL theURL;

   // The current ContentType of the data
  private String contentType;

   // The current Contentloader
  private ContentLoader theContentLoader;

	// Flag to prevent the user from saving twice
  private boolean alreadySaved = false; 

  /**
  * Clearthe content and set the contenttype you want to display.
  * @param contentType	The contentType you want to display.
  */
  public void clear(String contentType) {
    // Save the content type
    this.contentType = contentType;
  }
  
  /**
  * Stores the content loader and location, and hints the user
  * that the content type is not supported.
  *
  * @param theContentLoader a <code>ContentLoader</code> value
  * @exception IOException if an error occurs
  */
  public void parse(ContentLoader theContentLoader) throws IOException {
		// The loader is kept so doSave can read its stream later; doSave therefore depends on
		// parse having run.
		this.theContentLoader = theContentLoader;

    // Save the location
    theURL = theContentLoader.getURL();

    // Notify anybody interested in that the location did change
    firePropertyChange("location",null,theContentLoader.getLocation());

    // Notify anybody interested in that the title did change
    firePropertyChange("title",null,theContentLoader.getLocation());

		// nothing to render here, but we may hint the users...
		Hint hint= new Hint(this,theContentLoader);
		// The hint text shows the loader's content type, while paint shows the type passed to
		// clear.
		hint.setCustomDescription("The content of type \"" +theContentLoader.getContentType() +"\" is not supported");
		firePropertyChange("hint",null,hint);

    // Refresh the component
    getPilotContext().refresh();
  }

  /**
  * Paint the content of the pilot on a graphics context.
  * @param g 	The graphics context on which the component have to paint itself.
  */
  public void paint(Graphics g) {
		g.setColor(Color.lightGray);
    g.fillRect(0, 0,this.width,this.height) ;
    g.setColor(Color.black);
    g.drawString("No pilot found for ",10,20);
    // The type drawn here is the one passed to the last clear call.
    g.drawString(contentType,10,40);
    g.setColor(Color.black);
    // The border is inset by one pixel so its right and bottom edges fall inside the painted area.
    g.drawRect(0,0,width-1,height-1);
  }

  /**
  * Creates the component showing this pilot.
  *
  * @return a <code>Component</code> value
  */
  public Component createComponent() {
    return new MyComponent(this);
  }

	/**
	 * The save happens at most once per pilot instance; alreadySaved is set only after a complete
	 * copy.
	 */
	void doSave() throws IOException {
	  // check if its done already
	  if (alreadySaved) return;

    // Get the default filename from the URL
		String url = theURL.getFile();
    // E.g. a file part of "/docs/file.bin" suggests "file.bin"; a path ending in '/' suggests an
    // empty name.
    int pos = url.lastIndexOf('/');
    String filename=null;
    if (pos>=0) filename=url.substring(pos+1);
		
		// Cancelling the dialog returns null, and nothing is written.
		if ((filename = chooseFile(getPilotContext().findViewportByName(getPilotContext().getViewportId()), filename)) == null)
			return ; 
			
		File destFile = new File(filename);
		
		// create directories if they don't exist
		if(destFile.getParent() != null)
		{
			File parentDir = new File(destFile.getParent());
			if (!parentDir.exists())
				parentDir.mkdirs();
		}

		FileOutputStream    fos= null;
		BufferedOutputStream dest = null;
		BufferedInputStream   bis = null;
		// len starts at 1 so the loop runs at least once; read returns -1 at end of stream, which
		// ends it.
		int len = 1;
		byte[] nbuf = new byte[BUFFERSIZE];
		
		if (destFile != null) {
		  fos= new FileOutputStream(destFile);
		  try {
		  dest = new BufferedOutputStream(fos);
		  bis = new BufferedInputStream(theContentLoader.getInputStream());
			
		  //Read content, and write to destFile 
		  while (len  > 0) {
				len  = bis.read(nbuf, 0, BUFFERSIZE);
				if (len >0) dest.write(nbuf,0,len);
				}

		  // close all streams
		  dest.flush();
		  // The buffered stream is flushed and closed before the underlying file stream, so no
		  // buffered bytes are lost.
		  dest.close();
		  fos.flush();
		  fos.close();
		  bis.close();
		  } catch (IOException e) {
		    // a failed copy leaves no partial file behind
		    fos.close();
		    destFile.delete();
		    throw e;
		  } finally {
		    try {
		      if (bis != null) bis.close();
		    } finally {
		      fos.close();
		    }
		  }

			// An IOException thrown before this line leaves the flag false, so the user can try
			// again.
			alreadySaved = true ;
		}
	}

   /**
    * set the new size of the component
    */
  public void setSize(int width, int height){
    this.width = width;
    this.height = height;
  }

   /**
    * Get the Height of the component
    */
  public int getHeight(){
    return this.height;
  }
    
   /**
    * Get the Width of the component
    */
  public int getWidth(){
    return this.width;
  }

  private String chooseFile(Viewport viewport, String defaultName) {
    Frame frame = new Frame();
    FileDialog dialog = new FileDialog(frame,"Select file to Save:",FileDialog.SAVE);
    try {
    if(defaultName != null)
	dialog.setFile(defaultName);
    // FileDialog is modal, so show blocks until the user picks a file or cancels.
    dialog.show();
    if(dialog.getFile() == null)
	return null;
    return new String(dialog.getDirectory()+dialog.getFile()) ;
    } finally {
      dialog.dispose();
      frame.dispose();
    }
  }

}
