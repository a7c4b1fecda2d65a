/*
 * Script-facing history that passes every navigation call to its window.
 */
package ice.scripters;

public class HistoryObj {

  private WindowObj theWin;
  
  //undocumented fields
  String next;
  String previous;
  String current;
  String length;
  
  public HistoryObj(WindowObj win) {
    theWin = win;
  }

  public void forward() {
    theWin.forward();
  }

  public void back() {
    theWin.back();
  }

  public void go(int delta) {
    // The sign picks the direction, e.g. go(-2) calls back(2); zero does nothing.
    if (delta < 0)
      theWin.back(-delta);
    else if (delta > 0)
      theWin.forward(delta);
  }

}
