package com.bravoria.blackwidow.test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 *  The Datapool class provides an interface to a single datapool.
 */

public class Datapool implements Serializable {
   private String datapoolName = null;
   private String datapoolFileName = null;
   private String datapoolDirectory = null;
   private byte data[] = null;
   private String offsetsFileName = null;
   private RandomAccessFile datapoolFile = null;
   private DatapoolOffsets offsets;

   Datapool(String whichDirectory, String whichDatapool) {
      datapoolDirectory = whichDirectory;
      datapoolName = whichDatapool;
      datapoolFileName =
         new StringBuffer(String.valueOf(datapoolDirectory)).append(datapoolName).append(".csv").toString();
      offsetsFileName =
         new StringBuffer(String.valueOf(datapoolDirectory)).append(datapoolName).append(".off").toString();
   } //Datapool

   /**
   * Sets up the offsets and opens the datapool file for reading. It must be called before the
   * getDatapoolValue() and getRandomRowNumber() methods are used.
   */
   public void agentInitialization() {
      offsets = new DatapoolOffsets(datapoolFileName, offsetsFileName);
      try {
         datapoolFile = new RandomAccessFile(datapoolFileName, "r");
      } catch (FileNotFoundException f) {
         System.err.println("agentInitialization:  datapool file " + datapoolFileName + " not found");
      } catch (IOException e) {
         System.err.println("agentInitialization:  IOException opening datapool file " + datapoolFileName);
      }
   } //agentInitialization()
   //method to allocate a buffer the size of the datapool file.
   public void allocDatapoolMemory() {
      try {
         data = new byte[(int) (new File(datapoolFileName)).length()];
      } catch (Exception x) {
         System.err.println("allocDatapoolMemory:  unable to access " + datapoolFileName);
      }
   } //allocdatapoolmemory

   //method to free the memory allocated to the datapool in the memory
   public void freeDatapoolMemory() {
      data = null;
   } //free datapool memory
   //Method to obtain the value available at a random row on a particular column. The col value names the column
   //as found in the .csv file. On a read error this method returns null.
   public synchronized String getDatapoolValue(String col)
   {
      String stringValue = null;
      if (datapoolFile == null) {
         return null;
      }
      try {
         //Use the datapool random access file as the input stream when reading a value.
         int[] x = offsets.getRandomOffsetandLength(col); //fetch only the offset and length.
         byte bytes[] = new byte[x[1]];
         datapoolFile.seek(x[0]);
         datapoolFile.read(bytes, 0, x[1]);
         stringValue = new String(bytes);
      } //try
      catch (IOException e) {
         System.err.println("getDatapoolValue:  IO exception");
      } //catch
      return stringValue;
   }

   //getDatapoolValue(colName, rowNumber)
   public synchronized String getDatapoolValue(String col, int row) {
      String stringValue = null;
      if (datapoolFile == null) {
         return null;
      }
      try {
         int[] x = offsets.getOffsetandLength(col, row); //fetch only the offset and length.
         byte bytes[] = new byte[x[1]];
         datapoolFile.seek(x[0]);
         datapoolFile.read(bytes, 0, x[1]);
         stringValue = new String(bytes);
      }
      catch (IOException e) {
         System.err.println("getDatapoolValue:  IO exception");
      }
      return stringValue;
   }

   //getRandomRowNumber()
   public int getRandomRowNumber() {
      return offsets.getRandomRowNumber();
   }

   //method to return the name of the datapool
   public String getdatapoolName() {
      return datapoolName;
   }

   //method to load the data from the datapool on disk. Allocates memory and then reads into it.
   public void loadDatapool() {
      allocDatapoolMemory();
      try {
         DataInputStream in = new DataInputStream(new FileInputStream(datapoolFileName));
         try {
            in.read(data);
         } finally {
            in.close();
         }
         System.err.println(
            "loadDatapool:  successfully loaded " + data.length + " bytes from " + datapoolFileName);
      } catch (FileNotFoundException e) {
         System.err.println("loadDatapool:  cannot find datapool " + datapoolFileName);
      } catch (IOException e) {
         System.err.println("loadDatapool:  error loading datapool " + datapoolFileName);
      }
   } //loaddatapool.

   public static void main(String[] arg) {
      Datapool test = new Datapool("", "test.csv");
      test.writeDatapool();
   }

   /*Method to set the datapool directory. The datapool and offsets file names are updated to reflect the change.
   */
   public void setdatapoolDirectory(String datapooldir) {
      datapoolDirectory = datapooldir;
      datapoolFileName =
         new StringBuffer(String.valueOf(datapoolDirectory)).append(datapoolName).append(".csv").toString();
      offsetsFileName =
         new StringBuffer(String.valueOf(datapoolDirectory)).append(datapoolName).append(".off").toString();
   } //setdatapooldirectory()
   //method to write data onto the disk. It frees the memory afterwards.
   public void writeDatapool() {
      if (data == null) {
         System.err.println("writeDatapool:  no data loaded for " + datapoolFileName);
         return;
      }
      try {
         (new File(datapoolDirectory)).mkdirs();
         DataOutputStream out = new DataOutputStream(new FileOutputStream(datapoolFileName));
         try {
            out.write(data);
            System.err.println(
               "writeDatapool:  successfully wrote " + data.length + " bytes to " + datapoolFileName);
         } catch (Exception x) {
            x.printStackTrace();
         } //catch
         out.close();
         freeDatapoolMemory();
      } catch (IOException e) {
         System.err.println("writeDatapool:  cannot write datapool " + datapoolFileName);
      }
   } //writedataPool
}
