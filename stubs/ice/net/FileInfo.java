// Stand-in for the ice.net FileInfo record of the browser core: what FileCache keeps in its dictionary about one cached file.
package ice.net;

class FileInfo {
    String url;
    long lastModified;
    long lastAccessed;
    long recieved;
    long expires;
    long maxAge;
}
