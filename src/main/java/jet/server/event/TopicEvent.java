package jet.server.event;

import java.io.Serializable;

/**
 * An event of a topic, carried from the publisher to the subscribers.
 *
 */
public interface TopicEvent extends Serializable{

  /**
   * @return String - the topic this event belongs to
   */
  String getTopic();

  /**
   * @return int - the user-defined type of this event
   */
  int getType();

  /**
   * @return long - the creation time in milliseconds
   */
  long getCreateTime();

  /**
   * @return Object - the user-defined data
   */
  Object getData();
}
