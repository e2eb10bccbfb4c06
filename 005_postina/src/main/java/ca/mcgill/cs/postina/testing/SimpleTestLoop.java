/*
 * Runs a console driver over a Scribe-backed PostinaNetworkLayer: the constructor creates the
 * layer, registers this object as its message listener and connects, then main reads
 * semicolon-separated commands from standard input and maps each to one layer call. Incoming
 * messages reach receiveMessage, which records each sender's ID. The r, rr, rs and rus commands
 * pick their target at random from those recorded IDs, so they work only once some message has
 * arrived. Any exception during construction or in the loop ends the program after disconnecting.
 */
package ca.mcgill.cs.postina.testing;

import ca.mcgill.cs.postina.PostinaID;
import ca.mcgill.cs.postina.PostinaJoinFailedException;
import ca.mcgill.cs.postina.PostinaMessage;
import ca.mcgill.cs.postina.PostinaMsgListener;
import ca.mcgill.cs.postina.PostinaNetworkLayer;
import ca.mcgill.cs.postina.PostinaTopic;
import ca.mcgill.cs.postina.scribe.ScribeNetworkLayer;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

/**
 * 
 * Interactive console loop for manually testing the network layer
 * 
 */
public class SimpleTestLoop implements PostinaMsgListener {

	PostinaNetworkLayer testLayer;

	PostinaID id;

	/**
	 * Filled only by receiveMessage, with one entry per received message, so a client that sent
	 * three messages appears three times and is three times as likely to be picked by the
	 * random-target commands.
	 */
	ArrayList<PostinaID> ids = new ArrayList<PostinaID>();

	private Random random = new Random();

	/**
	 * Connects a new Scribe network layer; the parameters are not used.
	 */
	public SimpleTestLoop(InetAddress bindAddress, int bindport, String bootaddr, int bootport) throws IOException,
			InterruptedException, PostinaJoinFailedException {
		testLayer = new ScribeNetworkLayer();
		testLayer.addMsgListener(this);
		// The ID returned by connecting; main never reads it.
		id = testLayer.connect();
	}

	public static void main(String[] args) {
		SimpleTestLoop loop = null;
		try {
			loop = new SimpleTestLoop(null, 0, null,
					0);

			Scanner in = new Scanner(System.in);
			System.out.println("Hi darling. I'm listening for lovely input. Just type commands:");

			System.out.println("To subscribe to multiple topics type ms;lowestTopic;numberOfTopics");
			System.out.println("To publish type p;topicName;message");
			System.out.println("To broadcast type b;message");
			System.out.println("To subscribe type s;topicName");
			System.out.println("To unsubscribe type u;topicName");
			System.out.println("To get a message from the queue type get");
			System.out.println("To subscribe a random client type rs;topicName");
			System.out.println("To unsubscribe a random client type rus;topicName");
			System.out.println("To send a message to a random client  type r;message");
			System.out.println("To send a RELIABLE message to a random client  type rr;message");
			System.out.println("To exit type exit");

			String input = null;
			String[] inputArr = null;
			String action = null;
			PostinaTopic topic = null;
			String text = null;
			while (in.hasNextLine()) {
				input = in.nextLine();
				// The number of fields is not checked, so a command with too few parts, such as
				// "p;news", throws ArrayIndexOutOfBoundsException, which the outer catch turns
				// into a disconnect and exit.
				inputArr = input.split(";");
				action = inputArr[0];
				if (action.compareTo("p") == 0) {
					topic = loop.testLayer.getTopic(inputArr[1]);
					text = inputArr[2];
					loop.testLayer.publish(topic, text);
				} else if (action.compareTo("ms") == 0) {
					ArrayList<PostinaTopic> topics = new ArrayList<PostinaTopic>();
					int lowerbound = Integer.parseInt(inputArr[1]);
					// The second field is a count, not an end value: "ms;5;3" gives lowerbound 5
					// and upperbound 8, and subscribes to topic5, topic6 and topic7 in one call. A
					// non-numeric field throws NumberFormatException and ends the program through
					// the catch below.
					int upperbound = lowerbound + Integer.parseInt(inputArr[2]);
					for (int i = lowerbound; i < upperbound; i++) {
						topics.add(loop.testLayer.getTopic("topic" + i));
					}
					loop.testLayer.subscribe(topics);

				} else if (action.compareTo("b") == 0) {
					loop.testLayer.broadcast(inputArr[1]);
				} else if (action.compareTo("s") == 0) {
					loop.testLayer.subscribe(inputArr[1]);
				} else if (action.compareTo("get") == 0) {
					// A null return is handled here and printed as "Message is: null".
					PostinaMessage msg = loop.testLayer.getNextMessage();
					if (msg == null)
						text = null;
					else
						text = msg.getContent().toString();
					System.out.println("Message is: " + text);
				} else if (action.compareTo("u") == 0) {
					loop.testLayer.unsubscribe(inputArr[1]);
				} else if (action.compareTo("r") == 0) {
					if (loop.ids.isEmpty()) {
						System.out.println("sorry, no known client");
					} else {
						// nextInt(size) gives an index from 0 to size-1, and the isEmpty check
						// above is required because nextInt(0) throws IllegalArgumentException.
						int clientNr = loop.random.nextInt(loop.ids.size());
						text = inputArr[1];
						PostinaID client = loop.ids.get(clientNr);
						loop.testLayer.send(client, text);
					}
				} else if (action.compareTo("rr") == 0) {
					if (loop.ids.isEmpty()) {
						System.out.println("sorry, no known client");
					} else {
						int clientNr = loop.random.nextInt(loop.ids.size());
						text = inputArr[1];
						PostinaID client = loop.ids.get(clientNr);
						loop.testLayer.sendReliable(client, text);
					}
				} else if (action.compareTo("rs") == 0) {
					if (loop.ids.isEmpty()) {
						System.out.println("sorry, no known client");
					} else {
						int clientNr = loop.random.nextInt(loop.ids.size());
						PostinaID client = loop.ids.get(clientNr);
						loop.testLayer.subscribeOther(inputArr[1], client);
					}
				} else if (action.compareTo("rus") == 0) {
					if (loop.ids.isEmpty()) {
						System.out.println("sorry, no known client");
					} else {
						int clientNr = loop.random.nextInt(loop.ids.size());
						PostinaID client = loop.ids.get(clientNr);
						loop.testLayer.unsubscribeOther(inputArr[1], client);
					}
				} else if (action.compareTo("exit") == 0) {
					loop.testLayer.disconnect();
					// Exits the JVM directly, so no command ever ends the hasNextLine loop by
					// itself; otherwise the loop stops only at end of input.
					System.exit(0);
				} else {
					System.out.println("Unknown command!");
					System.out.println("To publish type p;topicName;message");
					System.out.println("To subscribe type s;topicName");
					System.out.println("To unsubscribe type u;topicName");
					System.out.println("To exit type exit");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Sorry, we've caught an error");
			// loop is still null when the constructor itself threw, so there is no layer to
			// disconnect.
			if (loop != null)
				loop.testLayer.disconnect();
			System.exit(0);
		}

	}

	/**
	 * Called by the layer for each delivered message; it records the sender for the random-target
	 * commands and prints the content and the sender.
	 */
	public void receiveMessage(PostinaMessage msg) {

		Serializable content = msg.getContent();
		PostinaID from = msg.getFrom();
		this.ids.add(from);

		System.out.println("MyTestLoop: received message " + content.toString() + " from " + from.toString());

	}

}
