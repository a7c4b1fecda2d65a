/*
 * AWT component for the pilot that handles unsupported content. paint matches the pilot's size to
 * this component, lets the pilot draw, and adds a "Save content" button. A mouse click inside that
 * button calls the pilot's doSave, and a failed save is shown in a message dialog.
 */
package ice.pilots.notsupported;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class MyComponent extends Component implements MouseListener {

  private ThePilot p;

  MyComponent(ThePilot p) {
    this.p = p;
    this.addMouseListener(this);
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    
    if((d.width != p.getWidth()) || (d.height != p.getHeight())) {
      p.setSize(d.width,d.height);
    }

    p.paint(g);
    g.drawRect(10,60,80,15);	
    g.setFont(new Font("sans serif", Font.PLAIN,  12) );
    g.drawString("Save content ",15,72);
  }

  /*
   * The following methods implement the handling of the button.
   */

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
    // The hit test matches the rectangle drawn in paint, x from 10 to 90 and y from 60 to 75, with
    // the edges excluded.
    if((e.getX() > 10) && (e.getX() < 90) && (e.getY() > 60) && (e.getY() < 75)) {
      try {
        p.doSave();
      } catch (IOException ex) {
        JOptionPane.showMessageDialog(this, "The content could not be saved: " + ex.getMessage());
      }
    }
  }

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}
}
