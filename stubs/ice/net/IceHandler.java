// Stand-in for the ice.net IceHandler interface of the browser core: a stream handler that keeps a record of the connections it opened.
package ice.net;

interface IceHandler {
    void remove(Object conn);

    void closeAll();
}
