/*
 * JUnit tests of a layer that was never connected. Each operation needing a connection must throw
 * PostinaNotConnectedException, listener registration must succeed anyway, and a second connect on
 * a connected layer must throw PostinaAlreadyConnectedException. setup and tearDown override
 * TestPostina's, so each test gets one fresh unconnected ScribeNetworkLayer, and the shared nl1
 * and nl2 are not connected. The inherited msg and topic stay null here, so these calls pass only
 * if the connection check fires before the arguments are used.
 */
package ca.mcgill.cs.postina.testing.junit;

import ca.mcgill.cs.postina.PostinaAlreadyConnectedException;
import ca.mcgill.cs.postina.PostinaJoinFailedException;
import ca.mcgill.cs.postina.PostinaNetworkLayer;
import ca.mcgill.cs.postina.PostinaNotConnectedException;
import ca.mcgill.cs.postina.scribe.ScribeNetworkLayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test that every command throws a NotConnectedException if Postina is not
 * connected
 * 
 * 
 */
public class TestNotConnectedException extends TestPostina {

	/**
	 * A fresh layer is created in setup for each test, and only the connectConnected tests connect
	 * it.
	 */
	private PostinaNetworkLayer nl;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

	}

	@AfterClass
	public static void tearDownAfterClass() {

	}

	/**
	 * Adding and removing listeners is allowed while not connected.
	 */
	@Test
	public void addRemoveClientListenerNotConnected() {
		// Null listeners are passed, and the test passes as long as neither call throws.
		nl.addClientListener(null);
		nl.removeClientListener(null);
	}

	@Test
	public void addRemoveMsgListenerNotConnected() {
		nl.addMsgListener(null);
		nl.removeMsgListener(null);
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void broadcastNotConnected() throws PostinaNotConnectedException {
		nl.broadcast(msg);
	}

	@Test(expected = PostinaAlreadyConnectedException.class)
	public void connectConnected() throws PostinaJoinFailedException,
			PostinaAlreadyConnectedException, UnknownHostException {

		InetSocketAddress bootAddress = new InetSocketAddress(InetAddress
				.getLocalHost().getHostAddress(), TestNotConnectedException.basePort); // hardcoded boot
		ArrayList<InetSocketAddress> bootAddresses = new ArrayList<InetSocketAddress>();
		bootAddresses.add(bootAddress);
		// The first connect boots from localhost at basePort and must succeed so that the next
		// call finds the layer connected.
		nl.connect(8899, bootAddresses);
		// Each connectConnected variant tries a different connect overload, and tearDown then
		// disconnects the layer because it is still connected.
		nl.connect();
	}

	@Test(expected = PostinaAlreadyConnectedException.class)
	public void connectConnected1() throws PostinaJoinFailedException,
			PostinaAlreadyConnectedException, UnknownHostException {

		InetSocketAddress bootAddress = new InetSocketAddress(InetAddress
				.getLocalHost().getHostAddress(), TestNotConnectedException.basePort); // hardcoded boot
		ArrayList<InetSocketAddress> bootAddresses = new ArrayList<InetSocketAddress>();
		bootAddresses.add(bootAddress);

		nl.connect(8899, bootAddresses);
		// Null and zero arguments mean the test passes only if the already-connected check comes
		// before they are used.
		nl.connect(0, null);
	}

	@Test(expected = PostinaAlreadyConnectedException.class)
	public void connectConnected2() throws PostinaJoinFailedException,
			PostinaAlreadyConnectedException, UnknownHostException {

		InetSocketAddress bootAddress = new InetSocketAddress(InetAddress
				.getLocalHost().getHostAddress(), TestNotConnectedException.basePort); // hardcoded boot
		ArrayList<InetSocketAddress> bootAddresses = new ArrayList<InetSocketAddress>();
		bootAddresses.add(bootAddress);

		nl.connect(8899, bootAddresses);
		// The same check applies to the three-argument overload with null and zero arguments.
		nl.connect(null, 0, null);
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void disconnectNotConnected() throws PostinaNotConnectedException {
		// Disconnecting an unconnected layer must throw, which is why tearDown checks isConnected
		// first.
		nl.disconnect();
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void getIdNotConnected() throws PostinaNotConnectedException {
		nl.getID();
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void getTopicNotConnected() throws PostinaNotConnectedException {
		// Even a topic lookup by name requires a connection.
		nl.getTopic("testtopic");
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void publishNotConnected() throws PostinaNotConnectedException {
		nl.publish(topic, msg);
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void publishStringNotConnected() throws PostinaNotConnectedException {
		nl.publish("testtopic", msg);
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void sendNotConnected() throws PostinaNotConnectedException {
		nl.send(postinaID1, msg);
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void sendReliableNotConnected() throws PostinaNotConnectedException {
		nl.sendReliable(postinaID1, msg);
	}

	/**
	 * Initialization of members right before executing each test.
	 * 
	 * @throws PostinaJoinFailedException
	 * @throws UnknownHostException
	 * @throws InterruptedException
	 */
	@Override
	@Before
	public void setup() throws PostinaJoinFailedException,
			UnknownHostException, InterruptedException {

		nl = new ScribeNetworkLayer();
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void subscribeNotConnected() throws PostinaNotConnectedException {
		nl.subscribe(topic);
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void subscribeOtherNotConnected() throws PostinaNotConnectedException {
		nl.subscribeOther(topic, postinaID1);
	}

	/**
	 * tearDown is executed after each test. It disconnects the layer if a
	 * test connected it.
	 */
	@Override
	@After
	public void tearDown() throws PostinaNotConnectedException {
		// Only the connectConnected tests leave the layer connected, and calling disconnect
		// otherwise would throw PostinaNotConnectedException.
		if(nl.isConnected()) {
			nl.disconnect();
		}
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void unsubscribeNotConnected() throws PostinaNotConnectedException {
		nl.unsubscribe(topic);
	}

	@Test(expected = PostinaNotConnectedException.class)
	public void unsubscribeOtherNotConnected() throws PostinaNotConnectedException {
		nl.unsubscribeOther(topic, postinaID1);
	}

	
}
