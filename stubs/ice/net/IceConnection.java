// Stand-in for the ice.net IceConnection interface of the browser core: a URL connection that can unregister itself from its handler.
package ice.net;

interface IceConnection {
    void remove();
}
