package jet.server.event;

/**
 * The set of Selectors that decides which events a subscriber receives.
 *
 */
public interface Filter{

  /**
   * @param event TopicEvent - the event to check
   * @return boolean - true if the event is accepted
   */
  boolean accept(TopicEvent event);

  /**
   * @param selector Selector - replaces any selector of the same topic
   */
  void addSelector(Selector selector);

  /**
   * @param topic String - topic name
   * @return Selector - the selector of the topic, or null
   */
  Selector getSelector(String topic);

  /**
   * @return Selector[] - all the selectors
   */
  Selector[] getAllSelectors();

  /**
   * @param topic String - topic whose selector is removed
   */
  void delSelector(String topic);

  /**
   * Remove all the selectors
   */
  void delAllSelectors();
}
