package jet.server.event.util;

import java.util.LinkedList;

/**
 * A priority queue with its own dispatch thread, which hands each item
 * to a CallBack: the highest level first, in arrival order within a level.
 *
 */
public final class ActiveQueue{

  /**
   * Receives the items popped from the queue
   */
  public interface CallBack{

    /**
     * @param o Object - the dequeued item
     */
    void process(Object o);
  }

  private CallBack callBack;

  private LinkedList[] levels;

  private boolean active = false;

  private boolean destroyed = false;

  /**
   * Create an inactive queue and start its dispatch thread
   * @param callBack CallBack - the receiver of each item
   * @param levels int - the number of priority levels, 0 to levels-1
   */
  public ActiveQueue(CallBack callBack, int levels){

    this.callBack = callBack;
    this.levels = new LinkedList[levels];
    for(int i=0; i<levels; i++) this.levels[i] = new LinkedList();

    Thread thread = new Thread("ActiveQueue"){
      public void run(){ dispatch(); }
    };
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Add an item at the tail of its level
   * @param o Object - the item
   * @param priority int - the level, 0 to levels-1
   */
  public synchronized void enqueue(Object o, int priority){

    if( priority < 0 || priority >= levels.length )
      throw new IllegalArgumentException("priority out of 0.."+(levels.length-1)+": "+priority);

    levels[priority].addLast(o);
    notifyAll();
  }

  /**
   * Start dispatching
   */
  public synchronized void activate(){ active = true; notifyAll(); }

  /**
   * Stop dispatching; items collect until the next activate()
   */
  public synchronized void deactivate(){ active = false; }

  /**
   * End the dispatch thread; nothing more is dispatched
   */
  public synchronized void destroy(){ destroyed = true; notifyAll(); }

  //Wait for the next item, wrapped since an item may be null, or return null once destroyed
  private synchronized Object[] next() throws InterruptedException{

    while( !destroyed ){

      if( active ){
        for(int i=levels.length-1; i>=0; i--)
          if( !levels[i].isEmpty() ) return new Object[]{ levels[i].removeFirst() };
      }
      wait();
    }
    return null;
  }

  //The dispatch loop, calling back outside the lock
  private void dispatch(){

    try{
      Object[] item;
      while( (item = next()) != null ) callBack.process(item[0]);
    }
    catch( InterruptedException e){ }
  }
}
