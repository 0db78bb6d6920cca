package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

/**
 * Provide the default InputChannel implementation
 *
 */

public final class InputChannelImpl
  extends UnicastRemoteObject
  implements InputChannel, ActiveQueue.CallBack{

  private static final long serialVersionUID = -8483408460159834966L;

  private ActiveQueue queue = null;

  private EventHandler handler;

  /**
   * Constructor with special port
   * @param handler EventHandler - event handler object
   * @param port int - port#
   * @exception RemoteException - throws exception
   */
  public InputChannelImpl(EventHandler handler, int port) throws RemoteException{

    // Port 0 lets RMI export on an anonymous port.
    super(port);

    this.handler = handler;

    // The queue hands each dequeued item back to process(). put() enqueues at priority 0.
    this.queue = new ActiveQueue(this, 1);
  }
  
  /**
   * Constructor
   * @param handler EventHandler - event handler.
   * @exception RemoteException - throws exception
   */
  public InputChannelImpl(EventHandler handler) throws RemoteException{

    // This uses the server-wide fixed RMI port, with 0 given as the fallback, which lets RMI
    // choose a port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

    this.handler = handler;

    this.queue = new ActiveQueue(this, 1);
  }

  /**
   *
   * @param o Object - TopicEvent.
   * @throws RemoteException - throws exception
   */
  public void put(Object o) throws RemoteException{ queue.enqueue(o, 0); }

  /**
   *  Invoked when a TopicEvent data poped up from the internal queue
   * @param o Object - TopicEvent.
   */
  public void process(Object o){

    try{
      // A non-TopicEvent argument fails this cast. The failure is caught and logged below like any
      // handler error.
      handler.process( (TopicEvent)o );
    }
    catch( Throwable t){
      // Every Throwable is logged here and not rethrown, so one failing event does not propagate
      // into the queue's callback.
      ServiceLogger.logError(t);
    }
  }

  /**
   *  Start the queue
   */
  public void activate(){ queue.activate(); }

  /**
   * The queue becomes inactive and the data begins to collect
   * in the tail of queue for later dispatching in order.
   */
  public void deactivate(){ queue.deactivate(); }

  /**
   * Shutdown the queue
   */
  public void destroy(){ queue.destroy(); }
}
