package com.bravoria.blackwidow.graphics;

import java.awt.Dimension;
import java.io.File;

public class BWChartDescription
{
  static public Dimension size = new Dimension(600, 435);

  //time between consecutive updates of chart in milliseconds
  public long updateInterval = 3000;	
	
	//location of directory for storing image files for charts
  public File imageFileDir = new File("c:" + File.separator + "program files" + File.separator + "rational" + File.separator + 
  	"blackwidow" + File.separator + "graphics" + File.separator + "images");
}
