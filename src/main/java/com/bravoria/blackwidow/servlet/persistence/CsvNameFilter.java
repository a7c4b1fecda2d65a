package com.bravoria.blackwidow.servlet.persistence;

import java.io.File;
import java.io.FilenameFilter;

/**
    Lists all the csv's in the directory.
*/
final class CsvNameFilter implements FilenameFilter
{

  public boolean accept(File dir, String name)
  {
    return(name.endsWith(".csv"));
  }

}
