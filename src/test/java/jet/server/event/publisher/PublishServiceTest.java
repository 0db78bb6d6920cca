/*
 * Checks PublishService end to end: agents, each a Filter plus an InputChannel, are managed
 * through the router service, and events posted to the event queue reach the channels of enabled
 * agents whose filter accepts them. Two activated InputChannelImpl subscribers record arrivals in
 * blocking queues that keep arrival order. A wrongly delivered earlier event would therefore be
 * the one next() returns. The witness, with a "*" filter, shows when a post has been routed before
 * the next agent change. PublishService keeps one current instance, which each test's teardown
 * destroys.
 */
package jet.server.event.publisher;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jet.server.ServerEnv;
import jet.server.event.EventQueue;
import jet.server.event.FilterImpl;
import jet.server.event.SelectorImpl;
import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;
import jet.server.event.core.InputChannel;
import jet.server.event.core.InputChannelImpl;
import jet.server.event.core.RouterService;

class PublishServiceTest{

  private final BlockingQueue<TopicEvent> received = new LinkedBlockingQueue<>();

  private final BlockingQueue<TopicEvent> witnessed = new LinkedBlockingQueue<>();

  private InputChannelImpl channel, witness;

  @BeforeEach
  void subscribers() throws Exception{
    channel = new InputChannelImpl(received::add, 0);
    witness = new InputChannelImpl(witnessed::add, 0);
    channel.activate();
    witness.activate();
  }

  @AfterEach
  void stop() throws Exception{
    // The instance may already be gone when a test destroyed it itself.
    if( PublishService.getInstance() != null ) PublishService.getInstance().destroy();
    // Destroying and unexporting both channels stops their work so nothing leaks into the next
    // test.
    for( InputChannelImpl c : new InputChannelImpl[]{ channel, witness }){
      c.destroy();
      UnicastRemoteObject.unexportObject(c, true);
    }
  }

  /**
   * A single selector of size 8 enabling one type of one topic.
   */
  private static FilterImpl filter(String topic, int type){
    SelectorImpl selector = new SelectorImpl(topic, 8);
    selector.enable(type);
    FilterImpl filter = new FilterImpl();
    filter.addSelector(selector);
    return filter;
  }

  private static TopicEvent next(BlockingQueue<TopicEvent> events) throws InterruptedException{
    return events.poll(5, TimeUnit.SECONDS);
  }

  //Post an event and wait until the router has handed it to the witness, which accepts all
  private void postAndWitness(EventQueue queue, String topic, String data) throws Exception{
    // Type 1 at priority 0; the witness accepts it whatever the topic.
    queue.postEvent(topic, 1, data, 0);
    assertEquals(data, next(witnessed).getData());
  }

  @Test
  void startServesBothKeysThroughTheRegistry() throws Exception{
    int port;
    // Binding port 0 yields a free port. RemoteObjectFactory reads the property only when it first
    // creates the registry in this JVM, so it must be set before main registers anything.
    try( ServerSocket socket = new ServerSocket(0) ){ port = socket.getLocalPort(); }
    System.setProperty(ServerEnv.RMI_REGISTRY_PORT, String.valueOf(port));

    PublishService.main(new String[0]);

    Registry registry = LocateRegistry.getRegistry("localhost", port);
    // The two names main binds the router and the event queue under.
    RouterService router = (RouterService)registry.lookup("d1957da4-976f-4bf9-b242-93f3cd72d239");
    EventQueue queue = (EventQueue)registry.lookup("A33FFD61-12F2-413f-8272-B89AB0A534D9");
    assertEquals("Hello", router.echo());

    router.createAgent(filter("stock", 1), channel);
    // One event fails on type and one on topic. IBM being the first arrival shows that both were
    // dropped.
    queue.postEvent("stock", 2, "other type", 0);
    queue.postEvent("news", 1, "other topic", 0);
    queue.postEvent("stock", 1, "IBM", 0);
    TopicEvent event = next(received);
    assertEquals("stock", event.getTopic());
    assertEquals(1, event.getType());
    assertEquals("IBM", event.getData());
    // A ready-made event posted at priority 1.
    queue.postEvent(new TopicEventImpl("stock", 1, "HP"), 1);
    assertEquals("HP", next(received).getData());

    PublishService.getInstance().destroy();
    // Posting still succeeds after destroy, but nothing is delivered within 300 ms.
    queue.postEvent("stock", 1, "after destroy", 0);
    assertNull(received.poll(300, TimeUnit.MILLISECONDS));
  }

  @Test
  void updateDisableEnableAndDestroyAnAgent() throws Exception{
    PublishService service = PublishService.newInstance();
    RouterService router = service.getRouterService();
    EventQueue queue = service.getEventQueue();
    // The "*" selector accepts every event, so the witness sees each post.
    router.createAgent(filter("*", 0), witness);
    int id = router.createAgent(filter("stock", 1), channel);

    // The new filter replaces the old one: "stock" is no longer accepted, while "news" type 1 is.
    router.updateAgent(id, filter("news", 1));
    postAndWitness(queue, "stock", "old filter");
    router.disableAgent(id);
    postAndWitness(queue, "news", "while disabled");
    router.enableAgent(id);
    postAndWitness(queue, "news", "enabled");
    // "enabled" is the first arrival, so "old filter" and "while disabled" were never delivered.
    assertEquals("enabled", next(received).getData());

    router.destroyAgent(id);
    // A fresh agent on the same channel acts as a marker: "sentinel" arriving first proves
    // "destroyed", posted just before it, was dropped.
    router.createAgent(filter("sentinel", 1), channel);
    queue.postEvent("news", 1, "destroyed", 0);
    queue.postEvent("sentinel", 1, "sentinel", 0);
    assertEquals("sentinel", next(received).getData());
  }

  @Test
  void anAgentWhoseChannelFailsIsDroppedAndTheOthersStillReceive() throws Exception{
    PublishService service = PublishService.newInstance();
    AtomicInteger calls = new AtomicInteger();
    // Every put fails with RemoteException, and each call is counted.
    InputChannel dead = o -> { calls.incrementAndGet(); throw new RemoteException("gone"); };
    service.getRouterService().createAgent(filter("stock", 1), dead);
    service.getRouterService().createAgent(filter("stock", 1), channel);

    for( int i=0; i<3; i++) service.getEventQueue().postEvent("stock", 1, "e" + i, 0);
    for( int i=0; i<3; i++) assertEquals("e" + i, next(received).getData());
    // One call for three events shows the failing agent was dropped after its first failure, while
    // the live channel got all three in order.
    assertEquals(1, calls.get());
  }

  @Test
  void aNewInstanceCanBeBuiltAfterDestroy() throws Exception{
    PublishService service = PublishService.newInstance();
    service.getRouterService().createAgent(filter("stock", 1), channel);

    service.destroy();
    // Destroy clears the current instance.
    assertNull(PublishService.getInstance());

    PublishService fresh = PublishService.newInstance();
    // The new instance is a separate object with its own working router and queue.
    assertNotSame(service, fresh);
    fresh.getRouterService().createAgent(filter("stock", 1), channel);
    fresh.getEventQueue().postEvent("stock", 1, "fresh", 1);
    assertEquals("fresh", next(received).getData());
  }
}
