package ca.mcgill.cs.postina.scribe;

import ca.mcgill.cs.postina.PostinaClientListener;
import ca.mcgill.cs.postina.PostinaID;
import ca.mcgill.cs.postina.PostinaMessage;
import ca.mcgill.cs.postina.PostinaMsgListener;
import ca.mcgill.cs.postina.util.LinkedHashSet;
import ca.mcgill.cs.postina.util.properties.PropertyManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

import rice.p2p.commonapi.Application;
import rice.p2p.commonapi.Endpoint;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.Message;
import rice.p2p.commonapi.Node;
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.commonapi.RouteMessage;
import rice.p2p.scribe.ScribeContent;
import rice.p2p.scribe.ScribeImpl;
import rice.p2p.scribe.ScribeMultiClient;
import rice.p2p.scribe.ScribePolicy;
import rice.p2p.scribe.Topic;

/**
 * <p/>
 * A wrapper to the Scribe Application that Messages conform to the Postina
 * message format
 */
public class ScribeApplication implements Application, ScribeMultiClient {

	private class messageHandler implements Runnable {
		/**
		 * Used both as the ack timeout and as the default sleep between checks, in milliseconds as
		 * passed to Object.wait.
		 */
		private final int defaultTimeout = Integer
				.parseInt(PropertyManager.getProperty("reliability.timeout"));
		/** How often each client has lost messages; after fatalNumLostMsg lost messages the client is declared dead. */
		private final Hashtable<Id, Integer> doomedClients;
		private final int fatalNumLostMsg = Integer.parseInt(PropertyManager.getProperty("reliability.fatalNumLostMsg"));
		/**
		 * Clients declared dead; messages to them are cancelled instead of resent.
		 */
		private final HashSet<Id> killedClients;
		private final int maxNumTries;
		private long sleep;
		/**
		 * Ids of reliable messages already delivered, oldest first, used to drop repeated
		 * deliveries.
		 */
		private final LinkedHashSet<MessageID> receivedMessagesIDs;

		public messageHandler() {
			this.maxNumTries = Integer.parseInt(PropertyManager.getProperty("reliability.maxNumTries"));
			this.sleep = defaultTimeout;
			this.receivedMessagesIDs = new LinkedHashSet<MessageID>();
			this.doomedClients = new Hashtable<Id, Integer>();
			this.killedClients = new HashSet<Id>();
		}
		
		/**
		 * Removes all the data associated with this message.
		 * 
		 * @param msgId
		 */
		public void cancelMessage(final MessageID msgId) {
			// remove message from outstanding acks
			synchronized(outstandingAcks){
				outstandingAcks.removeFirst();
			}
			// remove message from sentMessages
			synchronized(sentMessages){
				sentMessages.remove(msgId);	
			}
		}
		
		/**
		 * Checks for timed out acks and resends the respective messages. Should do nothing if no msg has timed out.
		 * 
		 * @return when to wake up again
		 */
		public long checkAcks() {
			
			MessageID msgId = null;
			long sleep = defaultTimeout;
			
			while (!outstandingAcks.isEmpty()) {
				
				// get the message with the longest waiting time for ack
				synchronized (outstandingAcks) {
					// outstanding messages may be ejected early
					if (!outstandingAcks.isEmpty()) {					
						msgId = outstandingAcks.getFirst();
					}
				}
								
				// message was ejected early, see above
				if (msgId == null) {
					// The list was emptied between the loop check and the locked read, so the
					// default timeout is used.
					sleep = defaultTimeout;
				}
				// no msg has timed out
				else if (!msgId.hasTimedOut(defaultTimeout)) {
					// when will the next message time out?
					// returning here is ok because we know that by now we have checked all timedout messages and that none was left
					sleep = msgId.getRemainingTimeOut(defaultTimeout);					
					// The list stays ordered by last send time, since new sends and resends are
					// appended at the tail with a fresh timestamp, so if the head has not timed
					// out then no later entry has either.
					break;
				}
				// message timed out too often -> ignore it
				else if (msgId.getCounter() > maxNumTries-1) {
					logger.debug("Message timed out too often, do not try again: " + msgId);
					// remove msg
					cancelMessage(msgId);
					// if we do not have an ack from the receiver after maxNumTries tries -> mark receiver as 'might be dead'
					doomClient(msgId.getDestinationHandle(), msgId.getDestinationId());
				}
				// re-send message
				else {
					// check if client is dead
					if (clientIsAlive(msgId.getDestinationId())) {
						if (logger.isDebugEnabled())
							logger.debug("Message timed out, will now resend: " + msgId);
						resendMessage(msgId);
					//otherwise we won't even attempt to resend the msg
					} else {
						if (logger.isDebugEnabled())
							logger.debug("client "+msgId.getDestinationId()+" is dead, do not resend msg "+msgId+" but cancel it.");
						// remove msg anyway
						cancelMessage(msgId);
					}
				}
			}
			
			return sleep;
		}

		/**
		 * @return true if the client is declared as alive
		 */
		public boolean clientIsAlive(final Id client) {
			return !killedClients.contains(client);
		}

		/**
		 * Should examine the client's response to messages and decide if it is dead or not
		 * 
		 * @param client who must be doomed
		 */
	    public void doomClient(final NodeHandle nh, final Id client){
	    	// A client with no entry is recorded with 0, so the count grows by one on each later
	    	// call; with fatalNumLostMsg 3 the fourth call is the first that can kill.
	    	int counter = 0;
	    	if (doomedClients.containsKey(client)) {
	    		counter = doomedClients.get(client).intValue();
				// if counter reached fatalNumLostMsg -> kill him and remove entry in doomedClients
				// however, perform liveness check first
		      	if (++counter >= fatalNumLostMsg && !nh.checkLiveness()) {
		      		killClient(nh, client);
		      	} else {
		      		doomedClients.remove(client);
		      	}
	    	}
	      	
		    // renew his doom
		    doomedClients.put(client, counter);
		    
		    if (logger.isDebugEnabled())
		    	logger.debug(client+" doomed "+counter+" times!");
	    }
	    
		/**
		 * Handle acknowledgements. Removes corresponding message from the buffer etc.
		 * Updates outstandingAcks.
		 * 
		 * @param ack
		 */
	    public void handleAck(final AckMessage ack){
	    	final MessageID msgID = ack.getMessageID();
	    	
	    	// remove the message
	    	sentMessages.remove(msgID);
	    	
	    	// remove it from the list of outstanding acks
	    	synchronized (outstandingAcks) {
	    		outstandingAcks.remove(msgID);
			}

	    	// client seems alive because it acknowledged a message
	    	// therefore: give a new chance
	    	pardonClient(ack.getMessageID().getDestinationId());
			
		}
		
		/**
		 * Performs the actual message handling.
		 * 
		 * @param message to handle
		 */
		public void handleMessage(final Message message) {

				if (message != null) {
					// reliable delivery guarantees
					if (message instanceof PostinaReliableScribeTransportMessage) {
						if (logger.isDebugEnabled())
							logger.debug("Received reliable message " + message);
						handleReliable((PostinaReliableScribeTransportMessage) message);
					}
					// received an ack
					else if (message instanceof AckMessage) {
						if (logger.isDebugEnabled())
							logger.debug("Received msgAck " + message);
						handleAck((AckMessage) message);
					}
					// standard postina message
					else {
						if (logger.isDebugEnabled())
							logger.debug("Received standard message " + message);
						PostinaScribeTransportMessage msg = (PostinaScribeTransportMessage) message;
						informListeners(msg);
					}
				}
		}
		
		/**
		 * Handle reliable messages
		 * 
		 * @param msg
		 */
		public void handleReliable(final PostinaReliableScribeTransportMessage msg){
			MessageID msgID = msg.getMessageID();
			
			// send an ack for this message anyway
			// because it might happen that we deliver the message and the ack gets lost
			// then the sender thinks that the msg is lost and sends it again
			sendAck(msg);
			
			// if this is the first time that we see this msg -> perform the request
			// but if not -> we already delivered the message -> ignore the msg
			if (!receivedMessagesIDs.contains(msgID)) {
				if (logger.isDebugEnabled())
					logger.debug("Handled reliable message " + msg);
				// add message id to the 'already received' buffer
				synchronized (receivedMessagesIDs) {
					// The id is recorded before the content is acted on, so a duplicate arriving
					// during handling is not acted on twice.
					receivedMessagesIDs.add(msgID);	
				}			
				
				// get interior message
				Serializable message = msg.getContent();
				
				// received subscribe request -> subscribe
				if (message instanceof SubscribeRequest) {
					if (logger.isDebugEnabled())
						logger.debug("Received SubscribeRequest " + message);
					SubscribeRequest request = (SubscribeRequest) message;
					Collection<Topic> topics = request.getTopics();
					PostinaScribeTransportMessage content = request.getContent(); 
					subscribe(topics, content);
				}
				// received unsubscribe request -> unsubscribe
				else if (message instanceof UnsubscribeRequest) {
					if (logger.isDebugEnabled())
						logger.debug("Received UnsubscribeRequest " + message);
					UnsubscribeRequest request = (UnsubscribeRequest) message;
					Collection<Topic> topics = request.getTopics();
					unsubscribe(topics);
				}
				// standard postina message
				else {
					informListeners(msg);
				}		

			} else {
				if (logger.isInfoEnabled())
					logger.debug("Ignored second delivery of message " + msg);
			}
			// client seems alive because we received a message from it
			// therefore: give a new chance
			pardonClient(msgID.getSenderId());
		}
		
		/**
		 * becomes a madman and tries to kill the client. 
		 * 
		 * @param client who is going to die
		 */
	 	public void killClient(final NodeHandle handle, final Id client){
	 		if (!killedClients.contains(client)) {
		 		// Clearing the set when it grows past 100 entries bounds its memory, but every
		 		// client in it then counts as alive again in clientIsAlive.
		 		if (killedClients.size() > 100) {
		 			killedClients.clear();
		 		}
	 			// do the deed
		 		for (PostinaClientListener listener : clientListeners) {
					listener.clientLeft(new ScribeID(handle));
				}

		 		// free memory
		 		doomedClients.remove(client);
		 		killedClients.add(client);
		 		
		 		// notify
		 		logger.info("Client "+client+" has been killed by "+endpoint.getId());
	 		} else {
	 			if (logger.isDebugEnabled())
	 				logger.debug(endpoint.getId()+" tried to kill the client "+client+" but it was already dead");
	 		}
	 	}
	 	
	   /**
		 * Should reset the clients doom.
		 * 
		 * @param client who must be pardoned
		 */
	    public void pardonClient(Id client){
	    	if (doomedClients.containsKey(client)) {
				if (logger.isDebugEnabled())
					logger.debug("Client "+client+"pardoned!");
	    		doomedClients.remove(client);
	    		// The killed mark is lifted only for a client that still has an entry in
	    		// doomedClients.
	    		killedClients.remove(client);
			}
	    }
		
		/**
		 * Removes old messages from the buffer for storing ids of received messages.
		 * 
		 * @param storageTime how long to remember received messages
		 */
		public void removeOldMessages(long storageTime) {
			
			// receivedMessagesIDs holds ids in arrival order, so removal can stop at the first
			// entry that has not yet expired.
			while (!receivedMessagesIDs.isEmpty() && receivedMessagesIDs.getFirst().hasTimedOut(storageTime)) {
				if (logger.isDebugEnabled())
					logger.debug("Removed old message from buffer: " + receivedMessagesIDs.getFirst());
				receivedMessagesIDs.removeFirst();
			}
			
		}

		/**
		 * Resend the given message.
		 * 
		 * @param msgId of the message to resend
		 */
		public void resendMessage(final MessageID msgId) {
			PostinaReliableScribeTransportMessage msg = sentMessages.get(msgId);
						
			// remove msgId and re-add it at the end -> this ensures that all outstanding messages are resent
			// in order of the last try
			
			// remove the old id from the acks
			synchronized (outstandingAcks) {
				outstandingAcks.remove(msgId);
			}
			
			// A new timestamp and moving the id to the tail keep outstandingAcks sorted by last
			// send, which the early break in checkAcks depends on.
			msgId.resetSendTimeStamp();
			msgId.incCounter();
			// re-add it at the end
			synchronized (outstandingAcks) {
				outstandingAcks.addLast(msgId);
			}
			
			msg.setMessageID(msgId);
			directSend(msg.getMessageID().getDestinationHandle(), msg);
		}
		
		/**
		 * Should run forever and check on the messages and acks.
		 * 
		 * Especially examines the messages buffer.
		 * 
		 * After processing up to 40 messages the thread sleeps until 1 of the following events occurs:
		 * 	- a message is received
		 *  - the timeout of a msg expired
		 */
		public void run() {
			
			final int numOfProcessedMsgs = 40;
			
			int loopcounter = 0;
			int i = 0;
			
			Message currMsg = null;
			while(threadIsAlive){
				loopcounter++;
				try {
					// handle the last received messages in the message buffer
					while(!incomingMessages.isEmpty() && i < numOfProcessedMsgs){
						synchronized (incomingMessages) {
							if (!incomingMessages.isEmpty())
								currMsg = incomingMessages.removeFirst();
						}
						i++;
						
						handleMessage(currMsg);
					}						
					i = 0;
					
					// check and potentially resend messages send by this node
					sleep = checkAcks();
					
					// sleep until buffer is filled again or timeout expired, synch around buffer to make sure
					// that no data is appended before we sleep
					synchronized(incomingMessages){
						// The emptiness check and the wait share the lock that deliver() takes
						// before notify(), so a message added after the check cannot have its
						// wakeup lost; the sleep > 0 guard matters because wait(0) would block
						// until notified with no timeout.
						if (sleep > 0 && incomingMessages.isEmpty()) {
							if (logger.isDebugEnabled())
								logger.debug("messageHandlerThread will now sleep for ms: "+sleep);
							incomingMessages.wait(sleep);
						}
					}
					sleep = defaultTimeout;
					
					// expire received messages from the buffer in order to free memory
					removeOldMessages(2*maxNumTries*defaultTimeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Send an acknowledgement on the given message back.
		 * 
		 * @param msg to acknowledge
		 */
		public void sendAck(final PostinaReliableScribeTransportMessage msg) {
			// create ack msg
			// the ack msg consists of the id of the received msg
			ScribeID destination = (ScribeID) msg.getFrom();
			// The ack goes straight back to the sender's node handle, so getFrom() of a reliable
			// message must be a ScribeID.
			NodeHandle nh = destination.getPastryNodeHandle();
			
			AckMessage ack = new AckMessage(msg.getMessageID());

			directSend(nh, ack);
		}
	}

	private static final Logger logger = Logger.getLogger(ScribeApplication.class);
	/** listeners for disappearing or appearing clients */
	private final LinkedList<PostinaClientListener> clientListeners;
	private final int directMessageCounter = 0;
	
	private final Endpoint endpoint;
	
	/** a linked list containing messages that still need to be handled */
	private final LinkedList<Message> incomingMessages;
	
	/** Incremental number that gives an identifier to each message */
	private int messageCounter;
	
	/** a thread 'handling a message at a time' */
	private final Thread messageHandlerThread;
	
	/** listeners for new messages in the network */
	private final ArrayList<PostinaMsgListener> msgListeners;
	/** List of the Ids of the messages that are not ACKed, ordered from oldest to most recently sent. */
	private final LinkedList<MessageID> outstandingAcks;
	/**
	 * Topics requested by subscribe but not yet confirmed by subscribeSuccess or dropped by
	 * unsubscribe; duplicates are never added.
	 */
	private final List<Topic> outstandingSubscriptions;
	private final int receivedMessageCounter = 0;
	
	private final ScribeImpl scribe;
	/** contains the messages that are not ACKed */
	private final Hashtable<MessageID, PostinaReliableScribeTransportMessage> sentMessages;
	
	/** keeps the message handler thread running */
	private volatile boolean threadIsAlive;

	/**
	 * Instantiate Scribe
	 * @param node Uses the Node object to create a new instance of a Scribe
	 * i.e. ScribeImpl
	 */
	public ScribeApplication(rice.p2p.commonapi.Node node) {
		// The endpoint is built first because the handler thread resends through directSend, which
		// routes via this endpoint.
		endpoint = node.buildEndpoint(this, "Postina");
		this.msgListeners = new ArrayList<PostinaMsgListener>();
		this.clientListeners = new LinkedList<PostinaClientListener>();
		this.outstandingSubscriptions = Collections.synchronizedList(new LinkedList<Topic>());
		this.messageCounter = 0;
		this.sentMessages = new Hashtable<MessageID, PostinaReliableScribeTransportMessage>();
		this.outstandingAcks = new LinkedList<MessageID>();
		this.incomingMessages = new LinkedList<Message>();
		this.threadIsAlive = true;
		// The handler thread runs for the life of this object and stops only after destroy()
		// clears threadIsAlive.
		this.messageHandlerThread = new Thread(new messageHandler());
		messageHandlerThread.setName("PostinaMessageHandlerThread");
		messageHandlerThread.start();
		this.scribe = new ScribeImpl(node, new ScribePolicy.LimitedScribePolicy(6, node.getEnvironment()), "PostinaScribe");
		// Registration is the last step, after every field used on delivery has been set.
		endpoint.register();
	}

	public void addClientListener(PostinaClientListener listener) {
		if (logger.isDebugEnabled())
			logger.debug("Registered clientlistener" + listener);
			clientListeners.add(listener);
	}

	/**
	 * Add one more listener to existing listeners
	 * @param listener
	 */
	public void addListener(PostinaMsgListener listener) {
		if (logger.isDebugEnabled())
			logger.debug("Registered msglistener" + listener);
		msgListeners.add(listener);
	}

	/**
	 * wrapper to add to outstanding subscriptions
	 * 
	 * @param topics
	 *            to add to oustanding subscriptions
	 */
	private void addOutstanding(Collection<Topic> topics) {
		if (topics != null) {
			for (Topic topic : topics) {
				if (!outstandingSubscriptions.contains(topic)) {
					outstandingSubscriptions.add(topic);
				}
			}
		}
	}

	/**
	 * Should return true if i want to receive the msg, false if not
	 * 
	 * @param topic
	 * @param content
	 */
	public boolean anycast(Topic topic, ScribeContent content) {
		// accept with a probability of 1/3
		boolean returnValue = (scribe.getEnvironment().getRandomSource().nextInt(3) == 0);
		if (logger.isDebugEnabled())
			logger.debug("anycast(" + topic + "," + content + "):" + returnValue);
		return returnValue;
	}

	/**
	 * Logs the new child
	 * 
	 * @param topic
	 * @param child
	 */
	public void childAdded(Topic topic, NodeHandle child) {
		if (logger.isDebugEnabled())
			logger.debug("Added child" + child + " for topic " + topic);
	}

	/**
	 * Logs the removed child
	 * 
	 * @param topic
	 * @param child
	 */
	public void childRemoved(Topic topic, NodeHandle child) {
		if (logger.isDebugEnabled())
			logger.debug("Removed child" + child + " for topic " + topic);
	}

	/**
	 * This is a <code>Message</code> sent directly to a node, i.e. not via a
	 * topic to which that node has subscribed.
	 * 
	 * @param id
	 *            unsused
	 * @param message
	 *            received message
	 */
	public void deliver(Id id, Message message) {
		if (logger.isDebugEnabled())
			logger.debug("Received direct message " + message);
		synchronized (this.incomingMessages) {
			// Incoming direct messages are only queued here; they are handled in order on the
			// handler thread.
			this.incomingMessages.add(message);
			incomingMessages.notify();			
		}
		
	}

	/**
	 * Informs the registered listeners that a new message has arrived from
	 * network
	 * 
	 * @param topic
	 *            to which a message with the given content was published
	 * @param content
	 *            published message
	 */
	public void deliver(Topic topic, ScribeContent content) {
		PostinaScribeTransportMessage msg = (PostinaScribeTransportMessage) content;

		if (logger.isDebugEnabled())
			logger.debug("Received published message " + msg);
		
		
		// Published messages go to the listeners at once on the calling thread, not through the
		// queue.
		informListeners(msg);
	}

	/**
	 * Kill thread, kill scribe, die!!!
	 */
	protected void destroy() {
		logger.warn("Destroyed node, left P2P-network");
		// The handler thread sees this on its next loop, after finishing its current wait.
		threadIsAlive = false;
		
		scribe.destroy();
	}

	/**
	 * Sends the message and keeps it until it is acknowledged.
	 * 
	 * @param destination
	 *            to send to
	 * @param msg
	 *            to send
	 */
	protected void directReliableSend(NodeHandle destination, final PostinaReliableScribeTransportMessage msg) {
		if (logger.isDebugEnabled()){
			logger.debug("Sending reliable message " + msg + " to " +destination);
		}

		/* add message id, send message, wait for ack */
		
		// create message id
		int messageNumber = ++messageCounter;
		MessageID messageID = new MessageID(scribe.getId(), destination.getId(), destination, messageNumber);
		msg.setMessageID(messageID);

		// add the msg to the sent messages
		sentMessages.put(messageID, msg);
		// add the msg id to the outstanding aks
		synchronized (outstandingAcks) {
			outstandingAcks.addLast(messageID);
		}
		
		// send
		directSend(destination, msg);
	}

	/**
	 * Routes the message directly to the given node.
	 * 
	 * @param destination
	 *            to send to
	 * @param msg
	 *            to send
	 */
	protected void directSend(NodeHandle destination, Message msg) {
		if (logger.isDebugEnabled())
			logger.debug("Sending direct message " + msg + " to " + destination);
		// A null key with a destination handle sends the message straight to that node.
		endpoint.route(null, msg, destination);
	}

	/**
	 * Every routed message is let through unchanged.
	 */
	public boolean forward(RouteMessage message) {
		return true;
	}

	/**
	 * Newly arrived messages are given to listeners who register interest in
	 * that message
	 * 
	 * @param message
	 *            that is just arrived
	 */
	protected void informListeners(PostinaMessage message) {
		for (PostinaMsgListener listener : msgListeners) {

			listener.receiveMessage(message);
		}
	}

	/**
	 * Should publish.
	 * 
	 * @param topic
	 * @param content
	 */
	protected void publish(ScribeTopic topic, PostinaScribeTransportMessage content) {

		if (logger.isDebugEnabled())
			logger.debug("Publishing to topic " + topic.getId() + ", message is " + content);

		scribe.publish(topic, content);
	}

	public void removeClientListener(PostinaClientListener listener) {
		if (logger.isDebugEnabled())
			logger.debug("Removed clientlistener" + listener);
		clientListeners.remove(listener);
	}

	protected void removeListener(PostinaMsgListener listener) {
		if (logger.isDebugEnabled())
			logger.debug("Removed msglistener" + listener);
		msgListeners.remove(listener);
	}

	/**
	 * wrapper to remove from outstanding subscriptions
	 * 
	 * @param topics
	 *            to remove to oustanding subscriptions
	 */
	private void removeOutstanding(Collection<Topic> topics) {
		if(topics!=null){
			for (Topic topic : topics) {
				if (outstandingSubscriptions.contains(topic)) {
					outstandingSubscriptions.remove(topic);
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Removed outstanding subscriptions. Size of ScribeApplication.oustandingSubscriptions is now " +
						+ outstandingSubscriptions.size());
			}
		}
		
	}

	/**
	 * Sends a request for performing actions to a neighbouring node ordering it
	 * to perform some certain action (e.g. subscribe, unsubscribe). 
	 * 
	 * @param requestMessage	request for performing certain action
	 * @param destination		node who should perform action
	 */
	protected void sendRequest(NodeHandle destination, ScribeRequestMessage requestMessage) {
		if (logger.isDebugEnabled())
			logger.debug("ScribeApplication.sendRequest: asking " + destination + " to perform following action: "
					+ requestMessage);

		final PostinaID myId = new ScribeID(endpoint.getLocalNodeHandle());
		// The request is wrapped in a reliable message, so it is acked and resent until it is
		// acked or given up.
		PostinaReliableScribeTransportMessage message = new PostinaReliableScribeTransportMessage(myId, null, requestMessage);

		directReliableSend(destination, message);
	}

	/**
	 * Subscribe to a group of topics.
	 * 
	 * @param topics
	 *            the Topics to subscribe to.
	 * @param content
	 *            an optional content to be associated with the subscribe
	 */
	protected void subscribe(Collection<Topic> topics, PostinaScribeTransportMessage content) {
		if (logger.isDebugEnabled())
			logger.debug("subscribing to topics " + topics);

		addOutstanding(topics);

		scribe.subscribe(topics, this, content, null);
	}

	/**
	 * Subscribe to Topic.
	 * 
	 * @param topic
	 *            to which subcription is sent
	 * @param content
	 *            content of subscription message
	 */

	protected void subscribe(ScribeTopic topic, PostinaScribeTransportMessage content) {
		if (logger.isDebugEnabled())
			logger.debug("subscribing to topic " + topic);

		if (!outstandingSubscriptions.contains(topic))
			outstandingSubscriptions.add(topic);

		scribe.subscribe(topic, this, content);
	}

	/**
	 * Should try to resubscribe
	 * @param topics are resubscribed
	 */
	public void subscribeFailed(Collection<Topic> topics) {
		Random rand = new Random();
		
		// sleep random amount of time
		long pause = (long) (rand.nextDouble() * 2000); // max 2 sec pause
		if (logger.isInfoEnabled())
			logger.debug("Subscribe failed! " + "# of topics=" + topics.size() + ", waiting for pause=" + pause);
		try {
			Thread.sleep(pause);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// resubscribe
		Collection<Topic> resubscribe = new ArrayList<Topic>();
		for (Topic topic : topics) {
			if (logger.isDebugEnabled())
				logger.debug("Subscribe failed to topic:" + topic.getId() + ", name=" + ((ScribeTopic) topic).getName());

			// Only topics that are still outstanding are retried, so a topic unsubscribed during
			// the pause is not subscribed again.
			if (outstandingSubscriptions.contains(topic)) {
				// got to resubscribe where we left except new content
				if (logger.isDebugEnabled())
					logger.debug("will resubscribe to topic: " + topic.getId() + ", name=" + ((ScribeTopic) topic).getName());
				resubscribe.add(topic);
			} else {
				// do not resubscribe, may have been removed during pause
				if (logger.isDebugEnabled())
					logger.debug("subscription not outstanding, do not resubscribe: " + topic.getId() + ", name="
							+ ((ScribeTopic) topic).getName());
			}
		}
		// sub to those given to this method that are still in the
		// outstandingSubs, without a content object
		subscribe(resubscribe, null);
	}

	/**
	 * Wrapper to subscribeFailed(Collection<Topic> topics)
	 * 
	 * @param topic
	 */
	public void subscribeFailed(Topic topic) {
		subscribeFailed(Collections.singletonList(topic));
	}

	/**
	 * Should handle succesful subscribe, remove successful subscription from list of outstanding subscriptions
	 */
	public void subscribeSuccess(Collection<Topic> topics) {
		if (logger.isDebugEnabled())
			logger.debug("Subscribe succeeded to topics " + topics);
		// outstandingSubscriptions thus holds topics that were requested but not yet confirmed,
		// which subscribeFailed uses to decide what to retry.
		removeOutstanding(topics);

	}

	/**
	 * Unsubscribe from a group of topics.
	 * 
	 * @param topics
	 *            Topic to unsubscribe from
	 */
	protected void unsubscribe(Collection<Topic> topics) {
		if (logger.isDebugEnabled())
			logger.debug("unsubscribing from topics " + topics);
		removeOutstanding(topics);

		scribe.unsubscribe(topics, this);

	}

	/**
	 * Unsubscribe from a particular topic
	 * 
	 * @param topic
	 *            the Topic to unsubscribe from
	 */
	protected void unsubscribe(ScribeTopic topic) {
		if (logger.isDebugEnabled())
			logger.debug("unsubscribing from topic " + topic);
		// removing outstanding
		if (outstandingSubscriptions.contains(topic))
			outstandingSubscriptions.remove(topic);

		// Actual unsubscribe
		scribe.unsubscribe(topic, this);
	}

	/**
	 * Update
	 * @param handle who is the new neighbour
	 * @param joined Whether node has joined
	 */
	public void update(NodeHandle handle, boolean joined) {
		if (logger.isDebugEnabled())
			logger.debug("ScribeApplication.update called");
	}
}
