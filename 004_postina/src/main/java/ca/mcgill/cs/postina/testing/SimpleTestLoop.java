/*
 * Interactive console driver for one Scribe-backed network layer. main connects a single instance,
 * then reads semicolon-separated commands from standard input and maps each to a layer call:
 * publish, subscribe, broadcast or a direct send. The get command pulls one queued message and
 * passes it to receiveMessage, which records the sender in ids. ids is the pool from which the r,
 * rr, rs and rus commands pick a random target. Any exception, including a command with too few
 * fields, ends in the outer catch, which disconnects and exits.
 */
package ca.mcgill.cs.postina.testing;

import ca.mcgill.cs.postina.PostinaAlreadyConnectedException;
import ca.mcgill.cs.postina.PostinaID;
import ca.mcgill.cs.postina.PostinaJoinFailedException;
import ca.mcgill.cs.postina.PostinaMessage;
import ca.mcgill.cs.postina.PostinaMsgListener;
import ca.mcgill.cs.postina.PostinaNetworkLayer;
import ca.mcgill.cs.postina.PostinaNotConnectedException;
import ca.mcgill.cs.postina.PostinaTopic;
import ca.mcgill.cs.postina.scribe.ScribeNetworkLayer;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

public class SimpleTestLoop implements PostinaMsgListener {
	PostinaID id;
	
	/**
	 * Senders seen so far, one entry per received message, so a client that sent three messages is
	 * three times as likely to be picked as one that sent one.
	 */
	ArrayList<PostinaID> ids = new ArrayList<PostinaID>();
	
	private final Random random = new Random();
	
	PostinaNetworkLayer testLayer = new ScribeNetworkLayer();
	
	public static void main(String[] args) throws PostinaNotConnectedException {
		SimpleTestLoop loop=null;
		try
		{	
			loop = new SimpleTestLoop(null, 0, null, 0);		
			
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
			
			String input=null;
			String[] inputArr = null; 
			String action=null;
			PostinaTopic topic=null;
			String text = null;
			while (in.hasNextLine()) {
				input = in.nextLine();
				// Fields are split on ';' with no escaping, so a message cannot contain a
				// semicolon: p;news;a;b publishes only a.
				inputArr = input.split(";");
				action = inputArr[0];
				
				if (action.compareTo("p")==0) {
					topic = loop.testLayer.getTopic(inputArr[1]);
					text = inputArr[2];
					loop.testLayer.publish(topic, text);
				} else if (action.compareTo("ms")==0) {
					ArrayList<PostinaTopic> topics = new ArrayList<PostinaTopic>();
					int lowerbound = Integer.parseInt(inputArr[1]);
					// upperbound is exclusive: ms;3;2 gives bounds 3 and 5 and subscribes to
					// topic3 and topic4, while a count of zero or less subscribes an empty list.
					int upperbound = lowerbound + Integer.parseInt(inputArr[2]);
					for (int i= lowerbound; i<upperbound;i++) {
						topics.add(loop.testLayer.getTopic("topic"+i));
					}
					loop.testLayer.subscribe(topics);
				} else if (action.compareTo("b")==0) {
					loop.testLayer.broadcast(inputArr[1]);
				} else if (action.compareTo("s")==0) {
					loop.testLayer.subscribe(inputArr[1]);
				} else if (action.compareTo("get")==0) {
					// A null result means nothing was queued, and it prints as "Message is: null".
					PostinaMessage msg = loop.testLayer.getNextMessage();
					if (msg == null)
						text = null;
					else {
						// Within this class, this call is where ids grows, so the random-client
						// commands find a target only after some get has returned a message.
						loop.receiveMessage(msg);
						text = msg.getContent().toString();
					}
					
					System.out.println("Message is: "+text);
				} else if (action.compareTo("u")==0) {
					loop.testLayer.unsubscribe(inputArr[1]);
				} else if (action.compareTo("r")==0) {
					// The guard avoids nextInt(0), which throws IllegalArgumentException, and
					// continue moves on to the next input line.
					if(loop.ids.isEmpty()){
						System.out.println("sorry, no known client");
						continue;
					}
					// nextInt(size) yields 0 to size-1, for example 0, 1 or 2 for three recorded
					// senders.
					int clientNr = loop.random.nextInt(loop.ids.size());
					text = inputArr[1];
					PostinaID client = loop.ids.get(clientNr);
					loop.testLayer.send(client, text);
				} else if (action.compareTo("rr")==0) {
					if(loop.ids.isEmpty()){
						System.out.println("sorry, no known client");
						continue;
					}
					int clientNr = loop.random.nextInt(loop.ids.size());
					text = inputArr[1];
					PostinaID client = loop.ids.get(clientNr);
					loop.testLayer.sendReliable(client, text);
				} else if (action.compareTo("rs")==0) {
					if(loop.ids.isEmpty()){
						System.out.println("sorry, no known client");
						continue;
					}
					int clientNr = loop.random.nextInt(loop.ids.size());
					PostinaID client = loop.ids.get(clientNr);
					loop.testLayer.subscribeOther(inputArr[1], client);
				} else if (action.compareTo("rus")==0) {
					if(loop.ids.isEmpty()){
						System.out.println("sorry, no known client");
						continue;
					}
					int clientNr = loop.random.nextInt(loop.ids.size());
					PostinaID client = loop.ids.get(clientNr);
					loop.testLayer.unsubscribeOther(inputArr[1], client);
				} else if (action.compareTo("exit")==0) {
					// The layer is disconnected before System.exit so the node leaves the overlay;
					// end of input instead just leaves the while loop and main returns.
					loop.testLayer.disconnect();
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
			// loop is still null when the constructor's connect failed, so there is no layer to
			// disconnect.
			if (loop != null)
				loop.testLayer.disconnect();
			System.exit(0);
		}
	}

	public SimpleTestLoop(InetAddress bindAddress, int bindport, String bootaddr, int bootport) throws IOException, InterruptedException, PostinaJoinFailedException, PostinaAlreadyConnectedException{
		id = this.testLayer.connect();
	}
	
	/**
	 * toString is called on both content and sender, so both must be non-null.
	 */
	public void receiveMessage(PostinaMessage msg) {
		Serializable content = msg.getContent();
		PostinaID from = msg.getFrom();
		this.ids.add(from);
		System.out.println("MyTestLoop: received message "+content.toString()+" from "+from.toString());
	}
}
