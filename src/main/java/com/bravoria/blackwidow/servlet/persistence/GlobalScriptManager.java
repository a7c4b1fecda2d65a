package com.bravoria.blackwidow.servlet.persistence;

import com.bravoria.blackwidow.server.BWServerLog;
import com.bravoria.blackwidow.servlet.util.MiscUtils;
import com.bravoria.blackwidow.servlet.util.Pair;
import com.bravoria.blackwidow.xml.parser.PersistenceHandler;
import com.bravoria.blackwidow.xml.parser.ScriptHandler;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** This class manages all the available scripts in the server context. This
  * will lead to increased memory usage, but there is very rarely going to be
  * a great number of scripts.
  *
  * This class and its subclasses are SINGLETONS.
  *
  */
public class GlobalScriptManager implements ScriptManager {
    /** A pointer to the unique instance of the GlobalScriptManager class.
      */
    protected static GlobalScriptManager instance = null;

    /** Lists of scripts.
      */
    protected HashMap scripts = new HashMap();

    /** A handler for managing concurrent read/write access to the internal data.
      */
    protected ReaderWriterAccess accessMgr = new ReaderWriterAccess();

    /** The name of the optimizer script (a script that is not to be shown to the end user).
      */
    protected String optimizerScript = null;  // may stay 'null' if there is no optimizer script

    /** Name of the file holding the ID that will be assigned to the next script that is created.
      * IDs are 64-bit (8 byte) integers, written as binary data through the 'RandomAccessFile' class.
      * It is therefore NOT advisable to open the file directly with a text editor!
      */
    private static String ID_FILENAME = "scriptid.dat";

    /** The name of the XML data dir
      */
    private static String XML_DIR = "xmldata";

    /** The name of the (dir in the XML data dir for) the scripts
      */
    private static String SCRIPT_DIR = "script";

    /** A 'seed' file - the default script that will be copied when a new one is created using 'Create script'...
      */
    private static String DEFAULT_SCRIPT_NAME = "defscript.xml";

    /** Instantiates the unique instance of the <code>GlobalScriptManager</code> class. In case any of the
      * scripts cannot be parsed, this is reported on the system console. A missing optimizer script is
      * also reported.
      *
      * @throws SAXException when there is a problem parsing one or more of the scripts
      * @throws IOException when there is a problem accessing one of more of the scripts provided by the website
      */
    protected GlobalScriptManager() throws SAXException, IOException {
        String[] docs = null;

        // Fetch the name of the optimizer script
        try {
            optimizerScript = WebsiteHandler.getInstance().getOption("optscript");
        } catch (Exception ex) {
            System.err.println("Could not get optimizer script name");
        }

        docs = ScriptHandler.getDocumentNames();

        // Keep a list of all scripts
        for (int iCounter = 0; ((docs != null) && (iCounter < docs.length)); iCounter++) {
            addScript(docs[iCounter]); // ignore boolean return value
        }
    }

    /** This method makes the server instance aware of a new script. Scripts that are already
      * known are left untouched.
      *
      * @param script the name of the script to be added
      * @return whether the script has been added
      * @throws SAXException when there is a problem parsing the script
      * @throws IOException when there is a problem accessing the script provided by the website
      */
    public boolean addScript(String script) throws SAXException, IOException {
        boolean result = false;

        if (!scripts.containsKey(script)) { // script not yet added?
            try {
                accessMgr.beforeWrite();
                if (scripts.containsKey(script)) return false; // added meanwhile
                ScriptHandler handler = new ScriptHandler(script);
                scripts.put(script, handler);
                result = true;
            } catch (SAXException ex) {
                StringBuffer msg = new StringBuffer();

                msg.append("Problem parsing script '");
                msg.append(script);
                msg.append("'. Ignored.");

                System.err.println(msg.toString());
            } finally {
                accessMgr.afterWrite();
            }
        }

        return result;
    }

    /** The function reads the content of an existing file and writes this content to
      * a newly created file.
      *
      * @param from the original file
      * @param to the destination file
      * @throws IOException if an I/O error occurs
      */
    private void copyFile(String from, String to) throws IOException {
        StringBuffer msg = new StringBuffer();
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);

            while (fis.available() > 0) {
                byte[] data = new byte[fis.available()];

                fis.read(data);
                fos.write(data);
            }
        } finally {
            if (fis != null) fis.close();
            if (fos != null) fos.close();
        }
    }

    /** This method will create a new default script that will be saved in the datafile,
      * under a unique script name.
      *
      * @return the newly created script
      * @throws IOException on file I/O problems during the copying of the template file
      * @throws SAXException on XML parsing problems reading/writing the XML file
      */
    public ScriptHandler createDefaultScript() throws SAXException, IOException {
        ScriptHandler newScript = null;
        Object[] args = null;
        StringBuffer msg = new StringBuffer();
        String origFile = null;
        String newFile = null;
        String newFileName = null;

        msg.append(WebsiteFiles.getRoot());
        msg.append(File.separator);
        msg.append(XML_DIR);
        msg.append(File.separator);
        msg.append(DEFAULT_SCRIPT_NAME);

        origFile = msg.toString();

        newFileName = genScriptName();

        // reuse the StringBuffer 'msg':
        if (msg.length() > 0) msg.delete(0, msg.length());

        msg.delete(0, msg.length());
        msg.append(WebsiteFiles.getRoot());
        msg.append(File.separator);
        msg.append(XML_DIR);
        msg.append(File.separator);
        msg.append(SCRIPT_DIR);
        msg.append(File.separator);
        msg.append(newFileName);

        newFile = msg.toString();
        copyFile(origFile, newFile);
        // Since the file is now 'on disk', a ScriptHandler instance can be
        // created properly:
        newScript = new ScriptHandler(newFileName);
        newScript.setTitle(newFileName);
        newScript.writeDocument();

        return newScript;
    }

    /** This method removes the script with name <code>script</code> from the server instance
      * and deletes its document. This action may be irreversible!
      * Nothing happens if no script by that name is registered.
      *
      * @param script the name of the script to be removed
      * @throws IOException when there is a problem deleting the script
      */
    public void deleteDocument(String script) throws IOException {
        // BE VERY CAREFUL: the remove method returns the value that the key was mapped to.
        accessMgr.beforeWrite();
        try {
            if (scripts.remove(script) != null) {
                ScriptHandler.deleteDocument(script);
            }
        } finally {
            accessMgr.afterWrite();
        }
    }

    /** This method returns whether the script specified by <code>script</code> currently exists.
      *
      * @param script the name of the script to be checked
      * @return whether the script exists
      */
    public boolean documentExists(String script) {
        int count = 0;

        try {
	        accessMgr.beforeRead();
	        return scripts.containsKey(script);
        } finally {
            accessMgr.afterRead();
        }
    }

    /** Generates a new script name.
      * The generated name will be in the form of "Script n.xml", where n is an integer, sufficient to
      * make the generated name unique.
      *
      * @return newly generated script name
      * @throws IOException upon problems reading/initializing the next script ID, and the data file
      */
    private String genScriptName() throws IOException {
        StringBuffer msg = new StringBuffer();

        msg.append("Script ");
        msg.append(getNextScriptID());
        msg.append(".xml");

        while (ScriptHandler.documentExists(msg.toString())) {
            msg.delete(0, msg.length());
            msg.append("Script ");
            msg.append(getNextScriptID());
            msg.append(".xml");
        }

        return msg.toString();
    }

    /** Retrieves all the Nodes that represent a single action in the specified script.
      *
      * @param script the name of the script
      * @return list containing nodes
      */
    public Element[] getActions(String script) {
        Element[] actions = null;
        ScriptHandler handler;

        if ((handler = getScript(script)) != null) {
            try {
                accessMgr.beforeWrite();
                actions = handler.getActions();
            } finally {
                accessMgr.afterWrite();
            }
        }

        return actions;
    }

    /** Returns a list of the names of the scripts currently added to this server instance.
      * The list is sorted in alphabetical order.
      * The order may, naturally, change on the addition/removal of one or more scripts, or the
      * reloading of scripts whose names have changed, etc.
      *
      * @return list containing only script file names
      */
    public String[] getDocumentNames() {
        HashMap map = null;
        TreeSet sortedSet = null;
        String[] names = null;

        try {
            int i = 0;
            accessMgr.beforeRead();

            map = scripts;
    
            // remove the optimizer script name from a copy of the list
            if (optimizerScript != null) {
                map = new HashMap(map);
                map.remove(optimizerScript);
            }

            // keep a sorted list
            sortedSet = new TreeSet(map.keySet());
            names = new String[sortedSet.size()];
            Iterator iter = sortedSet.iterator();
        
            // Add all remaining scripts.
            while (iter.hasNext()) names[i++] = (String) iter.next();
        } finally {
            accessMgr.afterRead();
        }

        return names;
    }

    /** Returns pairs of document titles and names.
      * Should no title have been found in a script, the document name is used as a title.
      * The document list is ordered alphabetically on title instead of document name.
      * The returned list will contain NO optimizer script names.
      *
      * @return list containing pairs of title-names
      */
    public Pair[] getDocumentTitleNamePairs() {
        HashMap map = null;
        Pair[] pairs;
        TitleNamePair tnp;
        Iterator iter = null;
        TreeSet sortedSet = null;

        try {
            accessMgr.beforeWrite();
            map = scripts;

            // remove the optimizer script name from a copy of the list
            if (optimizerScript != null) {
                map = new HashMap(map);
                map.remove(optimizerScript);
            }

            int size = map.keySet().size();
            pairs = new Pair[size]; // the 'static' Pair
    
            // Used to store the 'special' pairs:
            ArrayList list = new ArrayList(size);
            PersistenceHandler persistence = null;
    
            /* Iterate through the script names; retrieve a handler
               for each script and map these titles to the
               document names. If the title cannot be used,
               use the document name instead... */
            Iterator iterScripts = map.keySet().iterator();
    
            while (iterScripts.hasNext()) {
                String nextScript = (String) iterScripts.next();
                persistence = getScript(nextScript);
                String title = persistence.getTitle();
    
                if ((title == null) || (title.length() == 0)) {
                    // No title: use the filename and store it as the title
                    title = nextScript;
                    persistence.setTitle(title);
                    try { persistence.writeDocument(); } catch (Exception ex) { /* ignored */ }
                }

                tnp = new TitleNamePair(title, nextScript);
                list.add(tnp);
            }
    
            // Use a sorted set
            sortedSet = new TreeSet(list);
            pairs = new Pair[sortedSet.size()];
            iter = sortedSet.iterator();
            int i = 0;
        
            while (iter.hasNext()) pairs[i++] = (Pair) iter.next();
        } finally {
            accessMgr.afterWrite();
        }

        return pairs;
    }

    /** This method returns the unique instance of this class.
      *
      * @return the singleton instance of this class (creates it if it hasn't been created yet)
      */
    public static synchronized GlobalScriptManager getInstance() throws SAXException, IOException {
        if (instance == null) instance = new GlobalScriptManager();

        return instance;
    }

    /** Generates a new script ID.
      * The next ID is retrieved from a private data file. The data is stored in the first 8 bytes [0..7].
      * If no file exists, one will be created with an initial ID of 1.
      *
      * @return the next unique ID
      * @throws IOException upon problems reading/initializing the next script ID, and the data file
      */
    private static synchronized long getNextScriptID() throws IOException {
        long nextID = 0L;
        File scriptIDFile = null;
        RandomAccessFile raf = null;
        long curFilePointer;
        StringBuffer msg = new StringBuffer();

        msg.append(WebsiteFiles.getRoot());
        msg.append(File.separator);
        msg.append(XML_DIR);
        msg.append(File.separator);
        msg.append(ID_FILENAME);

        scriptIDFile = new File(msg.toString());

        try {
            if (scriptIDFile.exists() && scriptIDFile.canRead() && scriptIDFile.canWrite()) {
                // Open the file for read/write access, read the long at the start of the file,
                // go back to the start, write the incremented value and close the file.
                raf = new RandomAccessFile(scriptIDFile, "rw"); // read/write access
                curFilePointer = raf.getFilePointer();
                // The file exists, so we can retrieve a reference and fetch the next index:
                long next = raf.readLong();
                raf.seek(curFilePointer);
                nextID = next + 1;
                raf.writeLong(nextID);  // let's hope for no overflows
            } else if (!scriptIDFile.exists()) {
                // The file not having existed, a new file needs to be created.
                raf = new RandomAccessFile(scriptIDFile, "rw"); // read/write access
                // The first get call will indeed retrieve the first value...
                nextID += 1;
                raf.writeLong(nextID);  // let's hope for no overflows
            } else if (!scriptIDFile.canRead() || !scriptIDFile.canWrite()) {
                // Report this error to the caller
                msg.delete(0, msg.length());
                msg.append("Not able to read and write existing file: ");
                msg.append(scriptIDFile.getAbsolutePath());
                throw new IOException(msg.toString());
            }
        } finally {
            if (raf != null) raf.close();
        }

        return nextID;
    }

    /** Retrieves the handler for the script specified by <code>script</code>
      * from the server instance.
      *
      * @param script the name of the script to be retrieved
      * @return the handler for the specified script
      */
    protected ScriptHandler getScript(String script) {
        return (ScriptHandler) scripts.get(script);
    }

    /** This method retrieves the title of the script specified by file name <code>script</code>.
      * The idea is to use the title for the interface and the actual file name 'under
      * the hood'. Naturally there's a need to keep track of this mapping...
      *
      * If no title is registered, it will be set to the document name before being
      * returned.
      *
      * @param   script  name of the script you want the title for
      * @return  the title of the script specified by document name <code>script</code>;
      *          <code>null</code> if no script by that name is registered in this
      *          instance.
      */
    public String getTitle(String script) {
        String title = null;
        PersistenceHandler handler;

        if ((handler = getScript(script)) != null) {
            try {
                accessMgr.beforeWrite();
                title = handler.getTitle();

                if ((title == null) || title.length() == 0) {
                    title = script;
                    handler.setTitle(title);
                    try { handler.writeDocument(); } catch (Exception ex) { /* ignored */ }
                }
            } finally {
                accessMgr.afterWrite();
            }                
        }

        return title;
    }

    /** This method checks whether a script with the specified title
      * currently exists.
      *
      * @param title the title of the script to check
      * @return whether a script with the specified title exists
      */
    public boolean nameExists(String title) {
        Iterator iter;
        boolean found = false;
        try {
            accessMgr.beforeRead();
            iter = scripts.values().iterator();

            while (iter.hasNext()) {
                String scriptTitle = ((ScriptHandler) iter.next()).getTitle();
                if (scriptTitle != null && scriptTitle.equals(title)) return true;
            }
        } finally {
            accessMgr.afterRead();
        }

        return found;
    }    

    /** This method removes a script from the internal data, then re-reads it and makes it aware to the
      * server instance.
      *
      * BE CAREFUL WITH THIS METHOD - it may cause unnecessary processing.
      *
      * @param script the name of the script to be reloaded
      * @throws SAXException when there is a problem parsing the script
      * @throws IOException when there is a problem accessing the script provided by the website
      */
    public void reloadDocument(String script) throws SAXException, IOException {
        // BE CAREFUL: the remove() method removes and returns the previously stored value for
        //             the specified key, if the key was already in the map.
        try {
            accessMgr.beforeWrite();
            if (scripts.remove(script) != null) {
                scripts.put(script, new ScriptHandler(script));
            }
        } catch (SAXException ex) {
            StringBuffer msg = new StringBuffer();

            msg.append("Problem parsing script '");
            msg.append(script);
            msg.append("'. Ignored.");

            System.err.println(msg.toString());
        } finally {
            accessMgr.afterWrite();
        }
    }

    /** This method (re-)loads a script and makes the server instance aware of this new or updated script.
      *
      * BE CAREFUL WITH THIS METHOD: HashMap.put() will burn the old handler for script <code>script</code>;
      *                              that is, the map will FORGET about the old object completely!
      *
      * @param script the name of the script to be added
      * @throws SAXException when there is a problem parsing the script
      * @throws IOException when there is a problem accessing the script provided by the website
      */
    public void reloadScript(String script) throws SAXException, IOException {
        accessMgr.beforeWrite();
        try {
            ScriptHandler handler = new ScriptHandler(script);
            scripts.put(script, handler);
        } catch (SAXException ex) {
            StringBuffer msg = new StringBuffer();

            msg.append("Problem parsing script '");
            msg.append(script);
            msg.append("'. Ignored.");

            System.err.println(msg.toString());
        } finally {
            accessMgr.afterWrite();
        }        
    }

    /** This method will rename the script associated with the script file specified by
      * <code>scriptName</code>.
      *
      * @param scriptName the name of the script file to be renamed
      * @param newTitle the new title to give the script
      * @throws SAXException when there is a problem writing the XML file support
      * @throws IOException when there is a problem writing the XML file support
      */
    public void renameScript(String scriptName, String newTitle) throws SAXException, IOException {
        PersistenceHandler handler;
        if ((handler = getScript(scriptName)) != null) {
            try {
                accessMgr.beforeWrite();
                handler.setTitle(newTitle);
                handler.writeDocument();
            } finally {
                accessMgr.afterWrite();
            }
        }
    }

    /** This method will write the document identified by the specified script name
      * in a separate thread.
      *
      * @param script name of the script to save information from
      * @param log the server logger; used to report exceptions while writing the document
      * @throws IOException when there's a problem writing the script's handler
      */
    public void writeDocument(String script, BWServerLog log) throws IOException {
        ScriptHandler handler;

        if ((handler = getScript(script)) != null) {
            new Thread(new Writer(handler, log)).start();
        }
    }

    /** This class is used to write a script's data in a separate thread.
      */
    private class Writer implements Runnable {
        private ScriptHandler handler;
        private BWServerLog log;

        /** Initializes the required data.
          */
        Writer(ScriptHandler handler, BWServerLog log) {
            this.handler = handler;
            this.log = log;
        }

        public void run() {
            try {
                accessMgr.beforeWrite();
                handler.writeDocument();
            } catch (Exception ex) {
                log.logException(ex);
            } finally {
                accessMgr.afterWrite();
            }
        }
    }

    /** This class was devised out of convenience. A new class is derived from Pair so that it
      * may implement the Comparable interface, specifically intended to sort script titles in alphabetical
      * order (first criterion). If the titles are identical, the document names are used for sorting.
      */
    private class TitleNamePair extends Pair implements Comparable {

        TitleNamePair(String first, String second) {
            super(first, second);
        }

        public int compareTo(Object tnp) {
            int cmp = ((String) first).compareTo((String) ((Pair) tnp).first); // compare titles

            if (cmp != 0) return cmp;

            return ((String) second).compareTo((String) ((Pair) tnp).second); // compare if title-equals
        }
    }
} // GlobalScriptManager
