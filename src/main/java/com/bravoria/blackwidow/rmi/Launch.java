package com.bravoria.blackwidow.rmi;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;

/**
 * Starts an agent: creates the RMI registry on the default port in this JVM
 * (the console looks agents up there) and binds a ControlImpl to it with Bind.
 * Run it from a folder one level below the home folder, so that the agent's
 * ../logs and ../datapool land in the home folder.
 */
public class Launch {

  /**
   * @param args the host the console knows the agent by, the agent number
   * and the operating system type (see perfmon.OperatingSystem)
   */
  public static void main(String[] args) throws Exception {
    if (args.length != 3) {
      System.err.println("Usage: java com.bravoria.blackwidow.rmi.Launch host agentNumber osType");
      System.err.println("  osType: 1 Linux, 2 HP-UX, 3 AIX, 4 NT, 5 Solaris");
      System.exit(1);
    }
    try {
      LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
    }
    catch (ExportException e) {
      // another agent on this host already runs the registry
    }
    new Bind(System.err, args[0], args[1], Registry.REGISTRY_PORT, Integer.parseInt(args[2])).start();
  }
}
