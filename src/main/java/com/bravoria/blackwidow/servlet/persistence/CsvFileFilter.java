package com.bravoria.blackwidow.servlet.persistence;

import java.io.File;
import java.io.FileFilter;

/**
    Lists all the csv's in the directory.
*/
final class CsvFileFilter implements FileFilter
{

  public boolean accept(File f)
  {
    return(f.getName().endsWith(".csv"));
  }

}
