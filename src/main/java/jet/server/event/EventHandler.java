package jet.server.event;

/**
 * Handles the events handed on by a queue.
 *
 */
public interface EventHandler{

  /**
   * @param event TopicEvent - the event to handle
   */
  void process(TopicEvent event);
}
