/*
 * Checks InputChannelImpl, a remote channel built from a handler and 0. Events are passed to the
 * handler only while the channel is active, and events put while it is inactive are held and then
 * delivered in order on activate. Nothing is delivered after destroy, and the channel keeps going
 * past a handler that throws or an item that is not a TopicEvent.
 */
package jet.server.event.core;

import static org.junit.jupiter.api.Assertions.*;

import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;

class InputChannelImplTest{

  private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

  private InputChannelImpl channel;

  /**
   * Each test exports a new channel; a forced unexport frees it even if a call is still running.
   */
  @AfterEach
  void unexport() throws Exception{ UnicastRemoteObject.unexportObject(channel, true); }

  /**
   * Returns null after 5 seconds, so a missing delivery fails the assertion instead of hanging the
   * test.
   */
  private Object next() throws InterruptedException{ return received.poll(5, TimeUnit.SECONDS); }

  @Test
  void deactivatedEventsCollectAndArriveInOrderOnActivate() throws Exception{
    channel = new InputChannelImpl(received::add, 0);
    TopicEvent first = new TopicEventImpl("t", 1, null), second = new TopicEventImpl("t", 2, null);
    // Activating and then deactivating shows that deactivate pauses delivery.
    channel.activate();
    channel.deactivate();
    channel.put(first);
    channel.put(second);
    assertNull(received.poll(200, TimeUnit.MILLISECONDS));

    channel.activate();
    assertSame(first, next());
    assertSame(second, next());

    channel.destroy();
    // A put after destroy does not throw, and the event is never delivered.
    channel.put(first);
    assertNull(received.poll(300, TimeUnit.MILLISECONDS));
  }

  @Test
  void aFailingHandlerOrAWrongItemDoesNotStopTheChannel() throws Exception{
    TopicEvent bad = new TopicEventImpl("t", 1, null), good = new TopicEventImpl("t", 2, null);
    channel = new InputChannelImpl(event -> {
      if( event == bad ) throw new IllegalStateException("handler failure");
      received.add(event);
    }, 0);
    channel.activate();
    channel.put(bad);
    channel.put("not an event");
    channel.put(good);
    // If the String had reached the handler, it would have been queued before the good event and
    // this would fail.
    assertSame(good, next());
    channel.destroy();
  }
}
