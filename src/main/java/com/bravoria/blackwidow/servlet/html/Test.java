/*
 * Prints the tags of sample form elements to standard output so their rendering can be checked by
 * eye. Each object is built, sometimes changed, and passed to println, which renders it through
 * its toString.
 */
package com.bravoria.blackwidow.servlet.html;

public class Test
{
	public static void main(String[] args)
	{
		// Only a name is given, so value stays the empty string inherited from ValueField and no
		// VALUE attribute is written.
		TextField t1 = new TextField("TextField");
		System.out.println(t1);
		
		TextField t2 = new TextField("TextField", "foo");
		System.out.println(t2);
		
		// Size 10 and max length 5 are both above -1, so TextField.buildTag adds SIZE="10" and
		// MAXLENGTH="5".
		TextField t3 = new TextField("TextField", "foo", 10, 5);
		System.out.println(t3);
		
		PasswordField p = new PasswordField("PasswordField", "foo");
		System.out.println(p);
		
		PasswordField pf = new PasswordField("PasswordField", "foo", 10, 5);
		System.out.println(pf);
		
		HiddenField h = new HiddenField("HiddenField", "foo");
		System.out.println(h);
		
		CheckBoxGroup cbg = new CheckBoxGroup("CheckBox");
		CheckBox cb1 = cbg.createCheckBox("cb1");
		CheckBox cb2 = cbg.createCheckBox("cb2", true);
		CheckBox cb3 = cbg.createCheckBox("cb3", true);
		
		CheckBoxGroup cbg2 = new CheckBoxGroup("CheckBox_alt");
		CheckBox cb4 = cbg2.createCheckBox("cb1", true);
		CheckBox cb5 = cbg2.createCheckBox("cb2", true);
		
		System.out.println(cb1);
		System.out.println(cb2);
		System.out.println(cb3);
		System.out.println(cb4);
		System.out.println(cb5);
		
		RadioButtonGroup rbg = new RadioButtonGroup("RadioButton");
		RadioButton rb1 = rbg.createRadioButton("rb1");
		RadioButton rb2 = rbg.createRadioButton("rb2", true);
		// Creating rb3 as checked calls updateChecked, which unchecks rb2, so only rb3 of this
		// group is checked when printed.
		RadioButton rb3 = rbg.createRadioButton("rb3", true);

		RadioButtonGroup rbg2 = new RadioButtonGroup("RadioButton_alt");
		// This group reuses the value rb1, and RadioButton.equals compares only values, so
		// rb1.equals(rb4) is true even though the groups differ. Creating rb5 as checked unchecks
		// rb4.
		RadioButton rb4 = rbg2.createRadioButton("rb1", true);
		RadioButton rb5 = rbg2.createRadioButton("rb2", true);

		System.out.println(rb1);
		System.out.println(rb2);
		System.out.println(rb3);
		System.out.println(rb4);
		System.out.println(rb5);

		FormList fl = new FormList("FormList");

		fl.addOption("Option 1");
		fl.addOption("Option 2");
		fl.addOption("Option 3", "Option 3", true);
		fl.addOption("Option 4");
		fl.addOption("Option 5", "Option 5", true);

		System.out.println(fl);

		fl.updateSelected("Option 3", false);
		System.out.println("\t\tupdateSelected(\"Option 3\", false)");
		System.out.println(fl);

		fl.moveUp("Option 1");
		System.out.println("\t\tmoveUp(\"Option 1\")");
		System.out.println(fl);

		fl.moveDown("Option 1");
		System.out.println("\t\tmoveDown(\"Option 1\")");
		System.out.println(fl);

		fl.moveUp("Option 3");
		System.out.println("\t\tmoveUp(\"Option 3\")");
		System.out.println(fl);

		fl.moveDown("Option 3");
		System.out.println("\t\tmoveDown(\"Option 3\")");
		System.out.println(fl);
		
		IFrame i = new IFrame("MYIFRAME", "test.html", 50, 35);
		i.setAlign("MIDDLE");
		System.out.println(i);
	}
}
