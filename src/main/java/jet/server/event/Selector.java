package jet.server.event;

import java.io.Serializable;

/**
 * Selects the event types of one topic that a subscriber accepts.
 *
 */
public interface Selector extends Serializable{

  /**
   * @return String - the topic this selector applies to
   */
  String getTopic();

  /**
   * @param type int - event type
   * @return boolean - true if the type is enabled
   */
  boolean select(int type);

  /**
   * @param type int - event type to accept
   */
  void enable(int type);

  /**
   * Accept every type
   */
  void enableAll();

  /**
   * @param type int - event type to reject
   */
  void disable(int type);

  /**
   * Reject every type
   */
  void disableAll();
}
