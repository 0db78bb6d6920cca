package jet.server;

/**
 * The server settings, read from Java system properties.
 *
 */
public final class ServerEnv{

  /**
   * The port every remote object is exported on
   */
  public static final String RMI_SERVER_PORT = "jet.rmi.server.port";

  /**
   * The port of the RMI registry
   */
  public static final String RMI_REGISTRY_PORT = "jet.rmi.registry.port";

  private ServerEnv(){ }

  /**
   * @return String - the export port, or null when unset
   */
  public static String getRMIServerFixedPort(){ return System.getProperty(RMI_SERVER_PORT); }

  /**
   * @return String - the registry port, or null when unset
   */
  public static String getRMIRegistryPort(){ return System.getProperty(RMI_REGISTRY_PORT); }
}
