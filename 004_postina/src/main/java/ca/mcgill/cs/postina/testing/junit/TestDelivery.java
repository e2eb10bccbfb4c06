/*
 * JUnit tests of message delivery between nl1 and nl2, which TestPostina's setup connects before
 * each test and its tearDown disconnects after. Tests observe arrival in one of two ways. Some
 * register listener2 on nl2 and wait on sema2 until messageQueue2 is non-empty. Others sleep a
 * fixed time and poll getNextMessage, which works only while no listener is registered. A listener
 * must be added before the send or publish it is meant to catch, and tests needing their own
 * overlay build layers on fixed ports.
 */
package ca.mcgill.cs.postina.testing.junit;

import ca.mcgill.cs.postina.PostinaAlreadyConnectedException;
import ca.mcgill.cs.postina.PostinaJoinFailedException;
import ca.mcgill.cs.postina.PostinaNetworkLayer;
import ca.mcgill.cs.postina.PostinaNoQueueException;
import ca.mcgill.cs.postina.PostinaNotConnectedException;
import ca.mcgill.cs.postina.PostinaTopic;
import ca.mcgill.cs.postina.scribe.ScribeNetworkLayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test elementary and complex functions
 * 
 *
 */
public class TestDelivery extends TestPostina {

	/**
	 * Uses its own layers on fixed ports 4444 and 4445, booting from this machine, so the shared
	 * layers are disconnected first. An exception fails this test like an assertion error.
	 */
	@Test
	public void broadcast() throws InterruptedException, PostinaNoQueueException, PostinaNotConnectedException {
		
		// disconnect testlayers
		nl1.disconnect();
		// Because the shared layers are disconnected here, tearDown's isConnected checks skip
		// them.
		nl2.disconnect();
		
		String msg2 = "broadcastmsg";
		try {
			InetSocketAddress bootAddress = new InetSocketAddress(
					InetAddress.getLocalHost(), 4444); // hardcoded boot
			ArrayList<InetSocketAddress> myBootAddresses = new ArrayList<InetSocketAddress>();
			myBootAddresses.add(bootAddress);
		
			PostinaNetworkLayer l1= new ScribeNetworkLayer();
			PostinaNetworkLayer l2 = new ScribeNetworkLayer();
			
			// l1 boots from its own port 4444, so it forms the overlay alone, and l2 then joins
			// through it.
			l1.connect(4444, myBootAddresses);
			
			// If a message has not arrived after these pauses, getNextMessage returns null and
			// getContent throws, which the catch turns into a failure.
			Thread.sleep(10000);
			
			l2.connect(4445, myBootAddresses);
			
			Thread.sleep(15000);
			
			l1.broadcast("broadcastmsg");
			
			Thread.sleep(15000);

			// The broadcast reaches its sender too, so both l1 and l2 must hold it.
			Assert.assertEquals("broadcastmsg", l1.getNextMessage().getContent());
			Assert.assertEquals("broadcastmsg", l2.getNextMessage().getContent());

			l1.disconnect();
			l2.disconnect();

			l1 = null;
			l2 = null;

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		
		
	}
	
	@Test
	public void connect() throws PostinaJoinFailedException,
			PostinaNotConnectedException, PostinaAlreadyConnectedException,
			UnknownHostException {

		// Booting from its own host and port 8888 lets this layer connect with no other node
		// running.
		InetSocketAddress bootAddress = new InetSocketAddress(InetAddress
				.getLocalHost().getHostAddress(), 8888); // hardcoded boot
		ArrayList<InetSocketAddress> myBootAddresses = new ArrayList<InetSocketAddress>();

		myBootAddresses.add(bootAddress);
		PostinaNetworkLayer nl = new ScribeNetworkLayer();
		nl.connect(8888, myBootAddresses); // hard coded port

		nl.disconnect();
		
		nl = null;

	}
	
	@Test(expected=PostinaJoinFailedException.class)
	public void connectFails() throws PostinaJoinFailedException,
			PostinaAlreadyConnectedException {

		PostinaNetworkLayer nl = new ScribeNetworkLayer();
		ArrayList<InetSocketAddress> bootInetSocketAddresses = new ArrayList<InetSocketAddress>();
		
		// boot address that cannot be joined
		InetSocketAddress bootAddress = new InetSocketAddress("unreachable-host.example", 8899);
			
		bootInetSocketAddresses.add(bootAddress);
		
		// The test passes only if this call throws PostinaJoinFailedException, and any other
		// exception fails it.
		nl.connect(9999, bootInetSocketAddresses);

	}

	@Test
	public void directSend() throws PostinaNoQueueException,
			InterruptedException, PostinaNotConnectedException {

		nl2.addMsgListener(this.listener2);
		nl1.send(postinaID2, msg);

		// wait for message
		synchronized (sema2) {
			// Looping on isEmpty covers a notify that came before the wait and any spurious
			// wakeup; there is no timeout, so the test blocks until something arrives.
			while (messageQueue2.isEmpty())
				sema2.wait();
		}

		Assert.assertEquals(msg, messageQueue2.removeFirst()
				.getContent());

	}

	@Test
	public void directSendReliable() throws PostinaNoQueueException,
			InterruptedException, PostinaNotConnectedException {

		nl2.addMsgListener(this.listener2);
		nl1.sendReliable(postinaID2, msg);

		// wait for message
		synchronized (sema2) {
			while (messageQueue2.isEmpty())
				sema2.wait();
		}

		Assert.assertEquals(msg, messageQueue2.removeFirst()
				.getContent());

	}
	
	@Test
	public void getNextEmpty() throws PostinaNoQueueException, PostinaNotConnectedException {
		// nl1 has no listener and nothing was sent to it, so the poll returns null.
		Assert.assertEquals(nl1.getNextMessage(), null);
	}

	@Test
	public void getTopic() throws PostinaNotConnectedException {
		PostinaTopic t = nl1.getTopic("topic");
		Assert.assertEquals("topic", t.getName());
	}

	@Test
	public void notSubscriberNotReceivePublication() throws InterruptedException,
			PostinaNoQueueException, PostinaNotConnectedException {

		nl2.subscribe(topic);
		Thread.sleep(5000); //make sure we actually subscribed 
		nl1.publish(topic, msg);
		Thread.sleep(20000);

		// Only nl2 subscribed, so after 20 seconds the publisher's own queue must still be empty.
		Assert.assertEquals(null, nl1.getNextMessage());

	}

	@Test
	public void queueEmptyAfterRead() throws InterruptedException,
			PostinaNoQueueException, PostinaNotConnectedException {

		nl1.send(postinaID2, msg);
		Thread.sleep(5000);
		// The first poll consumes the message sent to nl2, and the second must find the queue
		// drained.
		nl2.getNextMessage();

		Assert.assertEquals(null, nl2.getNextMessage());

	}
	
	@Test
	public void subscribeOther() throws InterruptedException,
			PostinaNoQueueException, PostinaNotConnectedException {

		// nl1 subscribes nl2 on its behalf, so delivery reaches nl2's listener although nl2 never
		// called subscribe.
		nl1.subscribeOther(topic, postinaID2);
		nl2.addMsgListener(this.listener2); //important: register before publish
		Thread.sleep(5000); //make sure we actually subscribed
		nl1.publish(topic, msg);

		// wait for first message
		synchronized (sema2) {
			while (messageQueue2.isEmpty())
				sema2.wait();
		}

		Assert.assertEquals(msg, messageQueue2.removeFirst()
				.getContent());

	}

	@Test
	public void subscriberReceivesPublication() throws InterruptedException,
			PostinaNoQueueException, PostinaNotConnectedException {

		nl2.subscribe(topic);
		
		nl2.addMsgListener(this.listener2); //important: register before publish
		
		Thread.sleep(5000); //make sure we actually subscribed 
		nl1.publish(topic, msg);

		// wait for first message
		synchronized (sema2) {
			while (messageQueue2.isEmpty())
				sema2.wait();
		}

		Assert.assertEquals(msg, messageQueue2.removeFirst()
				.getContent());

	}
	

	@Test(expected = PostinaNoQueueException.class)
	public void testGetNextWithListener() throws PostinaNoQueueException,
			PostinaNotConnectedException {
		nl1.addMsgListener(listener1);
		// With listener1 registered, nl1 has no queue to poll, so this call must throw
		// PostinaNoQueueException.
		nl1.getNextMessage();
	}
	
	@Test
	public void unsubscribeOther() throws InterruptedException,
	PostinaNoQueueException, PostinaNotConnectedException {

		nl1.addMsgListener(listener1);
		nl2.addMsgListener(this.listener2);
		
		nl1.subscribeOther(topic, postinaID2);

		Thread.sleep(5000);
		nl1.publish(topic, msg);

		// wait for first message
		synchronized (sema2) {
			while (messageQueue2.isEmpty())
				sema2.wait();
		}

		Assert.assertEquals(msg, messageQueue2.removeFirst()
		.getContent());

		// The first message was removed above, so queue2 stays empty only if the unsubscribe took
		// effect before the second publish.
		nl1.unsubscribeOther(topic, postinaID2);

		Thread.sleep(10000); //wait for unsubscribe
		nl1.publish(topic, "should not arrive");

		//the only message that should be in queue2 is msg 
		Thread.sleep(10000);
		Assert.assertTrue(messageQueue2.isEmpty());
		
	}

}
