// Stand-in for the ice.net Cache interface of the browser core: one store of cached responses held by a CacheManager.
package ice.net;

import java.util.Date;

public interface Cache {
    void setManager(CacheManager m);

    void submit(CachedObject o);

    boolean has(String url);

    CachedObject get(String url);

    void delete(String url, boolean notifymanager);

    String getName();

    long getMaxSize();

    void setMaxSize(long size);

    long getCurrentSize();

    void clear();

    void clearExpired();

    void setExpires(String url, Date date);
}
