/*
 * Decides whether a topic event passes a subscriber's filter by keeping at most one selector per
 * topic name. accept looks up the selector for the event's topic and asks it whether the event's
 * type is enabled. A selector registered under "*" makes every event pass until it is deleted or
 * all selectors are cleared.
 */
package jet.server.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The interface describes a object includes all the Selectors set
 * by subscriber.
 *
 */

public final class FilterImpl implements Filter,Serializable{
 
  private static final long serialVersionUID = 7509523954433372768L;

  private Hashtable selectors = new Hashtable();
  
  /**
   * Set when a "*" selector is added and cleared with it; accept checks it before any lookup.
   */
  private boolean isAcceptAll = false;
  

  /* (non-Javadoc)
 * @see jet.server.event.Filter#accept(jet.server.event.TopicEvent)
 */
public synchronized boolean accept(TopicEvent event) {

    if( isAcceptAll) return true;
    
    boolean ret = false;

    Selector selector = (Selector)selectors.get(event.getTopic());

    // Topics without a selector are rejected: a "db" selector enabling type 3 accepts ("db",3) but
    // not ("db",4) or ("net",3).
    if( selector != null) ret = selector.select(event.getType());   
    
    return ret;
  }
  
  /* (non-Javadoc)
 * @see jet.server.event.Filter#addSelector(jet.server.event.Selector)
 */
public synchronized void addSelector(Selector selector){
    
    String key = selector.getTopic();
    
    selectors.remove( key );
    
    selectors.put( key, selector);
    
    if( "*".equals(key) ) isAcceptAll = true;
  }
  
  /* (non-Javadoc)
 * @see jet.server.event.Filter#getSelector(java.lang.String)
 */
public synchronized Selector getSelector(String topic){
    
    return (Selector)selectors.get(topic);
  }
  
  /* (non-Javadoc)
 * @see jet.server.event.Filter#getAllSelectors()
 */
public synchronized Selector[] getAllSelectors(){
    
    Selector[] sels = new Selector[selectors.size()];
    
    // Copies into a typed Selector array, since toArray yields Object[]; order follows table
    // iteration, not insertion.
    System.arraycopy(selectors.values().toArray(), 0, sels, 0, sels.length);
    
    return sels;
  }
  
  /* (non-Javadoc)
 * @see jet.server.event.Filter#delSelector(java.lang.String)
 */
public synchronized void delSelector(String topic){
    
    selectors.remove(topic);

    if("*".equals(topic) ) isAcceptAll = false;
  }
  
  /* (non-Javadoc)
 * @see jet.server.event.Filter#delAllSelectors()
 */
public synchronized void delAllSelectors(){
    
    selectors.clear();
    
    isAcceptAll = false;
  }
}
