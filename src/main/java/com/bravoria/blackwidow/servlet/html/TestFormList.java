/*
 * Builds a list of options and resets it if it implements Resettable. It then feeds three
 * submitted values to the list through update, as a request would, and prints the list after each
 * step.
 */
package com.bravoria.blackwidow.servlet.html;

public class TestFormList
{
  public static void main(String[] args)
  {
    FormList pl = new AllSelectedFormList("added", 6, "onchange=\"displayAllContent();\"");
    pl.addOption("Script 1");
    pl.addOption("Script 2");
    pl.addOption("Script 3");
    pl.addOption("Anchored", "Anchored", false, true);

    System.out.println("\n");
    System.out.println("List fl1:");
    System.out.println(pl);
    System.out.println("\n");

    // reset the FormList
    if (pl instanceof Resettable)
    {
      System.out.println("List fl1 is Resettable; reset() it");
      ((Resettable)pl).reset();
      System.out.println("\n");
      System.out.println("List fl1 after reset():");
      System.out.println(pl);
      System.out.println("\n");
    }

    // simulate addition of new items
    pl.update(new String[] {"Script 1", "Script 2", "Script 3"});
    // update gets the values the same way RequestManager passes getParameterValues for one name.
    System.out.println("fl1.update( {\"Script 1\", \"Script 2\", \"Script 3\"} )");

    System.out.println("\n");
    System.out.println("List fl1 after update():");
    System.out.println(pl);
    System.out.println("\n");

    return;
  }
}
