/*
 * Checks that TopicEventImpl keeps its type and data, stamps a creation time taken during
 * construction, and stores a null topic as "Unknown".
 */
package jet.server.event;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TopicEventImplTest{

  @Test
  void carriesItsPartsAndANullTopicBecomesUnknown(){
    long before = System.currentTimeMillis();
    TopicEventImpl event = new TopicEventImpl(null, 7, "data");

    assertEquals("Unknown", event.getTopic());
    assertEquals(7, event.getType());
    assertEquals("data", event.getData());
    assertTrue(event.getCreateTime() >= before && event.getCreateTime() <= System.currentTimeMillis());
    // Only the bracketed tail of the text form is fixed.
    assertTrue(event.toString().endsWith("[" + event.getCreateTime() + ",Unknown,7,data]"));
  }
}
