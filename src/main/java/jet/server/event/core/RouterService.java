package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.event.Filter;

/**
 * The remote service that manages the subscriber agents.
 *
 */
public interface RouterService extends Remote{

  /**
   * @param filter Filter
   * @param channel InputChannel
   * @return int - the agent id
   * @exception RemoteException - remote exception
   */
  int createAgent(Filter filter, InputChannel channel) throws RemoteException;

  /**
   * @param id int
   * @exception RemoteException - remote exception
   */
  void destroyAgent(int id) throws RemoteException;

  /**
   * @param id int
   * @param filter Filter
   * @exception RemoteException - remote exception
   */
  void updateAgent(int id, Filter filter) throws RemoteException;

  /**
   * @param id int
   * @exception RemoteException - remote exception
   */
  void enableAgent(int id) throws RemoteException;

  /**
   * @param id int
   * @exception RemoteException - remote exception
   */
  void disableAgent(int id) throws RemoteException;

  /**
   * Check that the service is alive
   * @return String - "Hello"
   * @exception RemoteException - remote exception
   */
  String echo() throws RemoteException;
}
