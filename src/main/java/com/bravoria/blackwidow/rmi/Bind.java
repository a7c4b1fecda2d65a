package com.bravoria.blackwidow.rmi;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * The Bind class is responsible for binding an RMI object with the RMI registry.
 * This is done in a separate (non-GUI) thread so multiple objects may be bound.
 * The object supports retrying if the bind fails. Note that this requires
 * that the default (or registered) registry be running as a seperate application
 * on the host being bound. If the registry is not running you will get an error.
 */
public class Bind extends Thread {
  int bindPort;
  String bindHost;
  int bindOS;
  String agentNumber;
	PrintStream out;

  /**
   * A constructor which saves the binding parameters for the child thread
   * @param out the stream messages are written to
   * @param bindHost the host of the registry
   * @param agentNumber the agent number appended to the host to form the agent name
   * @param bindPort the port of the registry
   * @param bindOS the operating system type of the agent
   */
  public Bind(PrintStream out, String bindHost, String agentNumber, int bindPort, int bindOS) {
		this.out = out;
		this.bindHost = bindHost;
		this.agentNumber = agentNumber;
	  this.bindPort = bindPort;
	  this.bindOS = bindOS;
  }

  /**
   * Creates a ControlImpl and binds it with the registry under an RMI URL. Catch URL
   * exceptions (name is bad) and remote exceptions (Cannot find registry) if
   * possible. If we get a remote exception we sleep for 10 seconds and try again.
   * @param host the registry host
   * @param agentNumber the agent number
   * @param port the registry port
   * @param os the operating system type of the agent
   */
  private void bind(String host, String agentNumber, int port, int os) {
 	  ControlImpl impl = null;
		Object control = null;
		int bindAttempts = 0;
		try {
			impl = new ControlImpl(os, host + agentNumber);
		}
		catch (Exception e) {
			out.println("Error: " + e);
		}

		String command = "rmi://" + host + ":" + port + "/" + host + agentNumber + ".Control";
		boolean bound;

		for (bound = false; bound == false;) {
			try {
				out.println("Binding Control");
				Naming.rebind (command, impl);
				out.println("Bound to " + command);
				bound = true;
			}
			catch(MalformedURLException m) {
				out.println("Badly formed URL name...exiting");
				bound = true;
			}
			catch(RemoteException e) {
    			out.println("Could not bind, trying again - " + e);
				try { Thread.sleep(10000); }
				catch (InterruptedException ee) { }
			}
			catch (Exception e) {
   				out.println("Error: " + e);
				bound = true;
			}
		}
  }

  /**
   * The run method propogates the work up to bind.
   */
  public void run() {
    bind(bindHost, agentNumber, bindPort, bindOS);
  }
}
