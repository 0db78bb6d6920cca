package jet.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * Registers remote objects in the RMI registry of this JVM.
 *
 */
public final class RemoteObjectFactory{

  private static Registry registry = null;

  private RemoteObjectFactory(){ }

  /**
   * @return int - the registry port of ServerEnv, or the standard RMI port when unset
   */
  public static int getRegistryPort(){
    return CSUtil.parseInt(ServerEnv.getRMIRegistryPort(), Registry.REGISTRY_PORT);
  }

  /**
   * Bind the object under the name, creating the registry on first use
   * @param name String - the registration key
   * @param obj Remote - the exported object
   */
  public static synchronized void register(String name, Remote obj){

    try{
      if( registry == null ) registry = LocateRegistry.createRegistry(getRegistryPort());
      registry.rebind(name, obj);
    }
    catch( RemoteException e){ ServiceLogger.logError(e); }
  }
}
