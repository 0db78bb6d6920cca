package jet.server.event;

/**
 * The general implementation of TopicEvent interface,
 * used as an event container in the Event Model
 *
 */
public final class TopicEventImpl implements TopicEvent{

  private static final long serialVersionUID = -6002674847070285965L;

  /**
   * Package-private so SelectorImpl can apply the same null-topic default.
   */
  static final String UNKNOWN = "Unknown";

  private String topic;

  private int type;

  private long createTime;

  private Object data;

  /**
   * Create a TopicEventImpl object
   * @param topic String- the name of this event belonging to.
   * @param type int - user-defined type of this event.
   * @param data Object - a user-defined object
   */
  public TopicEventImpl(String topic, int type,  Object data){

    // A null topic becomes UNKNOWN, so getTopic() never returns null and can be used as a filter's
    // Hashtable key.
    this.topic = (topic == null)? TopicEventImpl.UNKNOWN : topic;
    this.type = type;
    // The stamp is taken at construction. Events built by PublishService.postEvent therefore carry
    // the post time, not the dispatch time.
    this.createTime = System.currentTimeMillis();
    this.data = data;
  }

  /* (non-Javadoc)
 * @see jet.server.event.TopicEvent#getTopic()
 */
public String getTopic(){ return topic; }

  /* (non-Javadoc)
 * @see jet.server.event.TopicEvent#getType()
 */
public int    getType(){ return type; }

  /* (non-Javadoc)
 * @see jet.server.event.TopicEvent#getCreateTime()
 */
public long   getCreateTime(){ return createTime; }

  /* (non-Javadoc)
 * @see jet.server.event.TopicEvent#getData()
 */
public Object getData(){ return data; }

  /**
   * Give the String expressions of this object
   * @return String
   */
  public String toString(){

    StringBuffer buf = new StringBuffer();
    buf.append("TopciEventImpl[");
    buf.append(createTime).append(",");
    buf.append(topic).append(",").append(type).append(",");
    buf.append(data).append("]");

    return buf.substring(0);
  }

  /**
   * Free the instance
   * @exception Throwable - all the exceptions
   */
  protected void finalize() throws Throwable { data = null; }


 
}
