/*
 * Checks ActiveQueue with three levels, 0 to 2. Items wait until activate, then come out highest
 * level first and in arrival order within a level. A priority outside 0 to 2 throws. Each test
 * destroys the queue so its dispatch thread stops waiting.
 */
package jet.server.event.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ActiveQueueTest{

  private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

  /**
   * JUnit builds a new test object per test, so each test gets its own queue.
   */
  private final ActiveQueue queue = new ActiveQueue(received::add, 3);

  private Object next() throws InterruptedException{ return received.poll(5, TimeUnit.SECONDS); }

  @Test
  void higherLevelFirstAndArrivalOrderWithinALevel() throws Exception{
    queue.enqueue("low", 0);
    queue.enqueue("high1", 2);
    queue.enqueue("mid", 1);
    queue.enqueue("high2", 2);
    // The 100 ms wait shows only that nothing came out while the queue was inactive.
    assertNull(received.poll(100, TimeUnit.MILLISECONDS), "a new queue is inactive");

    queue.activate();
    // Level 2 holds high1 then high2, level 1 holds mid and level 0 holds low, giving high1,
    // high2, mid, low.
    assertEquals("high1", next());
    assertEquals("high2", next());
    assertEquals("mid", next());
    assertEquals("low", next());
    queue.destroy();
  }

  @Test
  void aPriorityOutsideTheLevelsIsRefused(){
    // 3 equals the number of levels, so it is the first refused value.
    assertThrows(IllegalArgumentException.class, () -> queue.enqueue("x", 3));
    assertThrows(IllegalArgumentException.class, () -> queue.enqueue("x", -1));
    queue.destroy();
  }
}
