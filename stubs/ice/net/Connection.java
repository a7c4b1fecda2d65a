// Stand-in for the ice.net Connection interface of the browser core: an open response source that CachedInputStream asks for more body bytes.
package ice.net;

import java.io.IOException;

interface Connection {
    boolean moreData() throws IOException;

    void close() throws IOException;
}
