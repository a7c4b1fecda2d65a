/*
 * Decides which proxy, if any, serves a given host and protocol. Per-domain proxies are stored
 * under the lowercased domain followed by the protocol, global proxies are kept one per protocol,
 * and a list of lowercased no-proxy hosts overrides both. The constructor seeds these from the
 * http and https proxy system properties and from http.nonProxyHosts. whatProxy checks the use
 * flag, then the no-proxy list, then the domain entry, then the global one. The three tables can
 * be saved to and restored from object streams.
 */
package ice.net;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProxyManager
{
   /**
    * Starts off and is turned on by the constructor when either proxy host property is set.
    */
   private boolean useProxies;

   private Hashtable globalProxies= new Hashtable();

   private Hashtable proxyDomains= new Hashtable();

   private Vector noProxyList= new Vector();

   private static Proxy defaultGlobalProxy= null;

   private static Hashtable defaultProxyDomains= new Hashtable();

   public ProxyManager()
   {
      //
      // Check for the existence of the property -Dhttp.proxyHost.  This is
      // used for the JRE to support proxy servers.
      //
      String proxyHost= System.getProperty("http.proxyHost");

      // An empty property value is treated as unset.
      if("".equals(proxyHost)) {
         proxyHost= null;
      }
      // Integer.getInteger returns 80 when the port property is missing or not a number.
      int proxyPort= Integer.getInteger("http.proxyPort", 80).intValue();

      if(proxyHost != null) {
         Proxy prox= new Proxy(proxyHost, proxyPort, "http");
         this.setGlobalProxy(prox);
         this.setProxyUse(true);
      }

      //
      // https proxy
      //
      String secureProxyHost= System.getProperty("https.proxyHost");

      if("".equals(secureProxyHost)) {
         secureProxyHost= null;
      }
      // The https port also defaults to 80, not 443.
      int secureProxyPort= Integer.getInteger("https.proxyPort", 80).intValue();

      if(secureProxyHost != null) {
         Proxy prox= new Proxy(secureProxyHost, secureProxyPort, "https", true);
         this.setGlobalProxy(prox);
         this.setProxyUse(true);
      }

      //
      // Process the non proxy hosts option
      //
      String nonProxyHosts= System.getProperty("http.nonProxyHosts");

      if(nonProxyHosts != null) {
         // Hosts are separated by '|', so "localhost|intranet" yields two entries; isNoProxy
         // matches each one exactly, not as a pattern.
         StringTokenizer t= new StringTokenizer(nonProxyHosts, "|");
         while(t.hasMoreTokens()) {
            this.setNoProxy(t.nextToken());
         };
      };
   };

   public boolean getProxyUse()
   {
      return useProxies;
   };

   public void setProxyUse(boolean val)
   {
      useProxies= val;
   };

   public void removeAllProxies()
   {
      proxyDomains.clear();
      globalProxies.clear();
   };

   public void setGlobalProxy(Proxy p)
   {
      if(p != null) {
         // There is one global proxy per protocol, and a later one for the same protocol replaces
         // the earlier.
         globalProxies.put(p.getProtocol(), p);
      }
   };

   public Proxy getGlobalProxy()
   {
      return this.getGlobalProxy("http");
   };

   public Proxy getGlobalProxy(String protocol)
   {
      return (Proxy) globalProxies.get(protocol);
   };

   public Proxy[] getAllGlobalProxies()
   {
      Proxy[] all= new Proxy[globalProxies.size()];
      Enumeration e= globalProxies.elements();
      int count= 0;
      while(e.hasMoreElements()) {
         all[count++]= (Proxy) e.nextElement();
      };
      return all;
   };

   //
   // put the proxy domain
   //
   public void setProxyDomain(String domain, Proxy prox)
   {
      // The key joins domain and protocol with no separator, so "Example.org" for "http" becomes
      // "example.orghttp".
      proxyDomains.put(domain.toLowerCase() + prox.getProtocol(), prox);
   };

   public void removeProxy(String domain)
   {
      this.removeProxy(domain, "http");
   };

   public void removeProxy(String domain, String protocol)
   {
      proxyDomains.remove(domain.toLowerCase() + protocol);
   };

   public Proxy getProxyForDomain(String domain)
   {
      return this.getProxyForDomain(domain, "http");
   };

   /**
    * get the proxy for the domain defined and specified in <code>protocol</code>
    *
    */
   public Proxy getProxyForDomain(String domain, String protocol)
   {
      // Exact key lookup: a host matches only an entry stored for that same name, not one stored
      // for a parent domain.
      return (Proxy) proxyDomains.get(domain.toLowerCase() + protocol.toLowerCase());
   };

   /**
    * return the proxy settings for the host, if any.
    */
   public Proxy getProxy(String host)
   {
      return this.getProxyForDomain(host);
   };

   //
   // return the list of all proxies
   //
   public Proxy[] getAllProxies()
   {
      int size= proxyDomains.size();
      if(size == 0) {
         // Returns null rather than an empty array when no domain proxies exist.
         return null;
      }

      Proxy[] buf= new Proxy[size];

      Enumeration e= proxyDomains.keys();
      for(int i= 0; i < size; i++) {
         buf[i]= (Proxy) proxyDomains.get(e.nextElement());
      }

      return buf;
   };

   public String[] getAllProxyDomainsByProtocol(String protocol)
   {
      int size= proxyDomains.size();
      if(size == 0) {
         return null;
      }

      Vector v= new Vector();
      Enumeration e= proxyDomains.keys();

      for(int i= 0; i < size; i++) {
         String key= (String) e.nextElement();
         // Keys are split by stripping the protocol suffix, so "example.orghttps" with protocol
         // "https" gives "example.org".
         if(key.endsWith(protocol) == true) {
            v.addElement(key.substring(0, key.length() - protocol.length()));
         }
      }

      String[] results= new String[v.size()];
      v.copyInto(results);
      return results;
   };

   public Enumeration elements()
   {
      if(proxyDomains != null) {
         return proxyDomains.keys();
      } else {
         return null;
      }
   };

   //
   // set the no proxy address
   //
   public void setNoProxy(String addr)
   {
      // Entries are stored lowercased and without duplicates, and isNoProxy lowercases its
      // argument too, so matching ignores case.
      if(noProxyList.contains(addr.toLowerCase()) == false) {
         noProxyList.addElement(addr.toLowerCase());
      };
   };

   public synchronized void setNoProxy(String addrs[])
   {
      // This array version replaces the whole list rather than adding to it.
      noProxyList= new Vector(addrs.length);
      for(int i= 0; i < addrs.length; i++) {
         noProxyList.addElement(addrs[i].toLowerCase());
      };
   };

   public String[] getNoProxy()
   {
      String[] results= new String[noProxyList.size()];
      noProxyList.copyInto(results);

      return results;
   };

   public boolean isNoProxy(String addr)
   {
      return noProxyList.contains(addr.toLowerCase());
   };

   public synchronized void writeProxies(ObjectOutput out)
   {
      try {
         // The write order must match the read order in readProxies, and any exception is
         // swallowed.
         out.writeObject(proxyDomains);
         out.writeObject(noProxyList);
         out.writeObject(globalProxies);
      } catch(Exception e) {
      };
   };

   public synchronized void readProxies(ObjectInput in)
   {
      try {
         // All three tables are read first and replaced together; if reading fails partway, every
         // table keeps its old value.
         Hashtable domains= (Hashtable) in.readObject();
         Vector noProxies= (Vector) in.readObject();
         Hashtable globals= (Hashtable) in.readObject();
         proxyDomains= domains;
         noProxyList= noProxies;
         globalProxies= globals;
      } catch(Exception e) {
      }
   };

   /**
    * The one-argument form looks up the http proxy only.
    */
   public Proxy whatProxy(String host)
   {
      Proxy prox= null;

      if(useProxies) {
         // The no-proxy list is checked before any proxy lookup.
         if(isNoProxy(host) == false) {
            /* check for proxies */
            prox= whatProxy(host, "http");
         }
      }

      return prox;
   }

   public Proxy whatProxy(String host, String protocol)
   {
      Proxy prox= null;

      if(useProxies) {
         if(isNoProxy(host) == false) {
            /* check for proxies */

            prox= getProxyForDomain(host, protocol);

            // A domain-specific proxy wins, and the global proxy for the protocol is the fallback.
            if(prox == null) {
               prox= (Proxy) globalProxies.get(protocol);
            }
         }
      }

      return prox;
   }

}
