package com.bravoria.blackwidow.xml.parser;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * <p>A class for template instantiation and doument
 * persistence.</p>
 */
class PersistenceManager {


//
// ---------- fields ----------
//

protected File documentFolder = null;

/**
 * <p>Tag name of the root element of this object's documents.</p>
 */
private String root = null;

/**
 * <p>File object for the template document corresponding to this
 * object's root document.</p>
 */
private File documentTemplate = null;

/**
 * <p>Template folder relative to <code>documentRoot()</code>.</p>
 */
private static String relativeTemplateFolder = null;

/**
 * <p>The folder containing this object's document template.</p>
 */
private static File templateFolder = null;

/**
 * <p>Document folder relative to <code>WebsiteFiles.getRoot()</code>.</p>
 */
private static String relativeDocumentFolder = null;

/**
 * <p>The website's document folder.</p>
 */
private static File documentRoot = null;

//
// ---------- Methods ----------
//

/**
 * <p>Constructing a manager using this default constructor allows the given
 * derived class to be the actual managed class in an inheritance hierarchy.
 * Call this with <code>super()</code> at the top of your constructor.</p>
 */
protected PersistenceManager() {}

/**
 * <p>Every document on a website has a unique XML template file
 * associated with it. This template describes the general structure of
 * the document. The template file has the same name as the
 * document root element, with an <code>.xml</code> file extension.</p>
 *
 * @param	root_tag_name	Name of root element of template document.
 */
public
PersistenceManager(String root_tag_name) {
	this.setRootTagName(root_tag_name);
	documentFolder = getDocumentRoot();
}

/**
 * <p>A version of the constructor that allows a document folder
 * to be specified.</p>
 *
 * @param	root_tag_name		Name of root element of template document.
 * @param	relative_doc_folder	Derived name of document folder. This
 *					is relative to getDocumentRoot().
 */
protected
PersistenceManager(String root_tag_name, String relative_doc_folder) {
	setRootTagName(root_tag_name);
	documentFolder = new File(getDocumentRoot(), relative_doc_folder);
	if (!documentFolder.exists()) documentFolder.mkdir();
}

/**
 * <p>Create the document's associated file if it does not exist.</p>
 *
 * @param	base_file	Relative path name of document.
 */
public final void
createFileFromTemplateIfNew(String base_file)
	throws IOException {
	File doc_file = getFile(base_file);
	if (!doc_file.exists()) {
		doc_file.createNewFile();
		OutputStreamWriter out = new FileWriter(doc_file);
		boolean copied = false;
		try {
			InputStreamReader in = new FileReader(getTemplate());
			try {
				for(int c = in.read(); c != -1; c = in.read()) out.write(c);
			} finally {
				in.close();
			}
			out.flush();
			copied = true;
		} finally {
			out.close();
			if (!copied) doc_file.delete();
		}
	}
}

/**
 * <p>Delete the given file if it exists.</p>
 *
 * @param	base_file	Relative path name of document.
 */
public final void
deleteFile(String base_file)
	throws IOException {
	File doc_file = getFile(base_file);
	if (doc_file.exists()) doc_file.delete();
}

/**
 * <p>Search the file base for the given filename.</p>
 *
 * @param	base_file	The name to search for.
 */
public final boolean
fileExists(String base_file) { return getFile(base_file).exists(); }

/**
 * <p>Return the file object associated with this object.</p>
 */
protected File
getDocumentFolder() { return documentFolder;}

/**
 * <p>Return the full path of the website's document folder.</p>
 */
protected static File
getDocumentRoot() {
	if (documentRoot == null) documentRoot = new File(WebsiteFiles.getRoot(), getRelativeDocumentFolder());
	return documentRoot;
}

/**
 * <p>Return the file reflecting <code>base_file</code> under this
 * object's <code>documentFolder()</code>. Does <em>not</em>
 * create anything on the file system.</p>
 *
 * @param	base_file	The name of the file to search for.
 */
protected File
getFile(String base_file) { return new File(getDocumentFolder(), base_file); }

/**
 * <p>Returns an array of <code>Strings</code> comprised of the names of all non-folder
 * files in the document folder.</p>
 */
public final String[]
getFileNames() {
	File[] files = getDocumentFolder().listFiles(new FileFilter() { public boolean accept(File f) { return f.isFile(); }});
	String[] names = null;
	if(files != null) {
		names = new String[files.length];
		for(int i = files.length - 1, j = 0; i > -1; ++j, --i) names[j] = files[i].getName();
	}
	return names;
}

/**
 * <p>Return this class's relative document folder name.</p>
 */
private static String
getRelativeDocumentFolder() {
	if (relativeDocumentFolder == null)
		relativeDocumentFolder = new String("xmldata");
	return relativeDocumentFolder;
}

/**
 * <p>Return this class's relative template folder name.</p>
 */
private static String
getRelativeTemplateFolder() {
	if (relativeTemplateFolder == null)
		relativeTemplateFolder = new String("xmltypes");
	return relativeTemplateFolder;
}

/**
 * <p>Return the name of the tag of the root element of the
 * document associated with this document manager.</p>
 */
protected final String
getRootTagName() { return root; }

/**
 * <p>Return the file associated with the XML document template for
 * this object's root element.</p>
 */
private File
getTemplate() {
	if (documentTemplate == null) {
		String s_tag = new String(getRootTagName());
		s_tag += new String(".xml");
		documentTemplate = new File(getTemplateFolder(), s_tag);
	}
	return documentTemplate;
}

/**
 * <p>Return the folder containing document templates.
 */
private static File
getTemplateFolder() {
	if(templateFolder == null) templateFolder = new File(getDocumentRoot(), getRelativeTemplateFolder());
	return templateFolder;
}

/**
 * <p>Associate this document manager with the document type denoted by the
 * given root name.</p>
 *
 * @param root	The name of the root element type of the document.
 */
protected void
setRootTagName(String root) { this.root = root; }
}
