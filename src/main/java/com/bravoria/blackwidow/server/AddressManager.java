package com.bravoria.blackwidow.server;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class AddressManager {

	private static AddressManager instance = null;

	private int aliasIdx = -1;
	private InetAddress localAddress;
	private InetAddress[] localAliases;

	private boolean debug = true;
	private PrintStream out = System.err;

	/**
	 * Initializes the address manager and discovers the IP addresses
	 * of this host.
	 * 
	 * @exception	UnknownHostException	Thrown if the 
	 *              local hostname or IP cannot be resolved
	 * @exception 	SecurityException	Thrown if the 
	 *              security manager disallows this activity.
	 */
	private AddressManager() throws UnknownHostException, SecurityException{
		if(debug){
			out.println();
			out.println();
			out.println("Parse Error Handler created at: " + new Date());
		}
        
		this.localAddress = InetAddress.getLocalHost();
		if(debug){
			out.println("local address: " + localAddress.getHostAddress());
			out.println("local hostname: " + localAddress.getHostName());
		}
        
		this.localAliases = InetAddress.getAllByName(localAddress.getHostName());
		if (debug) {
			out.println("IP aliasing " + (aliasEnabled()?"enabled":"disabled"));

			out.println("local aliases: ");
			for(int i=0; i < localAliases.length;i++){
				out.println("\talias[" + i + "] " + localAliases[i].getHostAddress());
			}
		}
	}

	/**
	 * Determines whether or not the server is multi-homed.
	 * 
	 * @return 	true if the server has multiple IP addresses.
	 */
	public boolean aliasEnabled() {
		return localAliases.length>1;
	}

	/**
	 * Singleton accessor method for obtaining the one-and-only instance
	 * of the AddressManager class.
	 * 
	 * @return	The AddressManager
	 * 
	 * @exception	UnknownHostException	Thrown if the 
	 *              local hostname or IP cannot be resolved
	 * @exception 	SecurityException	Thrown if the 
	 *              security manager disallows this activity.
	 */
	public static AddressManager getInstance() 
		throws SecurityException, UnknownHostException {
		
		if(instance == null){
			try{
				instance = new AddressManager();
			} catch(SecurityException exception){
				System.err.println(
					"AddressManager: No permission to query local host for IP address information.");
				throw exception;
			} catch(UnknownHostException exception1){
				System.err.println("AddressManager: Unable to identify local host.");
				throw exception1;
			}
		}

		return instance;
	}

	/**
	 * Returns a handle to the InetAddress instance that defines this
	 * JVM's IP information
	 * 
	 * @return	A <code>java.net.InetAddress</code> object.
	 */
	public InetAddress getLocalAddress() {
		return localAddress;
	}

	/**
	 * Hostname accessor method
	 * 
	 * @return	The host name of the local machine
	 */
	public String getLocalHostName() {
		return localAddress.getHostName();
	}

	/**
	 * Accessor method that returns the next IP address to be used by 
	 * the Load Manager when load agents are instantiated.
	 * When the last address in the set is returned, the pointer is
	 * reset back to 0.
	 * 
	 * @return	The next IP address to use when spawning load agent JVMs
	 */
	public synchronized InetAddress getNextAlias() {
		aliasIdx = ++aliasIdx % localAliases.length;
		if (debug) {
			out.println("next IP address alias: " + localAliases[aliasIdx].getHostAddress());
		}

		return localAliases[aliasIdx];
	}

	//Simple test ================================================
	/**
	 * Simple standalone test 
	 */
	public static void main(String[] args) {
		try{
			AddressManager am = AddressManager.getInstance();
			am.debug = true;
			for (int i = 0; i < 10; i++) {
				System.out.println("alias[" + i + "] "+ am.getNextAlias().getHostAddress() );
			}
		} catch(Exception exception){
			exception.printStackTrace(System.out);
		}

	}
}
