/*
 * Shows plain text in a text area chosen by type name and scales its font for zoom. init creates
 * the area and gives it the shared default font, and parse reads the loader's stream line by line
 * into it. setZoom and setFont both size the displayed font from a remembered base font times the
 * zoom factor divided by 256, never below 4 points.
 */
package ice.pilots.text;

import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.PilotContext;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class ThePilot extends Pilot {

	private VisualComponent vis;

	/**
	 * Shared by every instance and created on first use by getDefaultFont.
	 */
	private static Font defaultFont;
	/**
	 * 256 means unscaled, so the size shift by 8 bits divides it back out.
	 */
	private int zoomFactor = 256;

	/**
	 * The unzoomed font that sizes are computed from; set by setFont or captured on the first zoom
	 * change.
	 */
	private Font baseFont;

	private URL theURL;

	public static Font getDefaultFont() {
		if (defaultFont == null)
			defaultFont = new Font("Monospaced", Font.PLAIN, 12);
		return defaultFont;
	}

	public static void setDefaultFont(Font font) {
		defaultFont = font;
	}

	public void init(PilotContext context, String type) {
		this.context = context;
		// For example type "swing" loads "ice.pilots.text.swing.TextArea"; any failure is ignored
		// and leaves vis null.
		String vclassname = "ice.pilots.text." + type + ".TextArea";
		try {
			Class vclass = Class.forName(vclassname);
			vis = (VisualComponent) vclass.newInstance();
			vis.setTheFont(getDefaultFont());
		} catch (Exception ex) {
		}
	}

	public URL getBaseLocation() {
		return theURL;
	}

	public Component createComponent() {
		return (Component) vis;
	}

	public void clear(String option) {
		vis.setTheText("");
	}

	public void parse(ContentLoader loader) throws IOException {
		theURL = loader.getURL();
		firePropertyChange("location", null, loader.getLocation());
		firePropertyChange("title", null, loader.getLocation());
		StringBuffer buf = new StringBuffer();
		// The reader uses the platform's default charset, and every line, the last included, is
		// stored with a single '\n' ending.
		BufferedReader reader = new BufferedReader(new InputStreamReader(loader.getInputStream()));
		try {
			String line = reader.readLine();
			while (line != null) {
				buf.append(line);
				buf.append('\n');
				line = reader.readLine();
			}
		} finally {
			// Closing in finally releases the stream even when reading throws.
			reader.close();
		}
		vis.setTheText(buf.toString());
	}

	public void setZoom(int zoomFactor) {
		// An unchanged factor does nothing, which also spares the font rebuild.
		if (zoomFactor != this.zoomFactor) {
			if (baseFont == null)
				baseFont = vis.getTheFont();
			this.zoomFactor = zoomFactor;
			Font font = vis.getTheFont();
			if (font != null && baseFont != null) {
				int oldSize = font.getSize();
				// For a 12-point base, zoom 384 gives 12*384>>8 = 18, while zoom 64 gives 3, which
				// is raised to 4.
				int size = (baseFont.getSize() * zoomFactor) >> 8;
				if (size < 4) size = 4;
				if (oldSize != size)
					vis.setTheFont(new Font(font.getName(), font.getStyle(), size));
			}
		}
	}

	public void setFont(Font font) {

		baseFont = font;
		int oldSize = font.getSize();
		// The given font becomes the new base and is scaled by the current zoom, e.g. 16 points at
		// zoom 128 shows as 8.
		int newSize = (oldSize * zoomFactor) >> 8;
		if (newSize < 4)
			newSize = 4;
		Font newFont = new Font(font.getName(), font.getStyle(), newSize);
		if (!newFont.equals(vis.getTheFont()))
			vis.setTheFont(newFont);
	}

}
