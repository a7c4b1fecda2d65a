/*
 * Console pilot that loads a script source into an editable text area and, when the button is
 * pressed, evaluates the current text with the context's ECMAScript scripter. Each result that is
 * not null is appended to the small output area above.
 */
package ice.pilots.es;

import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.Scripter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class ThePilot extends Pilot implements ActionListener {

    private Panel panel;
    private TextArea t1, t2;
    private Button r;

    public Component createComponent() {
	panel = new Panel();
	panel.setLayout(new BorderLayout(0, 0));
	t1 = new TextArea(30, 40);
	panel.add(t1, BorderLayout.CENTER);

	t2 = new TextArea("Output\n", 5, 40);
	panel.add(t2, BorderLayout.NORTH);

	r = new Button("--- Evaluate ---");
	r.addActionListener(this);
	panel.add(r, BorderLayout.SOUTH);
	
	return panel;
    }

    /**
     * Streams the URL line by line into t1, firing a progress event after each line. readCount
     * counts characters without line breaks, and the last field of the event stays -1 until the
     * final event, which repeats the count. Example: lines "ab" and "c" send "... 2 -1", "... 3
     * -1", then "... 3 3".
     */
    public void parse(ContentLoader aLoader) {
	String s1, s2;
	int readCount = 0;
	BufferedReader in = null;
	try {
	    URL url = aLoader.getURL();
	    s2 = url.toExternalForm();
	    context.firePropertyChange("location", null, s2);
	    in = new BufferedReader(new InputStreamReader(url.openStream()));
	    s1 = in.readLine();
	    while (s1 != null) {
		t1.append(s1+"\n");
		readCount += s1.length();
		context.firePropertyChange("contentLoadingProgress", null, s2+" "+readCount+" -1");
		s1 = in.readLine();
	    }
	    in.close();
	    context.firePropertyChange("contentLoadingProgress", null, s2+" "+readCount+" "+readCount);

	} catch (Exception e) {
	} finally {
	    if (in != null) {
		try {
		    in.close();
		} catch (Exception ex) {
		}
	    }
	}
	
    }

    /**
     * Evaluates the whole text area each time, not only the text added since the last run. If no
     * ECMAScript scripter is available, the press is ignored.
     */
    public void actionPerformed(ActionEvent e) {
	Scripter scr = context.getScripter("ECMAScript");
	if (scr == null)
	    return;
	Object o = scr.eval(null, t1.getText(), "<ecmascript console>", 0, this);
	if (o != null)
	    t2.append(o.toString()+"\n");
    }
}
