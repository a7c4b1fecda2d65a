// Stand-in for the ice.net CacheCallback interface of the browser core: the request whose headers the cache reads and whose response headers it replays.
package ice.net;

public interface CacheCallback {
    String getRequestProperty(String key);

    boolean parseHeaderLine(String headerLine);
}
