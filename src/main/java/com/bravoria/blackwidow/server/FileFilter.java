/*
 * Accepts only regular files whose name ends in csv, compared without regard to case, so both
 * Data.CSV and data.csv pass.
 */
package com.bravoria.blackwidow.server;

import java.io.File;

public class FileFilter implements java.io.FileFilter
{
  public boolean accept(File f) {
    String suffix = "csv";

    // Names shorter than the suffix cannot match.
    if (f.getName().length() < 3)
      return false;
    // Takes the last three characters; lower-casing them makes CSV match the suffix too.
    String tail = f.getName().substring(f.getName().length()-3,f.getName().length());
    return (f.isFile() && (tail.toLowerCase().equals(suffix)));
  }
}
