package com.bravoria.blackwidow.test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * This class represents a datapool offsets file.  This class is not for general
 * use.
 * <p>
 * This class uses the fact that the datapool is comma-delimited and that all rows
 * have the same number of columns to calculate fast offsets into the datapool.
 * The class also essentially does random access by using a RandomAccessFile and
 * an int + int for each element in the datapool.
 * <p>
 * @see Datapool
 *
 */
public class DatapoolOffsets implements Serializable {

/** java.io.RandomAccessFile which in this case, is the datapool offset file */
private RandomAccessFile offsetsFile;
/** String[] of column names */
private String[] columnNames = null;
/** Name of the originating datapool file */
private String datapoolFileName = null;
/** Name of the derivative offset file */
private String offsetsFileName = null;
/** Number of rows in this offsets file */
private int maxRow = 0;


/**
 * Constructs a datapoolOffsets object by parsing the datapool file and
 * constructing the offset table
 * <p>
 * @param datapoolFileName the file for which to read in the header values and
 * count the number of rows
 * @param offsetsFileName the offset file to write the datapoolFileName offsets to
 */
public DatapoolOffsets (String datapoolFileName, String offsetsFileName) {

  this.datapoolFileName = datapoolFileName;
  this.offsetsFileName  = offsetsFileName;
  createOffsetsFile();

  try {
    offsetsFile = new RandomAccessFile(offsetsFileName,"r");
  } catch (java.io.IOException e) {
    System.err.println("error on random access open for test.off");
    throw new IllegalStateException("cannot open offsets file " + offsetsFileName, e);
  }
}

/**
 * Opens a new datapool offset file for writing and resets header values.
 */
public void createOffsetsFile() {
  int     rowNum = 0;
  int     fieldNum = 0;
  int     ofs = 0;
  int     len = 0;
  char    ch;
  boolean inSep = false;
  StringTokenizer st;
  StringBuffer sb;

  DataInputStream dataFileStream = null;
  DataOutputStream offsetFileStream = null;
  String delimiters = new String("\n\r,");

  //get columns names from first row
  //get offsets of field and field length from all other rows
  try {
    dataFileStream   = new DataInputStream(new FileInputStream (datapoolFileName));
    offsetFileStream = new DataOutputStream(new FileOutputStream(offsetsFileName));

    sb = new StringBuffer(200);
    ch = (char)dataFileStream.readByte(); ofs += 1;
    while (ch != '\n') {
      sb.append(ch); ch = (char)dataFileStream.readByte(); ofs +=1;
     }
    len = ofs;

     st = new StringTokenizer(sb.toString(),delimiters);
     columnNames = new String[st.countTokens()];
     fieldNum = 0;
     while (st.hasMoreTokens()) {
       columnNames[fieldNum++] = st.nextToken();
     }
     // count only the data fields written below
     fieldNum = 0;

     for (; ; ) {

       ch = (char)dataFileStream.readByte(); ofs +=1;


       if (delimiters.indexOf(ch) != -1 && !inSep) {

         inSep = true;

         offsetFileStream.writeInt(len);
         offsetFileStream.writeInt(ofs - len - 1);
         fieldNum++;

       } else if (inSep == true && delimiters.indexOf(ch) == -1) {

         inSep = false;
         len = ofs - 1;

       } else if (inSep == true && ch ==',') {

         len = ofs - 1;

         offsetFileStream.writeInt(len);
         offsetFileStream.writeInt(ofs - len - 1);

         fieldNum++;
       }

     } // end for

  } catch (EOFException e) {

    try {
      // a last line without a newline still ends a field
      if (!inSep && ofs > len) {
        offsetFileStream.writeInt(len);
        offsetFileStream.writeInt(ofs - len);
        fieldNum++;
      }
    } catch (java.io.IOException e1) {
      System.err.println("createOffsetsFile: IO exception");
    }

    rowNum = fieldNum / getNumColumns();
    maxRow = rowNum;

    try {
    dataFileStream.close();
    offsetFileStream.close();
    } catch (java.io.IOException e1) {
      System.err.println("createOffsetsFile: IO exception");
    }

  } catch (Exception e) {

    e.printStackTrace();
    throw new IllegalStateException("createOffsetsFile: cannot build offsets for " + datapoolFileName, e);

  } finally {
    try {
      if (dataFileStream != null) dataFileStream.close();
      if (offsetFileStream != null) offsetFileStream.close();
    } catch (java.io.IOException e1) {
      System.err.println("createOffsetsFile: IO exception");
    }
  }

}

/**
 * Returns String[] of column names
 * <p>
 * @return the column names
 */
public String[] getColumnNames() {
  return columnNames;
}

/**
 * @param columnName the column name for which to get the column number
 * @return the column number
 */
public int getColumnNumber(String columnName) {
  int i;
  for (i = 0; i < columnNames.length; i++) {
    if (columnNames[i].equals(columnName)) {
      return i;
    }
  }
  return -1;
}


/**
 * Get the number of rows in this datapool's offsets file
 *
 * @return max row number
 */
public int getMaxRow() {
  return maxRow;
}

/**
 * Get the number of columns in this datapool's offsets file
 *
 * @return max column number
 */
public int getNumColumns() {
  return columnNames.length;
}

/**
 * Get the offset and length indicating the position within a datapool of
 * a particular datapool item
 *
 * @param columnName
 * @param row
 * @return int[] with two values.  The first value is the offset in the
 * datapool of the datum defined by these parameters.  The second value is
 * the length of the datum.
 */
public synchronized int[] getOffsetandLength(String columnName,int row) {

  int colNum = 0;
  int ofs;
  int[] offSet = new int[2];

  colNum = this.getColumnNumber(columnName);

  if (colNum < 0) {
    System.err.println("getOffsetandLength:  unknown column name ["+columnName+"]");
    return offSet;
  }

  if (colNum > this.getNumColumns() - 1) {
    System.err.println("getOffsetandLength:  bad column number "+colNum);
    return offSet;
  }


  if (row < 0 || row >= this.getMaxRow()) {
    System.err.println("getOffsetandLength:  bad row number "+row);
    return offSet;
  }

  ofs = (row * 8 * this.getNumColumns()) + (colNum * 8);

  try {
    offsetsFile.seek(ofs);
    offSet[0] = offsetsFile.readInt();
    offSet[1] = offsetsFile.readInt();
  } catch (java.io.IOException e) {
    System.err.println("getOffsetandLength:  IO exception");
  }

  return offSet;

}

/**
 * Get a random row number
 *
 * @return a random integer between 0 and max row number
 */

public int getRandomRowNumber() {
  int randNum;
  randNum = (int)(Math.random() * this.getMaxRow());
  return randNum;
}


/**
 * Get the offset and length indicating the position within a datapool of
 * a particular datapool item in a random row of the datapool
 *
 * @param columnName
 * @return int[] with two values.  The first value is the offset in the
 * datapool of the datum that is in column indicated in the parameter but
 * in a random row.  The second value is
 * the length of the datum.
 */
public synchronized int[] getRandomOffsetandLength(String columnName) {

  int colNum = 0;
  int ofs;
  int[] offSet = new int[2];
  int row;

  colNum = this.getColumnNumber(columnName);

  if (colNum < 0) {
    System.err.println("getRandomOffsetandLength:  unknown column name ["+columnName+"]");
    return offSet;
  }

  if (colNum > this.getNumColumns() - 1) {
    System.err.println("getRandomOffsetandLength:  bad column number "+colNum);
    return offSet;
  }

  row = this.getRandomRowNumber();

  ofs = (row * 8 * this.getNumColumns()) + (colNum * 8);

  try {
    offsetsFile.seek(ofs);
    offSet[0] = offsetsFile.readInt();
    offSet[1] = offsetsFile.readInt();
  } catch (IOException e) {
    System.err.println("getRandomOffsetandLength:  IO exception");
  }

  return offSet;

}

}
