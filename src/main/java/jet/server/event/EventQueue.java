package jet.server.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote queue that publishers post events to.
 *
 */
public interface EventQueue extends Remote{

  /**
   * Post a new event built from its parts
   * @param topic String
   * @param type int
   * @param data Object
   * @param priority int - the higher level is dispatched first
   * @exception RemoteException - remote exception
   */
  void postEvent(String topic, int type, Object data, int priority)
    throws RemoteException;

  /**
   * Post an event
   * @param event TopicEvent
   * @param priority int - the higher level is dispatched first
   * @exception RemoteException - remote exception
   */
  void postEvent(TopicEvent event, int priority) throws RemoteException;
}
