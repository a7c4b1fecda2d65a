package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.xml.parser.WebsiteFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
    Help the servlet know what datapools exist. Only reads the header
    line of a datapool, never its data rows.
*/
public class DatapoolManager
{
  private static final String DATAPOOL_DIR_NAME = "datapool";
  private static final String DATAPOOL_TEMP_DIR_NAME = "tempload";
  private static final String SEP_CHAR = ",";

  /* datapool directory */
  private File datapoolDir;
  /* directory where temporary uploads are stored */
  private File datapoolTempDir;

  /* singleton */
  private static DatapoolManager instance = null;


  /**
      Set up shop. Creates the datapool and temporary loading
      directories if they don't exist yet.
  */
  private DatapoolManager()
  {
    datapoolDir = new File(WebsiteFiles.getRoot(),DATAPOOL_DIR_NAME);

    if(!datapoolDir.isDirectory()) {
      datapoolDir.mkdirs();
    }

    datapoolTempDir = new File(datapoolDir, DATAPOOL_TEMP_DIR_NAME);

    if(!datapoolTempDir.isDirectory()) {
      datapoolTempDir.mkdirs();
    }
  }


  /**
      Return the path of the datapool directory.

      @return the datapool directory path
  */
  public String getDatapoolPath() {
    return(datapoolDir.getPath());
  }


  /**
      Return the path of the datapool temporary loading
      directory.

      @return the temp datapool directory path
  */
  public String getDatapoolTempPath() {
    return(datapoolTempDir.getPath());
  }


  /**
      Get a single instance of the datapool manager.

      @return a DatapoolManager
  */
  public static DatapoolManager getInstance()
  {
    if(instance==null) {
      instance = new DatapoolManager();
    }

    return(instance);
  }


  /**
      Return a File object representing the datapool.

      @param     pool the pool in question
      @return    File object pointing to the pool
  */
  public File getPool(String pool)
  {
    if(!pool.endsWith(".csv"))
      pool += ".csv";

    File f = new File(datapoolDir,pool);
    if(!isInDatapoolDir(f)) {
      throw new IllegalArgumentException("Invalid pool name: " + pool);
    }

    return(f);
  }


  /**
      Check that a file lies inside the datapool directory.

      @param     f the file in question
      @return    true if the file is within the datapool directory
  */
  private boolean isInDatapoolDir(File f)
  {
    try {
      String base = datapoolDir.getCanonicalPath();
      if(!base.endsWith(File.separator)) {
        base += File.separator;
      }
      return(f.getCanonicalPath().startsWith(base));
    } catch(IOException e) {
      return(false);
    }
  }


  /**
      Return an array of column names used by the specified
      datapool.

      @param     pool the pool in question
      @return    array of column names
  */
  public String[] getPoolColumns(String pool)
            throws IOException
  {
    String[] columns = {""};
    File f = getPool(pool);
    boolean fExists = false;
    // see if file is readable
    try {
      fExists = f.canRead();
    } catch(Exception e) { }

    if(!fExists)
      return(columns);

    BufferedReader buf = new BufferedReader(new FileReader(f));

    String str;
    try {
      str = buf.readLine();

      while(str!=null && str.length()==0) {
        // skip blank lines
        str = buf.readLine();
      }
    }
    finally {
      buf.close();
    }

    // no header line in the pool
    if(str==null)
      return(columns);

    StringTokenizer tokens = new StringTokenizer(str,SEP_CHAR);

    columns = new String[tokens.countTokens()];

    int i_col = 0;
    while(tokens.hasMoreTokens()) {
      columns[i_col++] = tokens.nextToken();
    }

    return(columns);
  }


  /**
      Return an array of pool names (file names, actually).

      @return the array of pool names
  */
  public String[] getPoolNames()
  {
    return(datapoolDir.list(new CsvNameFilter()));
  }


  /**
      Return an array of data pool files.

      @return the array of data pools
  */
  public File[] getPools()
  {
    return(datapoolDir.listFiles(new CsvFileFilter()));
  }


  /**
      Move a pool from the temporary directory to the main list
      of datapools.

      @param     tempFile the pool in question
      @return    true if successful
  */
  public boolean moveTempPoolFile(File tempFile)
  {
    // get the file name without extension
    StringBuffer poolFileName = new StringBuffer();
    if(tempFile.getName().indexOf(".")>-1) {
      poolFileName.append(tempFile.getName().substring(0,tempFile
                          .getName()
                          .lastIndexOf(".")));
    }
    else {
      poolFileName.append(tempFile.getName());
    }
    poolFileName.append(".csv");

    return(tempFile.renameTo(new File(datapoolDir,poolFileName.toString())));
  }


}
