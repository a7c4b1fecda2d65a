/*
 * Writes the single 8-byte long at the start of the test ID file that
 * GlobalTestManager.getNextTestID reads and increments. With no argument it adds one to the stored
 * value, or stores 1 if the file is empty; with an argument it stores that number plus one.
 */
package com.bravoria.blackwidow.servlet.persistence;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IDFileGenerator {
	public static void main(String[] args) {
		RandomAccessFile idFile = null;
		long id = 0;
		
		try {
			idFile = new RandomAccessFile(
				"d:/rational/blackwidow/xmldata/testid.dat", "rw");
			
			if(args.length < 1) {
				try {
					id = idFile.readLong();
					System.out.println("Read existing value, setting ID to " 
						+ (id + 1));
					// Moves back over the 8 bytes readLong consumed, so the new value overwrites
					// the old one.
					idFile.seek(0);
					idFile.writeLong(id + 1);
				} catch(EOFException e) {
						System.out.println("No existing value, setting ID to " +
						(id + 1));
					idFile.seek(0);
					idFile.writeLong(id + 1);
				}
			} else {
				long userVal = Long.parseLong(args[0]);
				System.out.println("Command line value, setting ID to " + 
					(userVal + 1));
				// No seek is needed here, because the newly opened file pointer is still at 0: an
				// argument of 41 overwrites the first long with 42.
				idFile.writeLong(userVal + 1);	
			}			
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			if(idFile != null) {
				try {
					idFile.close();
				} catch (IOException ioe) {
				}	
			}	
		}	
	}	
}
