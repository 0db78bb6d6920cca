package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote channel through which a subscriber receives its events.
 *
 */
public interface InputChannel extends Remote{

  /**
   * @param o Object - TopicEvent
   * @throws RemoteException - throws exception
   */
  void put(Object o) throws RemoteException;
}
