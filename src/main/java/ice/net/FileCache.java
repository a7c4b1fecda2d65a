/*
 * Keeps cached objects on disk, one serialized CachedObject per file named CacheFile<n>.ice in the
 * chosen directory. Two tables keyed by URL hold the state: theData maps a URL to its file name
 * and fileInfos to a FileInfo of dates, from which the CacheManager judges expiry. The constructor
 * reads saved FileInfos from dictionary.ice, then scans the directory to rebuild both tables and
 * the byte total. Adds and reads bump a counter that rewrites the dictionary on every 21st call,
 * and growing past maxBytes evicts the least recently accessed entries.
 */
package ice.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class FileCache implements Cache {

	private String name;

	private long maxBytes;
	/**
	 * Sum of cache file lengths on disk, added after each write and subtracted before each delete.
	 */
	private long currentBytes;

	/**
	 * URL to cache file name; has() looks only here.
	 */
	private Hashtable theData;
	/**
	 * URL to FileInfo; expiry, eviction order and the dictionary file use this table.
	 */
	private Hashtable fileInfos;

	private CacheManager theManager;

	/**
	 * Next number for a cache file name.
	 */
	private int nextFreeIndex;
	private String path = "";

	private int counter;
	/**
	 * The dictionary is written when counter exceeds this, so on every 21st add or read.
	 */
	private int interval = 20;

	/**
	 * setDirectory must run before init, which reads the directory; if it does not exist, path
	 * stays empty and rebuild finds no directory to scan.
	 */
	public FileCache (String dir) {
		setDirectory (dir);
		init ();
	}

	private void init () {
		name = "default file cache";
		// Ten million bytes, compared with the summed file lengths in currentBytes.
		maxBytes = 10 * 1000000;
		theData = new Hashtable ();
		fileInfos = new Hashtable ();

		// the dictionary names no files, so the lookup map and the size come from the files
		readDictionary ();
		rebuild ();
	}

	public void setManager (CacheManager m) {
		theManager = m;
	}

	/**
	 * An existing entry is replaced only when it has expired or the supplied Last-Modified header
	 * is later than the stored lastModified; otherwise the supplied object is dropped. Replacement
	 * writes a new file rather than overwriting the old one.
	 */
	public void submit (CachedObject o) {
		if (has (o.url)) {
			String file = o.url;
			FileInfo info = (FileInfo) fileInfos.get (file);
			if (isExpired (info)) {
				removeEntry (o.url);
				addEntry (o);
			} else if (suppliedIsNewer (o)) {
				removeEntry (o.url);
				addEntry (o);
			}
		} else
			addEntry (o);
	}

	public boolean has (String url) {
		if (theData.containsKey (url))
			return true;
		else
			return false;
	}

	/**
	 * The object is read back before its file is removed so the manager can be told what went; get
	 * returns null for an expired entry. With notifymanager false nothing is read.
	 */
	public void delete (String url, boolean notifymanager) {
		if (has (url)) {
			CachedObject object = null;
			if (notifymanager == true)
				object = get (url);

			removeEntry (url);
			if (theManager != null && notifymanager == true)
				theManager.wasDeleted (object, this);
		}
	}

	/**
	 * E.g. index 3 yields CacheFile3.ice and moves the index to 4.
	 */
	private String getNextFileName () {
		String name = new String ("CacheFile" + nextFreeIndex + ".ice");
		nextFreeIndex++;

		return name;
	}

	/**
	 * If the parsed Last-Modified header is null the result is false, so the stored entry stays.
	 */
	private boolean suppliedIsNewer (CachedObject o) {

		FileInfo info = (FileInfo) fileInfos.get (o.url);

		Date thisDate = new Date (info.lastModified);
		Date thatDate = Util.parseDate (o.findHeader ("Last-Modified"));

		if (thisDate != null && thatDate != null) {
			if (thisDate.before (thatDate))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * The FileInfo copies only the date fields. Both tables and the byte count change only after
	 * the file has been written and closed, so its length is the full serialized size; an
	 * IOException leaves them unchanged, though the file number is used up.
	 */
	private void addEntry (CachedObject o) {
		counter++;

		if (counter > interval) {
			writeDictionary ();
			counter = 0;
		}

		FileInfo info = new FileInfo ();

		info.url = new String (o.url);
		info.lastModified = o.lastModified;
		info.lastAccessed = o.lastAccessed;
		info.recieved = o.recieved;
		info.expires = o.expires;
		info.maxAge = o.maxAge;

		try {
			String file = getNextFileName ();
			FileOutputStream fos = new FileOutputStream (new StringBuffer (String.valueOf (path)).
			                       append (File.separatorChar).append (file).toString ());

			ObjectOutputStream oos = new ObjectOutputStream (fos);
			oos.writeObject (o);
			oos.flush ();
			oos.close ();
			fos.close ();

			theData.put (o.url, file);
			File theFile = new File (new StringBuffer (String.valueOf (path)).append (File.separatorChar).
			                         append (file).toString ());
			long len = theFile.length ();
			currentBytes += len;

			fileInfos.put (o.url, info);

			if (currentBytes > maxBytes)
				cull ();
		} catch (IOException ioe) { }
	}

	/**
	 * A path that does not exist is ignored and the previous one kept.
	 */
	public void setDirectory (String p) {
		if (new File (p).exists () == true)
			path = p;
	}

	public String getDirectory () {
		return path;
	}

	/**
	 * The length is read before deleting, since a missing file reports length 0; an unknown URL
	 * changes nothing.
	 */
	private void removeEntry (String url) {
		String f = (String) theData.get (url);

		if (f != null) {
			theData.remove (url);
			fileInfos.remove (url);

			File theFile = new File (new StringBuffer (String.valueOf (path)).append (File.separatorChar).
			                         append (f).toString ());
			long len = theFile.length ();
			currentBytes -= len;
			theFile.delete ();
			theFile = null;
		}
	}

	public long getCurrentSize () {
		return currentBytes;
	}

	/**
	 * When the collector finalizes this object, clear deletes every cache file it tracks.
	 */
	protected void finalize () {
		clear ();
		try {
			super.finalize ();
		} catch (Throwable t) { }
	}

	/**
	 * Deletes only files named in theData; dictionary.ice and untracked files stay on disk.
	 */
	public void clear () {
		fileInfos.clear ();

		Enumeration elements = theData.elements ();

		while (elements.hasMoreElements ()) {
			String item = (String) elements.nextElement ();
			File theFile = new File (new StringBuffer (String.valueOf (path)).append (File.separatorChar).
			                         append (item).toString ());
			theFile.delete ();
		}

		theData.clear ();
		currentBytes = 0;
	}

	/**
	 * Evicts the entry with the smallest lastAccessed until currentBytes is at most maxBytes,
	 * telling the manager about each before its file goes, then saves the dictionary. A FileInfo
	 * with no file is only dropped from fileInfos, since removing it frees no bytes.
	 */
	private void cull () {
		while (currentBytes > maxBytes) {
			String url = getOldest ();
			String file = (String) theData.get (url);

			if (file == null) {
				fileInfos.remove (url);
				continue;
			}

			if (theManager != null) {
				CachedObject o = get (url);
				theManager.wasDeleted (o, this);
			}

			removeEntry (url);
		}

		writeDictionary ();
	}

	/**
	 * Lowering the limit below the current size evicts at once.
	 */
	public void setMaxSize (long size) {
		maxBytes = size;

		if (currentBytes > maxBytes)
			cull ();
	}

	public long getMaxSize () {
		return maxBytes;
	}

	/**
	 * Changes only the in-memory FileInfo, which the next dictionary write saves; the serialized
	 * object keeps its own expiry.
	 */
	public void setExpires (String url, Date date) {
		FileInfo o = (FileInfo) fileInfos.get (url);
		if (o != null && date != null)
			o.expires = date.getTime ();
	}

	public void clearExpired () {
		Enumeration elements = fileInfos.elements ();
		FileInfo object;
		while (elements.hasMoreElements ()) {
			object = (FileInfo) elements.nextElement ();
			if (isExpired (object) == true)
				removeEntry (object.url);
		}
	}

	private FileInfo getInfo (String url) {
		return (FileInfo) fileInfos.get (url);
	}

	/**
	 * An expired entry is removed and null returned. A file that cannot be read or deserialized is
	 * removed too, returning null, so a later submit can store the URL again.
	 */
	public CachedObject get (String url) {
		if (has (url) == false)
			return null;

		counter++;

		if (counter > interval) {
			writeDictionary ();
			counter = 0;
		}

		boolean expired = isExpired ((FileInfo) fileInfos.get (url));

		if (expired) {
			removeEntry (url);
			return null;
		} else {
			CachedObject theObject = null;

			try {
				String file = (String) theData.get (url);
				FileInputStream fis = new FileInputStream (new StringBuffer (String.valueOf (path)).
				                      append (File.separatorChar).append (file).toString ());
				try {
					ObjectInputStream ois = new ObjectInputStream (fis);
					theObject = (CachedObject) ois.readObject ();
				} finally {
					fis.close ();
				}
			} catch (IOException ioe) {
				removeEntry (url);
			} catch (ClassNotFoundException e) {
				removeEntry (url);
			}

			return theObject;
		}
	}

	public String getName () {
		return name;
	}

	/**
	 * Requires setManager to have been called, since theManager is used directly.
	 */
	boolean isExpired (FileInfo info) {
		return theManager.isExpired (info.expires, info.recieved, info.lastModified, info.maxAge);
	}

	/**
	 * Format: an int count, then per entry the URL length in chars, the URL as two-byte chars, and
	 * five longs in the order lastModified, lastAccessed, recieved, expires, maxAge;
	 * readDictionary reads in the same order. Writing to dictionary.tmp before renaming means a
	 * write that fails partway leaves dictionary.ice in place.
	 */
	void writeDictionary () {
		try {
			FileOutputStream fos = new FileOutputStream (new StringBuffer (String.valueOf (path)).
			                       append (File.separatorChar).append ("dictionary.tmp").toString ());
			DataOutputStream out = new DataOutputStream (fos);

			Enumeration values = fileInfos.elements ();
			out.writeInt (fileInfos.size ());
			FileInfo temp = null;

			while (values.hasMoreElements ()) {
				temp = (FileInfo) values.nextElement ();

				out.writeInt (temp.url.length ());

				out.writeChars (temp.url);
				out.writeLong (temp.lastModified);
				out.writeLong (temp.lastAccessed);
				out.writeLong (temp.recieved);
				out.writeLong (temp.expires);
				out.writeLong (temp.maxAge);
			}
			out.close ();
			fos.close ();

			File dic1 = new File (new StringBuffer (String.valueOf (path)).append (File.separatorChar).
			                      append ("dictionary.tmp").toString ());
			File dic2 = new File (new StringBuffer (String.valueOf (path)).append (File.separatorChar).
			                      append ("dictionary.ice").toString ());

			if (dic2.exists ())
				dic2.delete ();

			dic1.renameTo (dic2);
			dic1 = null;
			dic2 = null;
		} catch (IOException ioe) { }
	}

	/**
	 * Entries are collected in a new table and swapped in only after all have been read, so a
	 * short or corrupt file changes nothing in memory; that file is deleted and false returned. A
	 * missing file also ends in the catch.
	 */
	boolean readDictionary () {
		Hashtable data = new Hashtable ();
		FileInputStream fis = null;

		try {
			fis = new FileInputStream (new StringBuffer (String.valueOf (path)).append (
			                                           File.separatorChar).append ("dictionary.ice").toString ());
			DataInputStream in = new DataInputStream (fis);

			int numberOfEntries = in.readInt ();
			for (int i = 0; i < numberOfEntries; i++) {
				FileInfo temp = new FileInfo ();
				StringBuffer temp2 = new StringBuffer ();

				int len = in.readInt ();
				for (int c = 0; c < len; c++)
					temp2.append (in.readChar ());

				temp.url = new String (temp2);
				temp.lastModified = in.readLong ();
				temp.lastAccessed = in.readLong ();
				temp.recieved = in.readLong ();
				temp.expires = in.readLong ();
				temp.maxAge = in.readLong ();
				data.put (temp.url, temp);
			}

			if (fileInfos != null)
				fileInfos.clear ();

			fileInfos = data;
			return true;
		} catch (IOException ioe) {
			File dic = new File (new StringBuffer (String.valueOf (path)).append (File.separatorChar).
			                     append ("dictionary.ice").toString ());

			if (dic.exists ())
				dic.delete ();
			return false;
		} finally {
			if (fis != null)
				try {
					fis.close ();
				} catch (IOException ioe) { }
		}
	}

	/**
	 * Every file in the directory is read as a CachedObject; files that fail to open or
	 * deserialize, including dictionary.ice, are skipped. fileInfos ends up holding only URLs
	 * found on disk, so dictionary entries without a file are dropped. The file number is read
	 * between "CacheFile" and ".ice", e.g. CacheFile12.ice gives 12, making nextFreeIndex at least
	 * 13.
	 */
	void rebuild () {
		Hashtable data = new Hashtable ();

		File dir = new File (path);
		if (dir.isDirectory ()) {
			String[] files = dir.list ();
			for (int i = 0; i < files.length; i++)
				try {
					FileInputStream fis = new FileInputStream (new StringBuffer (String.valueOf (path)).append (
					                                           File.separatorChar).append (files[i]).toString ());
					CachedObject theObject;
					try {
						ObjectInputStream ois = new ObjectInputStream (fis);
						theObject = (CachedObject) ois.readObject ();
					} finally {
						fis.close ();
					}

					FileInfo temp = new FileInfo ();

					temp.url = theObject.url;
					temp.lastModified = theObject.lastModified;
					temp.lastAccessed = theObject.lastAccessed;
					temp.recieved = theObject.recieved;
					temp.expires = theObject.expires;
					temp.maxAge = theObject.maxAge;
					// what the dictionary holds of the entry, such as a later expiry, is kept
					if (fileInfos.containsKey (temp.url))
						temp = (FileInfo) fileInfos.get (temp.url);

					data.put (temp.url, temp);
					theData.put (temp.url, files[i]);
					currentBytes += new File (path, files[i]).length ();
					// new entries are written after the highest CacheFile<n>.ice
					nextFreeIndex = Math.max (nextFreeIndex, Integer.parseInt (files[i].substring (9, files[i].length () - 4)) + 1);
				} catch (IOException ioe) { } catch (ClassNotFoundException e) { }

			fileInfos = data;
			dir = null;
			data = null;
		}
	}

	/**
	 * Returns the URL with the smallest lastAccessed, or null when fileInfos is empty; on a tie
	 * the first one enumerated wins.
	 */
	String getOldest () {
		String url = null;

		Enumeration elements = fileInfos.elements ();
		FileInfo object = null;
		long lowest = Long.MAX_VALUE;
		while (elements.hasMoreElements ()) {
			object = (FileInfo) elements.nextElement ();

			if (object.lastAccessed < lowest) {
				lowest = object.lastAccessed;
				url = object.url;
			}
		}

		return url;
	}

	/**
	 * Compares each whole header entry with header, ignoring case, and returns the matching entry
	 * or null.
	 */
	String findHeader (CachedObject object, String header) {
		for (int i = 0; i < object.headers.length; i++)
			if (object.headers[i].equalsIgnoreCase (header))
				return object.headers[i];
		return null;
	}
}
