// Stand-in for the browser core's text pilot (ice.pilots.text.awt): the text shown in lines in one font, as a lightweight AWT component, so that it is made without a display too.
package ice.pilots.text.awt;

import ice.pilots.text.VisualComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TextArea extends Component implements VisualComponent {

    private String[] lines = new String[0];

    public Font getTheFont() {
        return getFont();
    }

    public void setTheFont(Font font) {
        setFont(font);
        repaint();
    }

    public void setTheText(String text) {
        lines = text.split("\n", -1);
        repaint();
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        int width = 0;
        for (int i = 0; i < lines.length; i++)
            width = Math.max(width, fm.stringWidth(lines[i]));
        return new Dimension(width + 8, lines.length * fm.getHeight() + 8);
    }

    public void paint(Graphics g) {
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], 4, 4 + fm.getAscent() + i * fm.getHeight());
    }
}
