package ca.mcgill.cs.postina.testing.junit;

import ca.mcgill.cs.postina.PostinaAlreadyConnectedException;
import ca.mcgill.cs.postina.PostinaID;
import ca.mcgill.cs.postina.PostinaJoinFailedException;
import ca.mcgill.cs.postina.PostinaMessage;
import ca.mcgill.cs.postina.PostinaNetworkLayer;
import ca.mcgill.cs.postina.PostinaNotConnectedException;
import ca.mcgill.cs.postina.PostinaTopic;
import ca.mcgill.cs.postina.scribe.ScribeNetworkLayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Defines basic tests (setup and teardown) that all the other test classes can
 * use as well.
 * 
 * Generic test state of Two Postina instances nl1 and nl2
 * 
 *
 */
public class TestPostina {

	// incremented for every test so each test uses new ports
	protected static int basePort =8899;
	
	// nl1 and nl2 are initialized to connected
	protected static PostinaNetworkLayer nl1;
	protected static PostinaNetworkLayer nl2;

	protected static PostinaID postinaID1;
	protected static PostinaID postinaID2;

	// semaphores to wait until message arrives
	// associated with listeners/queue 1 and 2
	protected PostinaMsgListenerImpl listener1;
	protected PostinaMsgListenerImpl listener2;
	protected LinkedList<PostinaMessage> messageQueue1;
	protected LinkedList<PostinaMessage> messageQueue2;
	protected String msg;
	protected Integer sema1;
	protected Integer sema2;
	protected PostinaTopic topic;

	/**
	 * Each setup uses two new ports. From 8899: nl1 binds 8900 and boots from itself; nl2 binds
	 * 8901 and joins through 8900. nl1 must connect first.
	 */
	@Before
	public void setup() throws PostinaJoinFailedException,
			UnknownHostException, InterruptedException,
			PostinaNotConnectedException,
			PostinaAlreadyConnectedException {

		InetSocketAddress bootAddress = new InetSocketAddress(InetAddress
				.getLocalHost().getHostAddress(), ++basePort); // hardcoded boot
																// address
		ArrayList<InetSocketAddress> myBootAddresses = new ArrayList<InetSocketAddress>();
		myBootAddresses.add(bootAddress);

		nl1 = new ScribeNetworkLayer();
		nl2 = new ScribeNetworkLayer();

		postinaID1 = nl1.connect(basePort, myBootAddresses);

		// triggers exception if joining fails
		postinaID2 = nl2.connect(++basePort, myBootAddresses);

		// define test values
		msg = "Hi";
		topic = nl1.getTopic("myTopic");

		// create semaphores + listeners
		sema1 = new Integer(1);
		sema2 = new Integer(2);

		messageQueue1 = new LinkedList<PostinaMessage>();
		messageQueue2 = new LinkedList<PostinaMessage>();

		listener1 = new PostinaMsgListenerImpl(sema1, messageQueue1);
		listener2 = new PostinaMsgListenerImpl(sema2, messageQueue2);
	}

	@After
	public void tearDown() throws PostinaNotConnectedException {

		msg = null;
		topic = null;

		// Tests register either listener on either layer, so all four pairs are removed before the
		// layers are dropped.
		nl1.removeMsgListener(listener1); // important: nl1 and nl2 are static =>
											// only destroy queue1 when
											// elements are removed
		nl1.removeMsgListener(listener2);
		nl2.removeMsgListener(listener1);
		nl2.removeMsgListener(listener2);

		messageQueue1 = null;
		messageQueue2 = null;

		sema1 = null;
		sema2 = null;
		listener1 = null;
		listener2 = null;

		postinaID2 = null;
		postinaID1 = null;

		// Checked because disconnect throws on a layer that is not connected, for example one a
		// test already disconnected.
		if(nl1.isConnected()) {
			nl1.disconnect();
		}
		nl1 = null;

		if(nl2.isConnected()) {
			nl2.disconnect();
		}
		nl2 = null;

	}

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

	}

	@AfterClass
	public static void tearDownAfterClass() {

	}
}
