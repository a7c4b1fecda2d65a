/*
 * Client-side SSL/TLS socket that runs the handshake lazily, the first time getInputStream or
 * getOutputStream is called. construct wraps the raw streams in a WriteRecord/ReadRecord pair, and
 * startHandshake picks a hello format from sslMode and any cached session for the remote address.
 * It then reads the server's first record and hands off to handshakeV2 or handshakeV3, which
 * derive keys through computeKeys_v2 or computeKeys and switch the record layers to the negotiated
 * states. treatCertificateEvent decides whether the server certificate is accepted and caches
 * resumable sessions. The static settings (cipher lists, protocol mask, trust lists, listener,
 * event mode) are shared by every socket and are read when each handshake runs.
 */
package ice.ssl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

/**
 * The basic socket object. 
 * 
 * This is the principal class of the ICEsecure API. It takes care of the
 * handshake protocol for you.
 *    To use this class, instantiate it pretty much like you would do with any
 * standard socket. However, the first call to getInputStream or getOutputStream
 * will block until the handshake is over.
 * Further, it will throw IOExceptions if it can't validate the identity of the
 * remote site. It is up to the application (or the user) to do further checks
 * - such as matching the certificate to the site if desired - and to close the 
 * socket if this is considered a failure (though failure is currently left to
 * this class to catch - always check the API for any changes after you 
 * recompile).
 * Remember - just because you can validate the *certificate* at the protocol
 * level, this doesn't mean that the *server* being communicated with is the one 
 * you expect. Implementing that test is a matter for the application writer 
 * further up the software stack. So, after you have read the certificate may be 
 * worthwhile to call the getTargetHostName method on this class to know the host 
 * you're supposedly talking to.
 *    Finally, for more complete interaction with the certificates involved, the
 * ServerCetificate, CAServerCertificate, SiteCertificate and ClientCertificate may
 * be used even more directly. However here for normal use, all you need do is import
 * the ice.ssl and java.net classes, replace java.net.Socket with ice.ssl.SSLSocket,
 * catching any IOExceptions like normal, and you're done.
*/
public final class SSLSocket extends Socket
{
   /**
    * Printed, together with DATE, by the static initializer below.
    */
   public final static String VERSION= "1.1c";
   public final static String DATE= "31st May 2000";

   /**
    * Runs once, when the class is first loaded, so the banner appears once per class loader rather
    * than once per socket.
    */
   static 
   {
      System.out.println ("ICE Secure " +VERSION +" (" +DATE +")" );
      System.out.println ("(c) Northwind Labs");
   }

//------------------------------------------------ USED TO SAVE SESSIONS ---------
   // When true, the lib will use Java's SecureRandom Class to generate 
   // secure random numbers.
   static boolean useSecureRandom= false;
   /**
    * Maps a remote InetAddress to its last resumable SessionState. startHandshake removes the
    * entry when a handshake begins, and treatCertificateEvent puts it back only after the
    * handshake is accepted. So each address holds at most one session, and two sockets opened at
    * the same time to one address cannot both resume it.
    */
   private static Hashtable cachedSessions= new Hashtable ();

//------------------------------------------------------ SOCKET ------------------
   private HandshakeState newHandState;
   /**
    * These three states are being negotiated and are not used by the record layers until setStates
    * is called on them.
    */
   private SessionState newSesState;
   private ConnectionState newConState;
   private Socket theSocket;
   /**
    * Set only by the wrapping constructor. When true, the inherited Socket is never connected, and
    * the streams and address come from theSocket.
    */
   private boolean usingExternalSocket= false;
   /**
    * Null unless the wrapping constructor supplied it, in which case getTargetHostName returns it
    * without a lookup.
    */
   private String targetHostName;

//--------------------------------- DETERMINE SSL VERSION TO USE -----------------
   public final static int SSL_2_0= 1;
   public final static int SSL_3_0= 2;
   /**
    * TLS_1_0 is package-private, but setProtocols still accepts its bit through a plain int.
    */
   final static int TLS_1_0= 4;
   /**
    * The default mask is 3, which enables SSL 2.0 and SSL 3.0 but not TLS.
    */
   private static int sslMode= SSL_3_0 + SSL_2_0;
   /**
    * Highest enabled bit. For the default mask 3, (3 & 4) is 0 and (3 & 2) is nonzero, so the
    * result is SSL_3_0.
    */
   static int highestProto= (sslMode & TLS_1_0)!=0 ? TLS_1_0
       : (sslMode & SSL_3_0)!=0 ? SSL_3_0 : SSL_2_0;

// -------------------------------------------- CERTIFICATE EVENT HANDLING --------
   // Every certificate event is passed to the listener after the handshake.
   public final static int ALL_CERTIFICATES= 1;
   // Only certificate events with errors are passed to the listener.
   public final static int ERROR_CERTIFICATES= 2;
   // No events: an unverified certificate makes the handshake fail.
   public final static int NO_CERTIFICATES= 3;
   /**
    * Read by treatCertificateEvent to decide which certificate events go to processEvent.
    */
   private static int whenEvents= ERROR_CERTIFICATES;

// --------------------------------------- CIPHER SUITE LIST -----------------------------
   public final static int SSL3_NULL_WITH_NULL_NULL= 0x000000;
   /**
    * The v3 suite codes are what cipherSuiteList holds and what a cached session's cipherSuite is
    * compared against in startHandshake.
    */
   public final static int SSL3_RSA_WITH_NULL_MD5= 0x000001;
   public final static int SSL3_RSA_WITH_NULL_SHA= 0x000002;
   public final static int SSL3_RSA_EXPORT_WITH_IC4_40_MD5= 0x000003;
   public final static int SSL3_RSA_WITH_IC4_128_MD5= 0x000004;
   public final static int SSL3_RSA_WITH_IC4_128_SHA= 0x000005;
   public final static int SSL3_RSA_EXPORT_WITH_IC2_CBC_40_MD5= 0x000006;
   public final static int SSL3_RSA_EXPORT_WITH_DES40_CBC_SHA= 0x000008;
   public final static int SSL3_RSA_WITH_DES_CBC_SHA= 0x000009;
   public final static int SSL3_RSA_WITH_3DES_EDE_CBC_SHA= 0x00000a;
   /**
    * These DH codes are not in supportedCipherSuite, so setCipherSuiteList rejects them.
    */
   final static int SSL3_DH_DSS_EXPORT_WITH_DES40_CBC_SHA= 0x00000b;
   final static int SSL3_DH_DSS_WITH_DES_CBC_SHA= 0x00000c;
   final static int SSL3_DH_DSS_WITH_3DES_EDE_CBC_SHA= 0x00000d;
   final static int SSL3_DH_RSA_EXPORT_WITH_DES40_CBC_SHA= 0x00000e;
   final static int SSL3_DH_RSA_WITH_DES_CBC_SHA= 0x00000f;
   final static int SSL3_DH_RSA_WITH_3DES_EDE_CBC_SHA= 0x000010;
   final static int SSL3_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA= 0x000011;
   final static int SSL3_DHE_DSS_WITH_DES_CBC_SHA= 0x000012;
   final static int SSL3_DHE_DSS_WITH_3DES_EDE_CBC_SHA= 0x000014;
   final static int SSL3_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA= 0x000015;
   final static int SSL3_DHE_RSA_WITH_DES_CBC_SHA= 0x000016;
   final static int SSL3_DHE_RSA_WITH_3DES_EDE_CBC_SHA= 0x000017;

   /**
    * Whitelist checked by setCipherSuiteList. It includes the NULL-cipher suites, which the
    * default list below leaves out.
    */
   private final static int supportedCipherSuite[]= {
         SSL3_NULL_WITH_NULL_NULL
       , SSL3_RSA_WITH_NULL_MD5
       , SSL3_RSA_WITH_NULL_SHA
       , SSL3_RSA_EXPORT_WITH_IC4_40_MD5
       , SSL3_RSA_WITH_IC4_128_MD5
       , SSL3_RSA_WITH_IC4_128_SHA
       , SSL3_RSA_EXPORT_WITH_IC2_CBC_40_MD5
       , SSL3_RSA_EXPORT_WITH_DES40_CBC_SHA
       , SSL3_RSA_WITH_DES_CBC_SHA
       , SSL3_RSA_WITH_3DES_EDE_CBC_SHA
   };

   /**
    * Every v2 code is at least 0x010080, above every v3 code (at most 0x17). This is why
    * sendV2Hello can merge both lists into one and startHandshake can match a cached suite against
    * either list without a collision.
    */
   public final static int SSL2_IC4_128_WITH_MD5= 0x010080;
   public final static int SSL2_IC4_128_EXPORT40_WITH_MD5= 0x020080;
   public final static int SSL2_IC2_128_CBC_WITH_MD5= 0x030080;
   public final static int SSL2_IC2_128_CBC_EXPORT40_WITH_MD5= 0x040080;
   public final static int SSL2_DES_64_CBC_WITH_MD5= 0x060040;
   public final static int SSL2_DES_192_EDE3_CBC_WITH_MD5= 0x0700c0;

   /**
    * Whitelist checked by setCipherSuiteListV2.
    */
   private final static int supportedCipherSuite_v2[]= {
         SSL2_IC4_128_WITH_MD5
       , SSL2_IC4_128_EXPORT40_WITH_MD5
       , SSL2_IC2_128_CBC_WITH_MD5
       , SSL2_IC2_128_CBC_EXPORT40_WITH_MD5
       , SSL2_DES_64_CBC_WITH_MD5
       , SSL2_DES_192_EDE3_CBC_WITH_MD5
   };

   /**
    * Default v3 offer, in the order passed to ClientHello. setCipherSuiteList replaces it whole.
    */
   private static int cipherSuiteList[]={
         SSL3_RSA_WITH_IC4_128_SHA
       , SSL3_RSA_WITH_IC4_128_MD5
       , SSL3_RSA_WITH_3DES_EDE_CBC_SHA
       , SSL3_RSA_WITH_DES_CBC_SHA
       , SSL3_RSA_EXPORT_WITH_IC4_40_MD5
       , SSL3_RSA_EXPORT_WITH_IC2_CBC_40_MD5
    };


//--------------------------------- COMPRESSION METHODS --------------------------------
   private static int compressionMethods[]=new int[1];


//----------------------------------- CIPHER SUITE LIST (SSLv2 / PCT) ------------------
   private static int cipherSuiteList_v2[]={
        SSL2_IC4_128_WITH_MD5
      , SSL2_IC2_128_CBC_WITH_MD5
      , SSL2_DES_192_EDE3_CBC_WITH_MD5
      , SSL2_DES_64_CBC_WITH_MD5
      , SSL2_IC2_128_CBC_EXPORT40_WITH_MD5
      , SSL2_IC4_128_EXPORT40_WITH_MD5
   };

//------------------------------------ THE ACTUAL DATA STREAMS -----------------------
  // write as upstream, read as downstream.
   private InputStream in;  // possibly over theSocket object
   /**
    * out also serves as the marker that construct has already run, for getInputStream and
    * getOutputStream.
    */
   private OutputStream out; // possibly over theSocket object
  // the recordLayers.
   private WriteRecord writeRecord;
   /**
    * The record layers are the streams handed to callers, not the raw socket streams.
    */
   private ReadRecord  readRecord;

// ------------------------------------- TRUSTED CAs --------------------------------
   private final static String TRUSTED_CA_FILE_NAME= "cacerts.cel";

   /**
    * Loaded once, at class initialization. If the resource cannot be read, getDefaultCA returns an
    * empty list.
    */
   static ServerCertificateList trustedCA= getDefaultCA();

// -------------------------------------- TRUSTED SITES -------------------------------
   static ServerCertificateList trustedSites= new ServerCertificateList ();

// -------------------------------------- CLIENT CERTIFICATES -------------------------
   static ClientCertificateList clientCerts= new ClientCertificateList ();

// -------------------------------------- BLOCKING CALLBACK ---------------------------
   private static CertificateListener listener= null;


// ---------------------------------- CONSTRUCTORS + JUNK -----------------------------

   /// Creates a socket connected to the specified remote host and port.
   public SSLSocket (String host, int port) throws UnknownHostException, IOException
   { super (host, port); init (); }

   /// Creates a socket connected to the specified remote address and remote port.
   public  SSLSocket (InetAddress address, int port) throws IOException
   { super (address, port); init(); }

   /// Create a socket connected to the specified remote host at a specified remote port on the specified local host and local port.
   public  SSLSocket (String host, int port, InetAddress localAddr, int localPort)
                      throws IOException
   { super (host, port, localAddr, localPort); init(); }
   
      /** Create a socket connected to the specified remote address at a specified remote port on the specified local address and local port */
   public  SSLSocket (InetAddress address, int port, InetAddress localAddr, int localPort)
                      throws IOException
   { super (address, port, localAddr, localPort); init(); }
   
   /// Creates an SSL socket over an already opened socket.
   public SSLSocket (Socket theSocket, String targetHostName) throws IOException
   {
      // The implicit super() leaves the inherited Socket unconnected. All I/O and getInetAddress
      // go through the wrapped socket.
      this.theSocket= theSocket;
      usingExternalSocket= true;
      this.targetHostName= targetHostName;
      // As in the other constructors, only library initialization happens here; the handshake is
      // deferred to the first stream request.
      init ();
   }

   /**
    * Static, so it can be called without a socket. Each constructor calls it on every instance.
    */
   public static void init ()
   {
      ice.ssl.Util.init ();
   }
   
//-------------------------------------------------------------------------------------
   private void construct () throws IOException
   {
      // Chooses the raw streams. The wrapping constructor supplies them from theSocket; the other
      // constructors use the inherited connection.
      if (usingExternalSocket)
      {
         in= theSocket.getInputStream ();
         out= theSocket.getOutputStream ();
      }
      else
      {
         in= super.getInputStream ();
         out= super.getOutputStream ();
      }
      // The record layers start with fresh states, so the hello messages travel before any keys
      // exist. The negotiated states replace these through setStates later.
      writeRecord= new WriteRecord (out, new SessionState (), new ConnectionState ());
      readRecord= new ReadRecord  (in, new SessionState (), new ConnectionState (), this);

      // The handshake runs on the caller's thread, and any IOException it throws comes out of
      // getInputStream or getOutputStream.
      startHandshake ();
   }

   void startHandshake () throws IOException
   {
      // remove, not get: the session leaves the cache for the whole handshake and is stored again
      // only when treatCertificateEvent accepts the result. The key is the remote address alone,
      // so different ports on one host share an entry.
      newSesState= (SessionState) cachedSessions.remove (getInetAddress ());
      // is this cached session suitable for use ?
      if (newSesState != null)
      {
         // A cached session is reused only if its suite is still in one of the current lists. For
         // example, after setCipherSuiteList drops SSL3_RSA_WITH_DES_CBC_SHA (9), a session that
         // used 9 gets no hit and is discarded.
         boolean hit= false;
         for (int i= 0; !hit && i < cipherSuiteList.length; i++)
            if (newSesState.cipherSuite == cipherSuiteList[i]) hit= true;
         for (int i= 0; !hit && i < cipherSuiteList_v2.length; i++)
            if (newSesState.cipherSuite == cipherSuiteList_v2[i]) hit= true;
         // nowProto holds one flag. A cached SSL_2_0 (1) session with sslMode 2 gives 1 & 2 = 0,
         // so it is discarded.
         if ((newSesState.nowProto & sslMode) == 0) hit= false;
         if (!hit) newSesState= null;
      }

      // Whichever SessionState is used here becomes the one whose sessionID length selects the
      // hello branch below.
      if (newSesState==null) newSesState= new SessionState ();

      newHandState= new HandshakeState ();
      newConState= new ConnectionState ();

      // Both record layers stay in handshake mode until each handshake routine switches them off.
      writeRecord.setHandshake (true);
      readRecord.setHandshake (true);

      // session id specified?
      
      if (newSesState.sessionID.length > 0)
      {
         // Resuming: the record layers and the hello use the cached session's protocol, so the
         // server sees the session ID in a format it can accept.
         writeRecord.getSessionState().nowProto= newSesState.nowProto;
         readRecord.getSessionState().nowProto= newSesState.nowProto;
         if (newSesState.nowProto==SSL_2_0) sendV2Hello ();
         else sendV3Hello ();
      }
      else
      if ((sslMode & SSL_2_0) != 0) // no session id
      {
         // With no session ID, a v2-format hello is preferred whenever SSL_2_0 is enabled, even if
         // higher versions are too. sendV2Hello then also offers the v3 suites, so the server can
         // still answer with a higher version.
         newSesState.nowProto= SSL_2_0;
         writeRecord.getSessionState().nowProto= SSL_2_0;
         readRecord.getSessionState().nowProto= SSL_2_0;
         sendV2Hello ();
      }
      else
      if ((sslMode & SSL_3_0) != 0) // no session id
      {
         // Reached only when SSL_2_0 is disabled and SSL_3_0 is enabled.
         newSesState.nowProto= SSL_3_0;
         writeRecord.getSessionState().nowProto= SSL_3_0;
         readRecord.getSessionState().nowProto= SSL_3_0;
         sendV3Hello ();
      }
      else // TLS_1.0 // no session id
      {
         // Reached when only TLS is enabled. setProtocols never leaves sslMode with none of the
         // three bits set.
         newSesState.nowProto= TLS_1_0;
         writeRecord.getSessionState().nowProto= TLS_1_0;
         readRecord.getSessionState().nowProto= TLS_1_0;
         sendV3Hello ();
      }

      // wait for serverHello message
      SSLPlaintext pt= readRecord.readNext ();
      
      // readNext returning null is taken to mean the server did not reply.
      if (pt==null)
      {
         close ();
         throw new IOException ("Server is not responding, it might not support the current protocol. Missing ServerHello.");
      }
      
      // The first record's payload becomes the handshake byte buffer. The v2 and v3 parsers read
      // from it, starting at newHandState.offset.
      newHandState.data= pt.data;

      // alert or non-handshake message
      treatErrors (pt);

      // The version checks are applied in order: too old, v2 disabled, v2 chosen, then v3 or TLS.
      if (pt.major < Util.majorVersion (SSL_2_0))
      {
         close ();
         throw new IOException ("Server implements a too old SSL version: "
                                +pt.major +"." +pt.minor);
      }
      else
      if (pt.major==Util.majorVersion (SSL_2_0) && (sslMode&SSL_2_0)==0)
      {
         // close with a nonzero code sends a fatal alert before closing; the plain close() sends
         // code 0 at warning level.
         close (Alert.HANDSHAKE_FAILURE);
         throw new IOException ("Server uses a disabled SSL version: "
                                +pt.major +"." +pt.minor);
      }
      else
      if (highestProto==SSL_2_0 || pt.major==Util.majorVersion (SSL_2_0))
      {
         // SSL 2.0 is used if it is the highest enabled protocol, or if the server answered in v2.
         newSesState.nowProto= SSL_2_0;
         writeRecord.getSessionState().nowProto= SSL_2_0;
         readRecord.getSessionState().nowProto= SSL_2_0;
         handshakeV2 ();
      }
      else
      {
         // The server chose exactly SSL 3.0 while SSL_3_0 is disabled, for example with sslMode
         // set to SSL_2_0 + TLS_1_0.
         if (pt.major == Util.majorVersion(SSL_3_0) && pt.minor == Util.minorVersion(SSL_3_0)
             && (sslMode&SSL_3_0)==0)
         {
            close (Alert.HANDSHAKE_FAILURE);
            throw new IOException ("Server uses a disabled SSL version: "
                                   +pt.major +"." +pt.minor);
         }

         // left-pad the client random to 32 bytes (a v2 client hello may
         // carry a shorter challenge)

         if (newConState.clientRandom.length < 32)
         {
            // Example: a 16-byte challenge is copied to indices 16 to 31, and indices 0 to 15 stay
            // zero.
            byte data[]= new byte[32];
            for (int i= 0; i < newConState.clientRandom.length; i++)
               data[i + 32 - newConState.clientRandom.length]= newConState.clientRandom[i];
            newConState.clientRandom= data;
         }

         // The server's reply is not 3.0 and the client's highest protocol is not SSL_3_0. Only a
         // TLS match can go on from here; anything else is closed with a fatal alert.
         if (highestProto!=SSL_3_0
             && !(pt.major == Util.majorVersion(SSL_3_0) && pt.minor == Util.minorVersion(SSL_3_0)))
         {
            // The major and minor numbers are each compared on their own against TLS_1_0's.
            if (highestProto==TLS_1_0 && pt.major >= Util.majorVersion(TLS_1_0) && pt.minor >= Util.minorVersion(TLS_1_0)) {
               //TLS
               newSesState.nowProto= TLS_1_0;
               writeRecord.getSessionState().nowProto= TLS_1_0;
               readRecord.getSessionState().nowProto= TLS_1_0;
               handshakeV3();
               // The return skips the SSL 3.0 setup below.
               return;
            }
            close (Alert.HANDSHAKE_FAILURE);
            throw new InternalError ("Cannot match server version(" +pt.major+"."+pt.minor+") with client version ("+sslMode+")\nPlease send a bug report to support@ssl-vendor.example");
         }

         // Reached when the server said 3.0, or when highestProto is SSL_3_0. With the default
         // mask 3, a server that answers with a higher version still lands here.
         newSesState.nowProto= SSL_3_0;
         writeRecord.getSessionState().nowProto= SSL_3_0;
         readRecord.getSessionState().nowProto= SSL_3_0;
         handshakeV3 ();
      }
   }

   /**
    * Accepts only handshake records. An alert from the server closes the socket with a code 0
    * warning; any other content type gets a fatal UNEXPECTED_MESSAGE.
    */
   private void treatErrors (SSLPlaintext pt) throws IOException
   {
      if (pt.contentType == RecordLayer.ALERT)
      {
         Alert a= new Alert (pt);
         close ();
         throw new IOException ("Fatal alert received from the server: "
                                +a.getDescriptionString ());
      }
      else
      if (pt.contentType != RecordLayer.HANDSHAKE)
      {
         close (Alert.UNEXPECTED_MESSAGE);
         throw new IOException ("Unexpected message received from the server:"
      +" Expecting handshake message - received " +pt.contentType);
      }
   }

//--------------------------------------------------------------------------------
   private void sendV3Hello () throws IOException
   {
      // ClientHello is built from the new session and connection states and the current v3 suite
      // list.
      byte data[] = (new ClientHello (newSesState, newConState
                                 , cipherSuiteList
                                 , compressionMethods)).toByteArray ();
      writeRecord.write (RecordLayer.HANDSHAKE, data);
      // Every handshake message sent is appended to newHandState.messages, which the later
      // handshake objects receive.
      newHandState.messages.write (data);
   }

   private void sendV2Hello () throws IOException
   {
      int list[]= null;
      
      // In v2-only mode only v2 suites are offered. Otherwise the v2 suites come first, followed
      // by the v3 suites.
      if (sslMode==SSL_2_0) list= cipherSuiteList_v2;
      else list= ice.ssl.Util.concat (cipherSuiteList_v2, cipherSuiteList);
      
      byte data[] = (new V2ClientHello (newSesState, newConState, list)).toByteArray ();
      writeRecord.write (RecordLayer.HANDSHAKE, data);
      newHandState.messages.write (data);
   }

// -----------------------------------------------------------------------------------
   private void handshakeV3 () throws IOException
   {
      // Reads server handshake messages until makeChild leaves next either empty (full handshake)
      // or starting with -1, then runs the client's half of the exchange.
      ServerHandshake sh= null;
      boolean cccSent= false;
      // next lists the server message types expected next. The loop starts by expecting the
      // ServerHello.
      newHandState.next= new int[1];
      newHandState.next[0]= ServerHandshake.SERVER_HELLO;

      // -1 marks that no further server handshake message is expected
      while (newHandState.next.length > 0 && newHandState.next[0]!=-1)
      {
         // read all bytes we need:
         // max of 4 bytes for the header
         // not enough to build sh ?
         int size= 4; // header

         // 4 bytes are needed to read a header. Once the header is buffered, getNextLength gives
         // the full size. Example: with offset 0, 4 bytes buffered and a size of 74, 74 > 4, so
         // one more record is read and appended.
         if (newHandState.offset + size <= newHandState.data.length)
            size= Math.max (size, ServerHandshake.getNextLength (newHandState));

         // get bytes we need when we don't have enough
         if (newHandState.offset + size > newHandState.data.length)
         {
            SSLPlaintext pt= readRecord.readNext ();
            
            if (pt == null)
            {
               close (Alert.HANDSHAKE_FAILURE);
               throw new IOException ("Server is not responding (protocol error ?). Missing ServerHandshake.");
            }
            
            treatErrors (pt); // could be alert
            
            // The new record is appended after the bytes already buffered, so newHandState.offset
            // stays valid across records.
            byte data[] = new byte[newHandState.data.length + pt.data.length];
            System.arraycopy (newHandState.data, 0, data, 0, newHandState.data.length);
            System.arraycopy (pt.data, 0, data, newHandState.data.length, pt.data.length);
            newHandState.data= data;
         }
         
         try
         {
            // makeChild parses the next buffered message and updates the shared states. Any
            // IOException from parsing gets a fatal UNEXPECTED_MESSAGE alert before it is
            // rethrown.
            ServerHandshake.makeChild (this, newSesState, newConState, newHandState);
         }
         catch (IOException e)
         {
            close (Alert.UNEXPECTED_MESSAGE);
            throw e;
         }
      }

      // full handshake: send the client's part of the key exchange
      if (newHandState.next.length==0)
      {
         // send client certificate, if requested by server.
         if (newHandState.askedCert)
         {
            // Under SSL 3.0, having no client certificate is reported with a warning
            // NO_CERTIFICATE alert. Under any other protocol, a Certificate message is sent even
            // if the list is null.
            if (newSesState.nowProto==SSL_3_0 && newHandState.clientCertificates==null)
            {
               Alert alert= new Alert (Alert.WARNING, Alert.NO_CERTIFICATE);
               writeRecord.write (RecordLayer.ALERT, alert.toByteArray ());
            }
            else
            {
               byte data[] = (new ClientCertificate (newSesState, newConState, newHandState)).toByteArray ();
               writeRecord.write (RecordLayer.HANDSHAKE, data);
               newHandState.messages.write (data);
            }
         }

         // send ClientKeyExchange
         byte data[] = (new ClientKeyExchange (newSesState, newConState, newHandState)).toByteArray ();
         // computeKeys reads masterSecret and both randoms, so it runs after the key exchange
         // message has been built.
         writeRecord.write (RecordLayer.HANDSHAKE, data);
         newHandState.messages.write (data);
         // compute MAC secrets, write keys and IVs
         computeKeys (newSesState, newConState, newHandState);

         // send CertificateVerify
         if (newHandState.askedCert && newHandState.clientCertificates != null)
         {
            // CertificateVerify is sent only if a certificate was actually sent, not merely
            // requested.
            data= new CertificateVerify (newSesState, newConState, newHandState).toByteArray ();
            writeRecord.write (RecordLayer.HANDSHAKE, data);
            newHandState.messages.write (data);
         }

         // send ChangeCipherSpec
         data= new byte[1]; data[0]= 1;
         // ChangeCipherSpec is written before setStates, so it goes out under the previous write
         // state. Everything after it uses the new keys.
         writeRecord.write (RecordLayer.CHANGE_CIPHER_SPEC, data);

         // activate write keys
         writeRecord.setStates (newConState, newSesState);
         // The write sequence number starts again at zero once the new write state is active.
         newConState.clientSeqNum= 0;

         // store fact that we have sent data already
         cccSent= true;

         // send ClientFinished
         data= (new ClientFinished (newSesState, newConState, newHandState)).toByteArray ();
         // Finished is the first message protected by the new write keys.
         writeRecord.write (RecordLayer.HANDSHAKE, data);
         newHandState.messages.write (data);

         // Only writes leave handshake mode here; reads stay in it until the server's Finished has
         // been verified.
         writeRecord.setHandshake (false);
      }

      // recv ChangeCipherSpec
      SSLPlaintext pt= readRecord.readNext ();
      
      if (pt==null)
      {
         close ();
         throw new IOException ("Server is not responding (protocol error ?). Missing ChangeCipherSpec.");
      }
      
      // Only a ChangeCipherSpec record is accepted at this point.
      if (pt.contentType == RecordLayer.ALERT)
      {
         Alert a= new Alert (pt);
         close ();
         throw new IOException ("Fatal alert received from the server: "
                                +a.getDescriptionString ());
      }
      else if (pt.contentType != RecordLayer.CHANGE_CIPHER_SPEC)
      {
         close (Alert.UNEXPECTED_MESSAGE);
         throw new IOException ("Unexpected message received from the server: Expecting Change Cipher Spec - received "
                                +pt.contentType);
      }
      else if (pt.data.length != 1 || pt.data[0] != 1)
      {
         // Its body must be exactly one byte, with the value 1.
         close (Alert.D_ILLEGAL_PARAMETER);
         throw new IOException ("error in change_cipher_spec message body");
      }

      // resumed session: keys have not been computed yet
      if (!cccSent)
      {
         // compute MAC secrets, write keys and IVs
         computeKeys (newSesState, newConState, newHandState);
      }

      // activate read keys
      readRecord.setStates (newConState, newSesState);
      // The read sequence number is reset once the server's new state is active.
      newConState.serverSeqNum= 0;

      int size= 4; // header

      // expect the server's Finished message
      newHandState.next= new int[1];
      newHandState.next[0]= 20;

      // Same buffering rule as in the loop above: the header comes first, then the full message
      // length.
      if (newHandState.offset + size <= newHandState.data.length)
         size= Math.max (size, ServerHandshake.getNextLength (newHandState));

      // get bytes we need when we don't have enough
      if (newHandState.offset + size > newHandState.data.length)
      {
         pt= readRecord.readNext ();
         
         if (pt == null)
         {
            close (Alert.HANDSHAKE_FAILURE);
            throw new IOException ("Server is not responding (protocol error ?). Missing Server Finished.");
         }
         
         treatErrors (pt); // could be alert

         byte data[] = new byte[newHandState.data.length + pt.data.length];
         System.arraycopy (newHandState.data, 0, data, 0, newHandState.data.length);
         System.arraycopy (pt.data, 0, data, newHandState.data.length, pt.data.length);
         newHandState.data= data;
      }

      try
      {
         // The result is cast to ServerFinished below, which relies on next having been set to the
         // Finished type just above.
         sh= ServerHandshake.makeChild (this, newSesState, newConState, newHandState);
      }
      catch (IOException e)
      {
         close (Alert.UNEXPECTED_MESSAGE);
         throw e;
      }

      // A Finished message whose verification data does not check out ends the handshake with a
      // fatal alert.
      if (!((ServerFinished)sh).verified ())
      {
         close (Alert.HANDSHAKE_FAILURE);
         throw new IOException ("Server failed to send valid verification data.");
      }

      readRecord.setHandshake (false);
      // On resumption the server sends its ChangeCipherSpec and Finished first, so the client's
      // pair goes out only now.
      if (!cccSent)
      {
         byte data[];
         // send ChangeCipherSpec
         data= new byte[1]; data[0]= 1;
         writeRecord.write (RecordLayer.CHANGE_CIPHER_SPEC, data);
         
         // activate write keys
         writeRecord.setStates (newConState, newSesState);
         newConState.clientSeqNum= 0;

         // send ClientFinished
         data= (new ClientFinished (newSesState, newConState, newHandState)).toByteArray ();
         writeRecord.write (RecordLayer.HANDSHAKE, data);
         writeRecord.setHandshake (false);
      }

      // A session counts as resumable only if the server gave it a non-empty session ID.
      newSesState.isResumable= newSesState.sessionID.length!=0;
      // Certificate acceptance is decided last, and caching the session depends on it.
      treatCertificateEvent (newSesState, newConState, newHandState);
   }

//----------------------------------------------------------------------------------
   private void computeKeys (SessionState sesState, ConnectionState conState
              , HandshakeState hs)
   {
      // Key block size is 2 × (hash size + key material + IV size). Example: 20, 16 and 0 give 72
      // bytes.
      int size= 0;
      
      size+= 2 * sesState.hashSize; // MACs
      size+= 2 * sesState.keyMaterial;
      size+= 2 * sesState.IVSize; // IV for CBC encryption
      MessageDigest md5= null, sha= null;
      
      // Both digests are created up front. A missing algorithm turns into an unchecked
      // SecurityException.
      try {md5= MessageDigest.getInstance ("MD5"); sha= MessageDigest.getInstance ("SHA"); }
      catch (NoSuchAlgorithmException e) { throw new SecurityException ("Algorithm not found : " +(md5==null ? "MD5":"SHA") +" digest"); }

      byte keyBlock[]= null;
      
      // SSL 3.0 builds the key block from MD5/SHA blocks; every other protocol uses Util.prf with
      // the "key expansion" label over serverRandom followed by clientRandom.
      if (sesState.nowProto==SSL_3_0)
      {
         // Number of 16-byte MD5 blocks, rounded up. For 72 bytes this is (71 / 16) + 1 = 5
         // blocks, which is 80 bytes; the 8 extra bytes are never copied out.
         int l= (size - 1)/ 16 +1;
         byte output[]= new byte[l * 16];
         for (int i= 0; i < l; i++)
         {
            // salt is "A", "BB", "CCC", ...
            byte salt[]= new byte[i + 1];
            for (int j= 0; j < salt.length; j++) salt[j]= (byte) (0x41 + i);
            sha.reset ();
            sha.update (salt);
            // Each block is MD5(masterSecret + SHA(salt + masterSecret + serverRandom +
            // clientRandom)), with the salt growing by one per block.
            sha.update (sesState.masterSecret);
            sha.update (conState.serverRandom);
            sha.update (conState.clientRandom);
            byte buffer[]= sha.digest ();
            md5.reset ();
            md5.update (sesState.masterSecret);
            md5.update (buffer);
            System.arraycopy (md5.digest (), 0, output, i * 16, 16);
          }
          keyBlock= output;
       }
       else keyBlock= Util.prf (size, sesState.masterSecret, "key expansion"
                 , ice.ssl.Util.concat (conState.serverRandom, conState.clientRandom));
       
       // The key block is sliced in a fixed order: client MAC, server MAC, client key, server key,
       // client IV, server IV. With sizes 20, 16 and 0 the slices start at 0, 20, 40, 56 and 72.
       // The IVs are stored in the session state, the rest in the connection state.
       conState.clientWriteMACSecret= new byte[sesState.hashSize];
       conState.serverWriteMACSecret= new byte[sesState.hashSize];
       conState.clientWriteKey= new byte[sesState.keyMaterial];
       conState.serverWriteKey= new byte[sesState.keyMaterial];
       sesState.clientWriteIV= new byte[sesState.IVSize];
       sesState.serverWriteIV= new byte[sesState.IVSize];
       
       int offset= 0;
       System.arraycopy (keyBlock, offset, conState.clientWriteMACSecret, 0, sesState.hashSize);
       offset += sesState.hashSize;
       System.arraycopy (keyBlock, offset, conState.serverWriteMACSecret, 0, sesState.hashSize);
       offset += sesState.hashSize;
       System.arraycopy (keyBlock, offset, conState.clientWriteKey, 0, sesState.keyMaterial);
       offset += sesState.keyMaterial;
       System.arraycopy (keyBlock, offset, conState.serverWriteKey, 0, sesState.keyMaterial);
       offset += sesState.keyMaterial;
       System.arraycopy (keyBlock, offset, sesState.clientWriteIV, 0, sesState.IVSize);
       offset += sesState.IVSize;
       System.arraycopy (keyBlock, offset, sesState.serverWriteIV, 0, sesState.IVSize);
       
       // Exportable SSL 3.0: each write key becomes an MD5 of the raw key and both randoms, cut to
       // keySize, with the order of the randoms swapped for the server. The IVs are MD5s of the
       // randoms alone.
       if (sesState.isExportable && sesState.nowProto==SSL_3_0)
       {
         md5.reset ();
         md5.update (conState.clientWriteKey);
         md5.update (conState.clientRandom);
         md5.update (conState.serverRandom);
         byte[] tmp= md5.digest ();
         conState.clientWriteKey= new byte[sesState.keySize];
         System.arraycopy (tmp, 0, conState.clientWriteKey, 0, sesState.keySize);
         md5.reset ();
         md5.update (conState.serverWriteKey);
         md5.update (conState.serverRandom);
         md5.update (conState.clientRandom);
         tmp= md5.digest ();
         conState.serverWriteKey= new byte[sesState.keySize];
         System.arraycopy (tmp, 0, conState.serverWriteKey, 0, sesState.keySize);

         md5.reset ();
         md5.update (conState.clientRandom);
         md5.update (conState.serverRandom);
         tmp= md5.digest ();
         System.arraycopy (tmp, 0, sesState.clientWriteIV, 0, sesState.IVSize);
         md5.reset ();
         md5.update (conState.serverRandom);
         md5.update (conState.clientRandom);
         tmp= md5.digest ();
         System.arraycopy (tmp, 0, sesState.serverWriteIV, 0, sesState.IVSize);
       }
       else
      if (sesState.isExportable)
      {
         // Exportable under any other protocol: the final keys come from the PRF over the raw keys
         // with their labels. One PRF block with an empty secret is split into the client IV and
         // the server IV.
         conState.clientWriteKey= Util.prf (sesState.keySize, conState.clientWriteKey
            , "client write key", ice.ssl.Util.concat (conState.clientRandom, conState.serverRandom));
         conState.serverWriteKey= Util.prf (sesState.keySize, conState.serverWriteKey
            , "server write key", ice.ssl.Util.concat (conState.clientRandom, conState.serverRandom));
         byte IVBlock[]= Util.prf (sesState.IVSize * 2, new byte[0], "IV block"
            , ice.ssl.Util.concat (conState.clientRandom, conState.serverRandom));
         System.arraycopy (IVBlock, 0, sesState.clientWriteIV, 0, sesState.IVSize);
         System.arraycopy (IVBlock, sesState.IVSize, sesState.serverWriteIV, 0, sesState.IVSize);
      }
   }
   
// ---------------------------------------v2-----------------------------------------------
   private void handshakeV2 () throws IOException
   {
      // SSL 2.0 handshake: parse the ServerHello, send the master key if the session is new,
      // derive keys, exchange Finished messages and check the server's echo of the challenge.
      V2ServerHello sh= null;

      // The V2ServerHello constructor does the parsing, reading from the shared states and buffer.
      sh= new V2ServerHello (this, newSesState, newConState, newHandState);

      // When the server reports a hit, the resumed session's master secret is reused and no master
      // key message is sent.
      if (!sh.isHit ())
      {
        byte data[] = (new V2ClientMasterKey (newSesState,newConState,newHandState)).toByteArray();
         writeRecord.write (RecordLayer.HANDSHAKE, data);
         newHandState.messages.write (data);
      }

      // Keys are derived before setStates, so the client Finished goes out encrypted.
      computeKeys_v2 (newSesState, newConState, newHandState);

      // activate write keys
      writeRecord.setStates (newConState, newSesState);

      byte data[] = (new V2ClientFinished (newSesState, newConState, newHandState)).toByteArray ();
      writeRecord.write (RecordLayer.HANDSHAKE, data);
      
      writeRecord.setHandshake (false);

      // after sending clientFinished, set read keys
      readRecord.setStates (newConState, newSesState);
      
      SSLPlaintext pt= readRecord.readNext ();
      
      if (pt==null)
         throw new IOException ("Server is not responding (protocol error ?). Missing V2ServerVerify.");

      if (pt.contentType == RecordLayer.ALERT)
      {
         Alert a= new Alert (pt);
         close ();
         throw new IOException ("Fatal alert received from the server: "
                                +a.getDescriptionString ());
      }
      else
      if (pt.data[0] == V2Message.SERVER_VERIFY)
      {
         // ServerVerify must echo the client random starting at byte 1. The loop stops at the
         // first mismatch, leaving i short of the length.
         int i= 0;
         for (i= 0; i < newConState.clientRandom.length; i++)
            if ( pt.data[1 + i] != newConState.clientRandom[i]) break;
         
         if (i < newConState.clientRandom.length)
         {
            close (Alert.HANDSHAKE_FAILURE);
            throw new IOException ("Bad server encryption");
          }

          // After a good verify, the next record must be a handshake record whose first byte is
          // SERVER_FINISHED.
          pt= readRecord.readNext();
          
          if (pt==null)
             throw new IOException ("Server is not responding (protocol error ?). Missing V2ServerHandshake.");
          
          if (pt.contentType == RecordLayer.ALERT)
          {
             Alert a= new Alert (pt);
             close ();
             throw new IOException ("Fatal alert received from the server: "
                                +a.getDescriptionString ());
          }
          else
          if (pt.contentType != RecordLayer.HANDSHAKE
          || pt.data[0] != V2Message.SERVER_FINISHED)
          {
             close (Alert.UNEXPECTED_MESSAGE);
             throw new IOException ("Unexpected message received from the server: Expecting Server Finished - received "+(0xFF &pt.data[0]));
          }
          else
          {
             // Everything after the type byte is the session ID. For example, a 17-byte record
             // gives a 16-byte ID.
             newSesState.sessionID= new byte[pt.data.length - 1];
             System.arraycopy (pt.data, 1, newSesState.sessionID, 0, pt.data.length - 1);

             newSesState.isResumable= newSesState.sessionID.length > 0;
           }
      }
      else
      {
         close (Alert.UNEXPECTED_MESSAGE);
         throw new IOException ("Unexpected message received from the server: Expecting Server Verifiy - received "+(0xFF &pt.data[0]));
      }

      // Read handshake mode ends only after the server Finished has been read.
      readRecord.setHandshake (false);
      treatCertificateEvent (newSesState, newConState, newHandState);
   }


   /**
    * Derives SSL 2.0 keys from 1 to 3 MD5 blocks. Each block is MD5(masterSecret + one counter
    * byte + clientRandom + serverRandom), with the counter raised by one per block.
    */
   private void computeKeys_v2 (SessionState sesState, ConnectionState conState, HandshakeState hs)
   {
      MessageDigest md5= null;
      try { md5= MessageDigest.getInstance ("MD5"); }
      catch (NoSuchAlgorithmException e) { throw new SecurityException ("Algorithm not found : " +(md5==null ? "MD5":"SHA") +" digest"); }
      // number of MD5 blocks needed for the key material
      int l= 2;
      // Algorithm 3 needs one block and algorithm 4 needs three; every other value uses two.
      if (sesState.bulkCipherAlgorithm == 3) l= 1;
      else
      if (sesState.bulkCipherAlgorithm == 4) l= 3;

      byte data_0[]= new byte[1]; data_0[0]= (byte) 0x30;
      byte data_1[]= new byte[0];
      byte data_2[]= new byte[0];
      byte data_3[]= new byte[0];

      // base data
      md5.reset ();
      md5.update (sesState.masterSecret);
      md5.update (data_0);
      md5.update (conState.clientRandom);
      md5.update (conState.serverRandom);
      
      data_1 = md5.digest ();
      
      if (l > 1)
      {
         data_0[0]= (byte) 0x31;
         md5.reset ();
         md5.update (sesState.masterSecret);
         md5.update (data_0);
         md5.update (conState.clientRandom);
         md5.update (conState.serverRandom);
         
         data_2= md5.digest ();
         
         if (l > 2)
         {
            data_0[0]= (byte) 0x32;
            md5.reset ();
            md5.update (sesState.masterSecret);
            md5.update (data_0);
            md5.update (conState.clientRandom);
            md5.update (conState.serverRandom);
            
            data_3= md5.digest ();
         }
      }      
      // One 16-byte block is split in half, server key first. This needs keySize ≤ 8; with keySize
      // 8 the server gets bytes 0 to 7 and the client bytes 8 to 15.
      if (sesState.bulkCipherAlgorithm == 3)
      {
         conState.serverWriteKey= new byte[sesState.keySize];
         conState.clientWriteKey= new byte[sesState.keySize];
         System.arraycopy (data_1, 0, conState.serverWriteKey, 0, sesState.keySize);
         System.arraycopy (data_1, sesState.keySize, conState.clientWriteKey, 0, sesState.keySize);
      }
      else
      if (sesState.bulkCipherAlgorithm == 4)
      {
         // 48 bytes are split into two 24-byte keys. The server key is 16 bytes of block 1 plus
         // the first 8 of block 2; the client key is the last 8 of block 2 plus 16 of block 3.
         // This needs keySize 24.
         conState.serverWriteKey= new byte[sesState.keySize];
         conState.clientWriteKey= new byte[sesState.keySize];

         System.arraycopy (data_1, 0, conState.serverWriteKey, 0, 16);
         System.arraycopy (data_2, 0, conState.serverWriteKey, 16, 8);
         System.arraycopy (data_2, 8, conState.clientWriteKey, 0, 8);
         System.arraycopy (data_3, 0, conState.clientWriteKey, 8, 16);    
      }
      else
      {
         // Otherwise each side takes a whole 16-byte block, server first.
         conState.serverWriteKey= data_1;
         conState.clientWriteKey= data_2;
      }
   }

// -------------------------------------- PROCESS CERTIFICATES ----------------
   private void treatCertificateEvent (SessionState sesState, ConnectionState conState, HandshakeState handState) throws IOException
   {
      // No certificate event means the handshake is accepted as is.
      if (handState.certEvent == null)
      {
         if (sesState.isResumable) cachedSessions.put (getInetAddress (), sesState);
         return;
      }
      else 
      if (whenEvents == NO_CERTIFICATES && !handState.certEvent.isVerified ()) 
      // cert error
      {
         // In NO_CERTIFICATES mode an unverified certificate is fatal, and the first error's
         // message becomes the exception text.
         close (Alert.BAD_CERTIFICATE);
         throw new IOException (handState.certEvent.getErrors ()[0].getMessage ());
      }
      else
      if (whenEvents == NO_CERTIFICATES)
      {
         if (sesState.isResumable) cachedSessions.put (getInetAddress (), sesState);
         return;
      }
      else
      if (whenEvents == ERROR_CERTIFICATES && handState.certEvent.isVerified ())
      {
         if (sesState.isResumable) cachedSessions.put (getInetAddress (), sesState);
         return;
      }
      else
      if (processEvent (handState.certEvent))
      {
         if (sesState.isResumable) cachedSessions.put (getInetAddress (), sesState);
      }
      else close (Alert.BAD_CERTIFICATE);
   }


// ----------------------------------------------------------------------------

   public InetAddress getInetAddress ()
   {
     // Also used as the session cache key, so wrapped sockets are keyed by the wrapped socket's
     // remote address.
     if (usingExternalSocket) return theSocket.getInetAddress ();
     return super.getInetAddress ();
   }

   public String getTargetHostName ()
   {
      if (targetHostName != null) return targetHostName;
      // With no name supplied, getHostName may do a reverse lookup.
      return getInetAddress ().getHostName ();
   }

   // Not the socket's own monitor: java.net.Socket.close() locks that one.
   private final Object constructLock= new Object ();

   public InputStream getInputStream () throws IOException
   {
      // Serializes the first stream requests. A second caller waits until the handshake finishes,
      // then sees out already set and gets the same record layer.
      synchronized (constructLock)
      {
         if (out==null) construct ();
         return readRecord;
      }
   }

   public OutputStream getOutputStream () throws IOException
   {
      synchronized (constructLock)
      {
         if (out==null) construct ();
         return writeRecord;
      }
   }

   /** Close the socket which also closes the underlying socket. If you have underlying data not read their is a risk of unexpected behaviour.*/
   public void close () throws IOException
   {
     // Code 0 sends a warning-level alert, not a fatal one.
     close(0);
   }

   void close(int errCode) throws IOException
   {
      // The alert is best effort: write or flush errors are ignored so that closing always goes
      // ahead.
      if (writeRecord!=null)
      {
         // A nonzero code sends a fatal-level alert with that description.
         Alert a = new Alert (errCode == 0 ? Alert.WARNING : Alert.L_FATAL, errCode);
         
         try
         {
            writeRecord.write (RecordLayer.ALERT, a.toByteArray ());
            writeRecord.flush ();
         } 
         catch (IOException e) { }
         
         writeRecord.close ();
      }
      
      if (readRecord!=null)
         readRecord.close ();
      
      // Closes the raw streams as well; for a wrapped socket these belong to theSocket.
      if (in!=null) in.close ();
      if (out!=null) out.close ();
      
      super.close ();
   }

   public static void setCipherSuiteList (int list[]) throws IllegalArgumentException
   {
     // The list is copied first, so later changes by the caller have no effect. A null list throws
     // NullPointerException.
     list= list.clone ();
     
     for (int i= 0; i < list.length; i++)
     {
        boolean ok= false;
        
        for (int j= 0; !ok && j < supportedCipherSuite.length; j++)
           if (list[i] == supportedCipherSuite[j]) ok= true;
        
        // The first unsupported entry rejects the whole list and keeps the old one. An empty list
        // passes the check.
        if (!ok)
           throw new IllegalArgumentException ("Cipher " + list[i] + " is not supported");
     }
     
     // Takes effect for later handshakes and for the reuse check on cached sessions.
     cipherSuiteList= list;
   }
   
   public static int[] getCipherSuiteList ()
   {
      // A copy is returned so callers cannot change the live list.
      return cipherSuiteList.clone ();
   }

   public static int[] getSupportedCipherSuiteList ()
   {
     return supportedCipherSuite.clone ();
   }

   public static void setCipherSuiteListV2 (int list[]) throws IllegalArgumentException
   {
     // Same copy-then-validate rule as setCipherSuiteList, checked against the v2 whitelist.
     list= list.clone ();
     for (int i= 0; i < list.length; i++)
     {
         boolean ok= false;
         for (int j= 0; !ok && j < supportedCipherSuite_v2.length; j++)
            if (list[i] == supportedCipherSuite_v2[j]) ok= true;
         if (!ok) throw new IllegalArgumentException ("Cipher "
             +list[i] +" is not supported");
      }
      cipherSuiteList_v2= list;
   }

   public static int[] getCipherSuiteListV2 ()
   {
      return cipherSuiteList_v2.clone ();
   }

   public static int[] getSupportedCipherSuiteListV2 ()
   {
      return supportedCipherSuite_v2.clone ();
   }

   public static void setCompressionMethodList (int list[])
   {
      // compression is not supported; the list is ignored
   }

   public static int[] getCompressionMethodList ()
   {
      // Returns a copy of the fixed one-entry list, whose single value is the default int zero.
      return compressionMethods.clone ();
   }

   public static void setProtocols (int protocols)
   {
      // No validation happens here. Example: 6 gives highestProto TLS_1_0. 0, or a value with none
      // of the three bits such as 8, gives TLS_1_0 and then resets sslMode to 7.
      sslMode= protocols;
      highestProto= (sslMode & TLS_1_0)!=0 ? TLS_1_0
         : (sslMode & SSL_3_0)!=0 ? SSL_3_0
         : (sslMode & SSL_2_0)!=0 ? SSL_2_0 : TLS_1_0;
      if ((sslMode & TLS_1_0)==0 && (sslMode & SSL_3_0)==0 &&
          (sslMode & SSL_2_0)==0) sslMode= SSL_3_0 + TLS_1_0 + SSL_2_0;
   }

   public static int getProtocols ()
   {
      // Returns the stored mask, including any bits outside the three protocol flags.
      return sslMode;
   }

   /** When using secureRandom, you must add yourself the support for PRNG. eg
   System.setProperty ("securerandom.source", "file:/dev/urandom"); */
   public static void setUseSecureRandom (boolean b)
   {
      // A static setting, so it applies to every socket in the process.
      useSecureRandom= b;
   }

   public static boolean getUseSecureRandom ()
   {
      return useSecureRandom;
   }

// -------------------------------------- CA CERTIFICATE LIST -----------------------------------
   private static ServerCertificateList getDefaultCA ()
   {
        URL url= null;
        ServerCertificateList list= null;
        InputStream in= null;
        try
        {
           // The resource is resolved relative to Alert's package. A missing resource gives a null
           // URL; openStream then fails, and that failure is reported as FileNotFoundException.
           url= Alert.class.getResource (TRUSTED_CA_FILE_NAME);
           try {in= url.openStream (); }
           catch (Exception e) { throw new FileNotFoundException (TRUSTED_CA_FILE_NAME); }
           // If any step fails, the catch below prints a warning and falls back to an empty list.
           list= ice.ssl.ServerCertificateList.restoreList (in);
           in.close ();
        }
        catch (Exception e) 
        {
           System.err.println ("Warning: failed to load the default CA list:");
           System.err.println ("         " +e.getMessage ());
           System.err.println ("         All sites will be considered as untrusted.");
           list= new ServerCertificateList ();
        }
        return list;
   }
      
   public synchronized static ServerCertificateList getTrustedCACertList ()
   {
      // The lock is on the class, and copies go both ways, so callers never hold the live list.
      return (ServerCertificateList) trustedCA.clone ();
   }

   public synchronized static void setTrustedCACertList (ServerCertificateList list)
   {
      // Null resets to an empty list rather than storing null.
      if (list == null)
      {
         trustedCA= new ServerCertificateList ();
         return;
      }
      trustedCA= (ServerCertificateList) list.clone ();
   }

// -------------------------------------- TRUSTED SITE LIST ------------------------------------
   public synchronized static ServerCertificateList getTrustedSiteCertList ()
   {
      // Copy of the live list; changes to it have no effect until passed back through
      // setTrustedSiteCertList.
      return (ServerCertificateList) trustedSites.clone ();
   }

   public synchronized static void setTrustedSiteCertList (ServerCertificateList list)
   {
      // Null resets to an empty list; anything else is copied.
      if (list == null)
      {
         trustedSites= new ServerCertificateList ();
         return;
      }
      trustedSites= (ServerCertificateList) list.clone ();
   }

// -------------------------------------- CLIENT CERTIFICATES LIST ---------------------------------
   public synchronized static ClientCertificateList getClientCertList ()
   {
      return (ClientCertificateList) clientCerts.clone ();
   }
   
   public synchronized static void setClientCertList (ClientCertificateList list)
   {
      // The current list is uninstalled before it is replaced, even if the replacement is null. In
      // that case the new empty list is not installed.
      if (clientCerts != null) clientCerts.uninstall ();
      if (list == null)
      {
         clientCerts= new ClientCertificateList ();
         return;
      }
      
      clientCerts= (ClientCertificateList) list.clone ();
      // install is called on the copy that is now live, not on the caller's list.
      clientCerts.install ();
   }
   
// -------------------------------------- BLOCKING CERTIFICATE CALLBACK -------------------------------- 
   public static void setBlockingCertificateListener (CertificateListener l)
   {
      // Only one listener at a time. Replacing it means calling remove with the current instance
      // first.
      if (listener != null) throw new IllegalArgumentException ("You must remove the current listener before setting a new one");
      listener= l;
   }
   
   public static void removeBlockingCertificateListener (CertificateListener l)
   {
      // Removal happens only if the same instance is passed; any other value is ignored.
      if (listener == l) listener= null;
   }

   public static CertificateListener getBlockingCertificateListener ()
   {
      return listener;
   }

   public static void setCertEvents (int when)
   {
      // Only the three defined modes are accepted; anything else throws without changing the
      // current mode.
      if (when != ALL_CERTIFICATES && when != ERROR_CERTIFICATES && when != NO_CERTIFICATES) throw new IllegalArgumentException ("Illegal certEvents ID : " +when);
      whenEvents= when;
   }

   public static int getCertEvents ()
   {
      return whenEvents;
   }

// -------------------------------------- INTERNAL: PROCESS CERTIFICATE ---------------------------------
   boolean processEvent (CertificateEvent e) throws IOException
   {
      // With no listener, a verified certificate is accepted, and an unverified one is fatal and
      // throws with its first error message.
      if (listener == null && e.isVerified ()) return true;
      if (listener == null) // nobody to ask: reject the certificate
      { 
         close (Alert.BAD_CERTIFICATE);
         // The message comes from newHandState.certEvent, which is the event that
         // treatCertificateEvent passed in.
         throw new IOException (this.newHandState.certEvent.getErrors ()[0].getMessage ());
      }
      else
         return listener.certificateReceived (e);
   }
}
