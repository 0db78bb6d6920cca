package jet.server.event.publisher;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.EventQueue;
import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;
import jet.server.event.core.RouterService;
import jet.server.event.core.RouterServiceImpl;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The service is responsible for posting events to each Topic correctly
 * by managing the RouterService and EventQueue service.
 *
 */

public final class PublishService{

  private static PublishService instance = null;

  private RouterServiceImpl routerService = null;

  private EventQueueImpl eventQueue=null;
  
  /**
   * Start the event server: build the services and register them
   * @param args String[] - not used
   */
  public static void main(String[] args){

    newInstance().registerToManager();
    ServiceLogger.print("EventSystem:: router and event queue registered, registry port: "
      + RemoteObjectFactory.getRegistryPort());
  }

  /**
   * Get the unique instance
   * @return PublishService
   */
  public static PublishService getInstance(){ return instance;}

  /**
   * Create the unique instance
   * @return PublishService
   */
  public static PublishService newInstance(){
      
      // The first call creates the instance and later calls return it until destroy().
      // getInstance() returns null before that first call.
      if( instance == null ) instance = new PublishService();
      return instance;
  }

  /**
   * Destroy all the internal objects
   */
  public void destroy(){   
    // The queue is shut down before the references are dropped, so its dispatch thread stops
    // feeding the router.
    if( eventQueue != null ){
        eventQueue.queue.destroy();
        // With queue null, postEvent calls arriving through still-exported stubs return without
        // enqueuing.
        eventQueue.queue = null;
        eventQueue = null;
    }

    if( routerService!= null ){
        routerService = null;
    }

    // After this, getInstance() returns null and newInstance() builds fresh services.
    instance = null;
  }
  
  /**
   * Get the EventQueue service object
   * @return EventQueue
   */
  public EventQueue   getEventQueue(){ return eventQueue; }

  /**
   * Get the Router service object
   * @return RouterService
   */
  public RouterService getRouterService(){ return routerService; }

  /**
   * Register the router and the event queue with the remote object factory
   */
  public void         registerToManager(){

    // These fixed strings are the registration keys. Changing them changes the names both objects
    // are registered under.
    RemoteObjectFactory.register("d1957da4-976f-4bf9-b242-93f3cd72d239",routerService);
    RemoteObjectFactory.register("A33FFD61-12F2-413f-8272-B89AB0A534D9",eventQueue );
  }
  
  //
  //Prevent other instantiation
  //
  private PublishService(){

    try{ routerService = new RouterServiceImpl(); }
    catch( RemoteException e){ ServiceLogger.logError(e); }

    // The router is created first because the queue dispatches into it. If the router failed to
    // build, the handler passed here is null.
    try{ eventQueue = new EventQueueImpl(routerService); }
    catch( RemoteException e){ ServiceLogger.logError(e); }
    
    // Dispatch starts here, so events posted after construction are routed without a separate
    // activate call.
    if( eventQueue != null ) eventQueue.queue.activate();
  }


  //
  //The class save TopicEvent to queue, and a dedicate thread will pop up the data
  //then invoke RouterService.process(TopicEvent) to dispatch it.
  //
  private static final class EventQueueImpl
    extends UnicastRemoteObject
    implements EventQueue, ActiveQueue.CallBack{

    private static final long serialVersionUID = 3151171435157173402L;
      
    /**
     * The callback target is this object. The initializer runs only after the superclass
     * constructor has exported it.
     */
    ActiveQueue queue = new ActiveQueue(this, 2);

    EventHandler handler;

    /**
     * 
     * @param handler EventHandler
     * @exception RemoteException - remote exception
     */
    public EventQueueImpl(EventHandler handler) throws RemoteException{

      super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

        this.handler = handler;
    }

    /**
     * Post event to join queue
     * @param topic String
     * @param type int
     * @param data Object
     * @param priority int
     * @exception RemoteException - remote exception
     */
    public void postEvent(String topic, int type, Object data, int priority)
      throws RemoteException {

      // The event's creation time is taken here, at post time.
      postEvent( new TopicEventImpl(topic, type, data), priority);
    }

    /**
     * Post event to join queue
     * @param event TopicEvent
     * @param priority int
     * @exception RemoteException - remote exception
     */
    public void postEvent(TopicEvent event, int priority)
      throws RemoteException {

      // queue is null after destroy(). It is also null during construction, since the field
      // initializer runs after export. Events posted then are dropped. It is read once, since
      // destroy() may null it meanwhile.
      ActiveQueue queue = this.queue;
      if( queue == null) return ;
      
      ServiceLogger.print( 
        "EventSystem:: EventQueue.postEvent(), TopicEvent: "+event+", priority: "+priority);
      queue.enqueue(event, priority);

    }

    /**
     * Dispatch the Object to the RouterService. Invoked by ActiveQueue.
     * @param o Object
     */
    public void  process(Object o){
     
      // Routing errors are logged and not rethrown, so they do not propagate into the queue's
      // callback.
      try{ handler.process((TopicEvent)o);}
      catch( Throwable t){ ServiceLogger.logError(t); }
    }   
  }
}
