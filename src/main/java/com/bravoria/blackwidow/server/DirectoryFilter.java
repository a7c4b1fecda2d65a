/*
 * Accepts only directories whose name ends with the character 0.
 */
package com.bravoria.blackwidow.server;

import java.io.File;

public class DirectoryFilter implements java.io.FileFilter
{
  public boolean accept(File f) {
    return (f.isDirectory() && (f.getName().charAt(f.getName().length()-1) == '0'));
  }
}
