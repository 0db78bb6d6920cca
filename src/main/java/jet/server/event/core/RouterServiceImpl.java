package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.Filter;
import jet.server.event.TopicEvent;
import jet.server.log.ServiceLogger;

/**
 * Routing all events to specified channels by matching its filters.
 *
 */

public final class RouterServiceImpl
  extends UnicastRemoteObject
  implements RouterService,  EventHandler{

  private static final long serialVersionUID = 762631669047955247L;

  private Hashtable agents = new Hashtable();

  private ArrayList pendingRemoval = new ArrayList();

  /**
   * Constructor. Init the remote object state
   * @exception RemoteException - remote exception
   */
  public RouterServiceImpl() throws RemoteException{
    
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
  }

  /**
   * Create subscriber agent
   * @param filter Filter
   * @param channel InputChannel
   * @return int
   * @exception RemoteException - remote exception
   * @see jet.server.event.core.RouterService#createAgent(Filter, InputChannel)
   */
  public synchronized int createAgent(Filter filter, InputChannel channel)
    throws java.rmi.RemoteException {

    SubscriberAgent agent = new SubscriberAgent(filter, channel);

    // The id is the agent's hashCode in string form. put replaces any agent already stored under
    // the same key.
    agents.put( String.valueOf(agent.getId()), agent);

    return agent.getId();
  }

  /**
   * Destroy subscriber agent
   * @param id int
   * @exception RemoteException - remote exception
   * @see jet.server.event.core.RouterService#destroyAgent(int)
   */
  public synchronized void destroyAgent(int id)
    throws java.rmi.RemoteException {

    // An unknown id is a no-op.
    agents.remove( String.valueOf(id) );
  }

  /**
   * Update subscriber agent
   * @param id int
   * @param filter Filter
   * @exception RemoteException - remote exception
   * @see jet.server.event.core.RouterService#updateAgent(int, Filter)
   */
  public synchronized void updateAgent(int id, Filter filter)
    throws java.rmi.RemoteException {
    
    ((SubscriberAgent)agents.get( String.valueOf(id))).setFilter(filter);
  }

  /**
   * Enable subscriber agent
   * @param id int
   * @exception RemoteException - remote exception
   * @see jet.server.event.core.RouterService#enableAgent(int)
   */
  public synchronized void enableAgent(int id)
    throws java.rmi.RemoteException {

    ((SubscriberAgent)agents.get( String.valueOf(id))).enabled = true;
  }

  /**
   * Disable subscriber agent
   * @param id int
   * @exception RemoteException - remote exception
   * @see jet.server.event.core.RouterService#disableAgent(int)
   */
  public synchronized void disableAgent(int id)
    throws java.rmi.RemoteException {
  
    ((SubscriberAgent)agents.get( String.valueOf(id))).enabled = false;
  }

  /**
   * Post event to each registered subscriber; agents whose channel
   * fails are removed afterwards.
   * @param event TopicEvent
   * @see jet.server.event.EventHandler#process(TopicEvent)
   */
  public synchronized void process(TopicEvent event){

    // process is synchronized with createAgent and destroyAgent, so agents cannot change during
    // this iteration. A change would make the Hashtable iterator fail.
    Iterator  iterator = agents.values().iterator();

    while( iterator.hasNext() ){

        SubscriberAgent agent = (SubscriberAgent)iterator.next();

        try{
            // A channel failure or a filter error for one agent does not stop delivery to the rest.
            agent.handle(event);
        }
        catch( RemoteException e){
            // Failed agents are removed after the loop, because removing from the Hashtable
            // mid-iteration would break the iterator.
            pendingRemoval.add(agent);
        }
        catch( RuntimeException e){ ServiceLogger.logError(e); }
    }

    // Draining the list leaves it empty for the next call.
    while( !pendingRemoval.isEmpty() ){
        
        SubscriberAgent agent = (SubscriberAgent)pendingRemoval.remove(0);
        agents.remove(String.valueOf(agent.getId()));
    }
  }

  //Holds a subscriber's filter and input channel
  private static class SubscriberAgent{

    Filter filter;

    InputChannel channel;

    boolean enabled = true;

    SubscriberAgent(Filter filter, InputChannel channel){

        this.filter = filter;
        this.channel = channel;
    }

    /**
     * The id is the identity hash, so it stays constant while the agent exists.
     */
    int getId(){ return this.hashCode();}

    public synchronized void handle(TopicEvent event)
        throws java.rmi.RemoteException {
    
        // An agent with no filter or no channel silently drops every event.
        if( filter == null || channel == null) return ;

        // A disabled agent stays registered but receives nothing until it is re-enabled.
        if( !enabled ) return;

        if( filter.accept(event) ){
        
            ServiceLogger.print(
                "EventSystem:: agent id: "+ getId()+", send "+event);
            // This is a remote call. Its RemoteException makes process() unregister the agent.
            channel.put(event);
        }
    }

    synchronized void setFilter(Filter filter){ this.filter = filter;}
  }

  public String echo() throws RemoteException
  {
	return "Hello";
  }
}
