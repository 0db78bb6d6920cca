/*
 * Checks that FilterImpl accepts an event only when the selector stored under exactly the event's
 * topic enables the event's type, and that a "*" selector accepts every event until it is removed.
 * Adding a selector replaces any selector of the same topic, and removing one leaves no fallback.
 */
package jet.server.event;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FilterImplTest{

  private static Selector selector(String topic, int type){
    // Size 8 gives types 0 to 7, which covers types 1 to 3 used below; only the given type is
    // enabled.
    SelectorImpl selector = new SelectorImpl(topic, 8);
    selector.enable(type);
    return selector;
  }

  @Test
  void theSelectorOfTheExactTopicDecides(){
    FilterImpl filter = new FilterImpl();
    filter.addSelector(selector("stock", 1));
    // A selector built with a null topic still matches an event built with a null topic, as the
    // fourth assertion shows.
    filter.addSelector(selector(null, 2));

    assertTrue(filter.accept(new TopicEventImpl("stock", 1, null)));
    assertFalse(filter.accept(new TopicEventImpl("stock", 2, null)));
    // Topics match whole: "stock.ibm" is not covered by the "stock" selector.
    assertFalse(filter.accept(new TopicEventImpl("stock.ibm", 1, null)));
    assertTrue(filter.accept(new TopicEventImpl(null, 2, null)));

    // This replaces the type-1 selector for "stock", so type 1 is now refused and the count stays
    // at two.
    filter.addSelector(selector("stock", 3));
    assertFalse(filter.accept(new TopicEventImpl("stock", 1, null)));
    assertEquals(2, filter.getAllSelectors().length);

    filter.delSelector("stock");
    assertNull(filter.getSelector("stock"));
    assertFalse(filter.accept(new TopicEventImpl("stock", 3, null)));
  }

  @Test
  void starAcceptsAllUntilRemoved(){
    FilterImpl filter = new FilterImpl();
    // Size 0 with no type enabled, yet the "*" topic alone accepts type 5.
    filter.addSelector(new SelectorImpl("*", 0));
    assertTrue(filter.accept(new TopicEventImpl("news", 5, null)));

    filter.delSelector("*");
    assertFalse(filter.accept(new TopicEventImpl("news", 5, null)));

    filter.addSelector(new SelectorImpl("*", 0));
    filter.addSelector(selector("news", 1));
    filter.delAllSelectors();
    assertFalse(filter.accept(new TopicEventImpl("news", 1, null)));
    assertEquals(0, filter.getAllSelectors().length);
  }
}
