/*
 * Connects a Pastry node to Postina. It delivers Scribe publications and direct messages to
 * registered message listeners, and adds an acknowledge-and-resend layer over direct sends.
 * Messages arriving through deliver(Id, Message) are queued in incomingMessages and handled by one
 * background thread started in the constructor. That thread also scans outstandingAcks for
 * timed-out sends, resends them, and after repeated losses marks destinations doomed and then
 * killed, which notifies client listeners. directReliableSend records each message in sentMessages
 * and outstandingAcks before sending, and an incoming AckMessage removes both entries. Topic
 * subscriptions stay in outstandingSubscriptions until Scribe reports success, and failed ones are
 * retried after a random pause.
 */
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
 * Acts as the common-API Application for routing and direct delivery, and as the ScribeMultiClient
 * that receives topic callbacks from its own ScribeImpl.
 */
public class ScribeApplication implements Application, ScribeMultiClient {

  /**
   * Body of messageHandlerThread. In the shown code, its duplicate buffer and its doomed and
   * killed client sets are used only from the run loop.
   */
  private class messageHandler implements Runnable {

    /**
     * Ack timeout in milliseconds, also the default wait between scans. It is parsed when the
     * handler is built, so a property value that is not an integer makes the constructor throw
     * NumberFormatException.
     */
    private final int defaultTimeout = Integer.parseInt(PropertyManager
        .getProperty("reliability.timeout"));

    /**
     * Maps a destination id to the number of strikes it has collected from sends that were given
     * up.
     */
    private final Hashtable<Id, Integer> doomedClients;

    /**
     * Strike count at which doomClient tries to kill a destination, provided its handle also fails
     * a liveness check.
     */
    private final int fatalNumLostMsg;

    /**
     * Ids passed to killClient. clientIsAlive treats them as dead, and resends to them are
     * skipped.
     */
    private final HashSet<Id> killedClients;

    /** number of times a message is sent before it is given up */
    private final int maxNumTries = Integer.parseInt(PropertyManager
        .getProperty("reliability.maxNumTries"));

    /**
     * Ids of reliable messages already processed, in arrival order, used to drop duplicate
     * deliveries; removeOldMessages trims it from the front.
     */
    private final LinkedHashSet<MessageID> receivedMessagesIDs;

    /**
     * How long run waits on incomingMessages in the current round; checkAcks sets it and it is
     * reset to the default afterwards.
     */
    private long sleep;


    public messageHandler() {
      this.fatalNumLostMsg = Integer.parseInt(PropertyManager
          .getProperty("reliability.fatalNumLostMsg"));
      this.sleep = this.defaultTimeout;
      this.receivedMessagesIDs = new LinkedHashSet<MessageID>();
      this.doomedClients = new Hashtable<Id, Integer>();
      this.killedClients = new HashSet<Id>();
    }

    /**
     * Removes the first entry of outstandingAcks rather than searching for msgId, so it relies on
     * msgId being the head, as it is when checkAcks calls it.
     */
    public void cancelMessage(final MessageID msgId) {
      synchronized (outstandingAcks) {
        outstandingAcks.removeFirst();
      }
      synchronized (sentMessages) {
        sentMessages.remove(msgId);
      }
    }

    /** Checks oustandingAcks list. Assumed now is the latest entry, we cancel and resend (if
     * necessary) any outstandingAck with msg.hasTimedOut==true, or until we see one that has not
     * timed out. Then we return the timeout value for the next entry.
     * 
     * @return the timeout value for the next entry which has not yet timed out, or the default
     *         timeout if there are no entries at all */
    public long checkAcks() {
      MessageID msgId = null;
      // This local shadows the field; it is returned unchanged when outstandingAcks is empty.
      long sleep = ScribeApplication.messageHandler.this.defaultTimeout;
      // Resends are appended to the tail with a fresh timestamp, so the list stays in send-time
      // order and the first entry that has not timed out ends the scan.
      while (!ScribeApplication.this.outstandingAcks.isEmpty()) {

        // null test is necessary for tail end of list..
        synchronized (outstandingAcks) {
          if (!ScribeApplication.this.outstandingAcks.isEmpty()) {
            msgId = ScribeApplication.this.outstandingAcks.getFirst();
          }
        }
        if (msgId == null) {
          sleep = ScribeApplication.messageHandler.this.defaultTimeout;
          continue;
        } else if (!msgId.hasTimedOut(ScribeApplication.messageHandler.this.defaultTimeout)) {
          // Stops at the first live entry and returns its remaining time as computed by MessageID,
          // so the handler wakes about when that entry expires.
          sleep = msgId.getRemainingTimeOut(ScribeApplication.messageHandler.this.defaultTimeout);
          break;
        } else if (msgId.getCounter() > ScribeApplication.messageHandler.this.maxNumTries - 1) {
          logger.debug("Message timed out too often, do not try again: " + msgId);
          this.cancelMessage(msgId);
          // A give-up counts as one strike against the destination and may lead to killing it.
          this.doomClient(msgId.getDestinationHandle(), msgId.getDestinationId());
        } else if (this.clientIsAlive(msgId.getDestinationId())) {
          if (logger.isDebugEnabled()) {
            logger.debug("Message timed out, will now resend: " + msgId);
          }
          // resendMessage moves this entry to the tail, so the next iteration looks at a different
          // head.
          resendMessage(msgId);
        } else {
          if (logger.isDebugEnabled()) {
            logger.debug("client " + msgId.getDestinationId() + " is dead, do not resend msg "
                + msgId + " but cancel it.");
          }
          // Sends to killed destinations are dropped so they cannot keep blocking the head of the
          // queue.
          this.cancelMessage(msgId);
        }
      }
      return sleep;
    }
    
    /** 
     * @param client
     * @return <code>true</code> if the clients has not been killed before, <code>false</code> otherwise */
    public boolean clientIsAlive(final Id client) {
      return !killedClients.contains(client);
    }

    /** Add an additional 'strike' to the client identified by client and track history of
     * timed-out messages to this client. If # of timeouts does not exceed fatalNumLostMsg, remove
     * client from doomedClients hashtable; the entry is then stored again with the new count
     * (initialized with 0).
     * 
     * @param nh
     * @param client */
    public void doomClient(final NodeHandle nh, final Id client) {
      int counter = 0;
      if (doomedClients.containsKey(client)) {
        counter = doomedClients.get(client).intValue();
        counter++;
        if (counter >= fatalNumLostMsg && !nh.checkLiveness()) {
          this.killClient(nh, client);
        } else {
          doomedClients.remove(client);
        }
      }
      doomedClients.put(client, counter);
      if (logger.isDebugEnabled()) {
        logger.debug(client + " doomed " + counter + " times!");
      }
    }

    /**
     * An ack shows that the destination is reachable, so its strikes are cleared as well.
     */
    public void handleAck(final AckMessage ack) {
      final MessageID msgID = ack.getMessageID();
      sentMessages.remove(msgID);
      synchronized (outstandingAcks) {
        outstandingAcks.remove(msgID);
      }
      this.pardonClient(ack.getMessageID().getDestinationId());
    }

    /**
     * Any message that is neither reliable nor an ack is cast to PostinaScribeTransportMessage. A
     * different type throws ClassCastException, which the RuntimeException handler in run absorbs.
     */
    public void handleMessage(final Message message) {
      if (message != null) {
        if (message instanceof PostinaReliableScribeTransportMessage) {
          if (logger.isDebugEnabled()) {
            logger.debug("Received reliable message " + message);
          }
          this.handleReliable((PostinaReliableScribeTransportMessage)message);
        } else if (message instanceof AckMessage) {
          if (logger.isDebugEnabled()) {
            logger.debug("Received msgAck " + message);
          }
          this.handleAck((AckMessage)message);
        } else {
          if (logger.isDebugEnabled()) {
            logger.debug("Received standard message " + message);
          }
          final PostinaScribeTransportMessage msg = (PostinaScribeTransportMessage)message;
          informListeners(msg);
        }
      }
    }

    /**
     * The ack is sent before the duplicate check. A repeat delivery, caused by a lost ack, is
     * acked again, which stops the sender from resending, but it is not processed twice.
     */
    public void handleReliable(final PostinaReliableScribeTransportMessage msg) {
      final MessageID msgID = msg.getMessageID();
      this.sendAck(msg);
      if (!receivedMessagesIDs.contains(msgID)) {
        if (logger.isDebugEnabled()) {
          logger.debug("Handled reliable message " + msg);
        }
        synchronized (receivedMessagesIDs) {
          receivedMessagesIDs.add(msgID);
        }
        final Serializable message = msg.getContent();

        // SubscribeRequest and UnsubscribeRequest payloads are carried out on this node instead of
        // being handed to listeners.
        if (message instanceof SubscribeRequest) {
          if (logger.isDebugEnabled()) {
            logger.debug("Received SubscribeRequest " + message);
          }
          final SubscribeRequest request = (SubscribeRequest)message;
          final Collection<Topic> topics = request.getTopics();
          final PostinaScribeTransportMessage content = request.getContent();
          subscribe(topics, content);
        } else if (message instanceof UnsubscribeRequest) {
          if (logger.isDebugEnabled()) {
            logger.debug("Received UnsubscribeRequest " + message);
          }
          final UnsubscribeRequest request = (UnsubscribeRequest)message;
          final Collection<Topic> topics = request.getTopics();
          unsubscribe(topics);
        } else {
          informListeners(msg);
        }
      } else if (logger.isInfoEnabled()) {
        logger.debug("Ignored second delivery of message " + msg);
      }
      // Receiving anything from the sender proves it is alive, so its strikes are cleared.
      this.pardonClient(msgID.getSenderId());
    }

    /**
     * Reports the client's departure once to every client listener, wrapping the handle in a
     * ScribeID. A repeat call only logs.
     */
    public void killClient(final NodeHandle handle, final Id client) {
      if (!killedClients.contains(client)) {
        // Limits the set's size by emptying it completely once it holds more than 100 ids.
        if (killedClients.size() > 100) {
          killedClients.clear();
        }
        for (PostinaClientListener listener : clientListeners) {
          listener.clientLeft(new ScribeID(handle));
        }
        doomedClients.remove(client);
        killedClients.add(client);
        logger.info("Client " + client + " has been killed by " + endpoint.getId());
      } else if (logger.isDebugEnabled()) {
        logger.debug(endpoint.getId() + " tried to kill the client " + client
            + " but it was already dead");
      }
    }

    /** Remove client from the doomedClients hashtable, i.e., that client is spared of doom for now.
     * 
     * @param client */
    public void pardonClient(final Id client) {
      if (doomedClients.containsKey(client)) {
        if (logger.isDebugEnabled()) {
          logger.debug("Client " + client + "pardoned!");
        }
        doomedClients.remove(client);
        killedClients.remove(client);
      }
    }

    /** Remove messages from buffer that are older than storageTime. As we assume FIFO, we only have
     * to iterate through the buffer until the first message has no timeout.
     * 
     * @param storageTime */
    public void removeOldMessages(final long storageTime) {
      while (!receivedMessagesIDs.isEmpty()
          && receivedMessagesIDs.getFirst().hasTimedOut(storageTime)) {
        if (logger.isDebugEnabled()) {
          logger.debug("Removed old message from buffer: " + receivedMessagesIDs.getFirst());
        }
        receivedMessagesIDs.removeFirst();
      }
    }

    /** Resends had timed out, and increments the counter. However, it does not check whether the
     * client leaves the system when sending to the maximum number of retries is reached. Instead,
     * checkAcks() does this.
     * 
     * @param msgId
     *          message to be resent */
    public void resendMessage(final MessageID msgId) {
      final PostinaReliableScribeTransportMessage msg = sentMessages.get(msgId);
      synchronized (outstandingAcks) {
        outstandingAcks.remove(msgId);
      }
      msgId.resetSendTimeStamp();
      msgId.incCounter();
      synchronized (outstandingAcks) {
        outstandingAcks.addLast(msgId);
      }
      msg.setMessageID(msgId);
      directSend(msg.getMessageID().getDestinationHandle(), msg);
    }

    /**
     * Each round drains up to 40 queued messages, scans the acks, waits until the next ack expiry
     * or a new message arrives, and then prunes the duplicate buffer. Exceptions are printed and
     * the loop continues until destroy clears threadIsAlive.
     */
    public void run() {
      int loopcounter = 0;
      int i = 0;
      Message currMsg = null;
      while (threadIsAlive) {
        loopcounter++;
        try {

          // The limit of 40 keeps a burst of incoming messages from delaying ack timeouts
          // indefinitely.
          while (!incomingMessages.isEmpty() && i < 40) {
            // The emptiness check is repeated under the lock because deliver adds entries from
            // other threads.
            synchronized (incomingMessages) {
              if (!incomingMessages.isEmpty()) {
                currMsg = incomingMessages.removeFirst();
              }
            }
            i++;
            this.handleMessage(currMsg);
          }
          i = 0;

          // (re)send necessary messages and determine when to check again
          sleep = this.checkAcks();

          synchronized (incomingMessages) {
            // Checking for an empty queue while holding the same monitor that deliver notifies on
            // keeps a message added just before the wait from being left unhandled until timeout.
            // A sleep of 0 would wait indefinitely, so it is skipped.
            if (sleep > 0 && incomingMessages.isEmpty()) {
              if (logger.isDebugEnabled()) {
                logger.debug("messageHandlerThread will now sleep for ms: " + sleep);
              }
              incomingMessages.wait(sleep);
            }
          }
          sleep = this.defaultTimeout;
          this.removeOldMessages(2 * maxNumTries * this.defaultTimeout);
        } catch (final InterruptedException e) {
          e.printStackTrace();
        } catch (final RuntimeException e) {
          // A failing listener or message costs that message only, not the handler thread.
          e.printStackTrace();
        }
      }
    }

    /**
     * The ack goes straight to the node handle inside the message's sender, which must be a
     * ScribeID, as sendRequest sets it.
     */
    public void sendAck(final PostinaReliableScribeTransportMessage msg) {
      final ScribeID destination = (ScribeID)msg.getFrom();
      final NodeHandle nh = destination.getPastryNodeHandle();
      final AckMessage ack = new AckMessage(msg.getMessageID());
      directSend(nh, ack);
    }
  }

  /** Log context for this class */
  private static final Logger logger = Logger.getLogger(ScribeApplication.class);

  private int directMessageCounter = 0;

  private int receivedMessageCounter = 0;

  /** list of ClientListeners */
  private final LinkedList<PostinaClientListener> clientListeners;
  /** The endpoint used for communication of this application */
  private final Endpoint endpoint;
  /**
   * Queue of direct messages passed from deliver to the handler thread. Its monitor also serves as
   * the wake-up signal.
   */
  private final LinkedList<Message> incomingMessages;
  /**
   * Sequence number for reliable sends; it is incremented before use, so the first message is
   * numbered 1.
   */
  private int messageCounter;
  private final Thread messageHandlerThread;
  /** list of MessageListeners */
  private final ArrayList<PostinaMsgListener> msgListeners;
  /**
   * Reliable sends still awaiting an ack, oldest first. Every access is synchronized on the list
   * itself.
   */
  private final LinkedList<MessageID> outstandingAcks;
  /**
   * Topics requested but not yet confirmed by subscribeSuccess. It is wrapped as a synchronized
   * list because Scribe callbacks and the handler thread both update it.
   */
  private final List<Topic> outstandingSubscriptions;
  /** The scribeImpl used for the reliable publish and subscribe functions */
  private final ScribeImpl scribe;
  /**
   * Bodies of unacknowledged reliable messages, kept so they can be resent.
   */
  private final Hashtable<MessageID, PostinaReliableScribeTransportMessage> sentMessages;

  /**
   * Volatile so that the handler loop sees the write made by destroy.
   */
  private volatile boolean threadIsAlive;


  /**
   * The properties read by messageHandler must be present before construction. The endpoint is
   * registered last, after the handler thread is running and the Scribe instance exists.
   */
  public ScribeApplication(final Node node) {
    this.endpoint = node.buildEndpoint(this, "Postina");
    this.msgListeners = new ArrayList<PostinaMsgListener>();
    this.clientListeners = new LinkedList<PostinaClientListener>();
    this.outstandingSubscriptions = Collections.synchronizedList(new LinkedList<Topic>());
    this.messageCounter = 0;
    this.sentMessages = new Hashtable<MessageID, PostinaReliableScribeTransportMessage>();
    this.outstandingAcks = new LinkedList<MessageID>();
    this.incomingMessages = new LinkedList<Message>();
    this.threadIsAlive = true;
    this.messageHandlerThread = new Thread(new messageHandler());
    this.messageHandlerThread.setName("PostinaMessageHandlerThread");
    this.messageHandlerThread.start();
    scribe = new ScribeImpl(node, new ScribePolicy.LimitedScribePolicy(6, node.getEnvironment()),
        "PostinaScribe");

    endpoint.register();
  }

  public void addClientListener(final PostinaClientListener listener) {
    if (logger.isDebugEnabled()) {
      logger.debug("Registered clientlistener" + listener);
    }
    clientListeners.add(listener);
  }

  public void addListener(final PostinaMsgListener listener) {
    if (logger.isDebugEnabled()) {
      logger.debug("Registered msglistener" + listener);
    }
    msgListeners.add(listener);
  }

  /** Add the topics collection to the list of outstanding (=unanswered) subscriptions.
   * 
   * @param topics
   *          the collection to be added. */
  private void addOutstanding(final Collection<Topic> topics) {
    // Adds each topic at most once; a null collection is ignored.
    if (topics != null) {
      for (final Topic topic : topics) {
        if (!outstandingSubscriptions.contains(topic)) {
          outstandingSubscriptions.add(topic);
        }
      }
    }
  }

  /**
   * Accepts an anycast with a probability of one in three, using the environment's random source.
   */
  public boolean anycast(final Topic topic, final ScribeContent content) {
    // TODO Check whether the anycast should really be done.
    final boolean returnValue = (scribe.getEnvironment().getRandomSource().nextInt(3) == 0);
    if (logger.isDebugEnabled()) {
      logger.debug("anycast(" + topic + "," + content + "):" + returnValue);
    }
    return returnValue;
  }

  public void childAdded(final Topic topic, final NodeHandle child) {
    if (logger.isDebugEnabled()) {
      logger.debug("Added child" + child + " for topic " + topic);
    }
  }

  public void childRemoved(final Topic topic, final NodeHandle child) {
    if (logger.isDebugEnabled()) {
      logger.debug("Removed child" + child + " for topic " + topic);
    }
  }

  /**
   * Only enqueues the message; all handling happens on the handler thread, which notify wakes if
   * it is waiting.
   */
  public void deliver(final Id id, final Message message) {
    if (logger.isDebugEnabled()) {
      logger.debug("Received direct message " + message);
    }
    synchronized (incomingMessages) {
      incomingMessages.add(message);
      incomingMessages.notify();
    }
  }

  /** implementation of Scribe's deliver(Topic, ScribeContent) method */
  public void deliver(final Topic topic, final ScribeContent content) {
    final PostinaScribeTransportMessage msg = (PostinaScribeTransportMessage)content;
    if (logger.isDebugEnabled()) {
      logger.debug("Received published message " + msg);
    }
    informListeners(msg);
  }

  /**
   * The handler thread stops only after finishing its current round, which can include a wait of
   * up to one timeout.
   */
  protected void destroy() {
    logger.warn("Destroyed node, left P2P-network");
    threadIsAlive = false;
    scribe.destroy();
  }

  /**
   * The MessageID combines the local Scribe id, the destination id and handle, and the sequence
   * number. It is stored in sentMessages and outstandingAcks before routing, so an ack that
   * arrives quickly finds its entries.
   */
  protected void directReliableSend(final NodeHandle destination,
      final PostinaReliableScribeTransportMessage msg) {
    if (logger.isDebugEnabled()) {
      logger.debug("Sending reliable message " + msg + " to " + destination);
    }

    final int messageNumber = ++messageCounter;
    final MessageID messageID = new MessageID(scribe.getId(), destination.getId(), destination,
        messageNumber);
    msg.setMessageID(messageID);
    sentMessages.put(messageID, msg);
    synchronized (outstandingAcks) {
      outstandingAcks.addLast(messageID);
    }
    directSend(destination, msg);
  }

  /**
   * Routing with a null key and an explicit handle sends the message directly to that node.
   */
  protected void directSend(final NodeHandle destination, final Message msg) {
    if (logger.isDebugEnabled()) {
      logger.debug("Sending direct message " + msg + " to " + destination);
    }
    endpoint.route(null, msg, destination);
  }

  public boolean forward(final RouteMessage message) {
    // every routed message is allowed to continue
    return true;
  }

  /**
   * Called from both the handler thread and Scribe's delivery thread.
   */
  protected void informListeners(final PostinaMessage message) {
    for (final PostinaMsgListener listener : msgListeners) {
      listener.receiveMessage(message);
    }
  }

  protected void publish(final ScribeTopic topic, final PostinaScribeTransportMessage content) {
    if (logger.isDebugEnabled()) {
      logger.debug("Publishing to topic " + topic.getId() + ", message is " + content);
    }
    scribe.publish(topic, content);
  }

  public void removeClientListener(final PostinaClientListener listener) {
    if (logger.isDebugEnabled()) {
      logger.debug("Removed clientlistener" + listener);
    }
    clientListeners.remove(listener);
  }

  protected void removeListener(final PostinaMsgListener listener) {
    if (logger.isDebugEnabled()) {
      logger.debug("Removed msglistener" + listener);
    }
    msgListeners.remove(listener);
  }

  /** Remove the topics collection from the list of outstanding (=unanswered) subscriptions.
   * 
   * @param topics
   *          the collection to be removed. */
  private void removeOutstanding(final Collection<Topic> topics) {
    if (topics != null) {
      for (final Topic topic : topics) {
        if (outstandingSubscriptions.contains(topic)) {
          outstandingSubscriptions.remove(topic);
        }
      }
      if (logger.isDebugEnabled()) {
        logger
            .debug("Removed outstanding subscriptions. Size of ScribeApplication.oustandingSubscriptions is now "
                + outstandingSubscriptions.size());
      }
    }
  }

  /**
   * The local ScribeID is set as sender so the receiver's sendAck can reply. The request is
   * delivered reliably and carried out by the receiver's handleReliable.
   */
  protected void sendRequest(final NodeHandle destination, final ScribeRequestMessage requestMessage) {
    if (logger.isDebugEnabled()) {
      logger.debug("ScribeApplication.sendRequest: asking " + destination
          + " to perform following action: " + requestMessage);
    }
    final PostinaID myId = new ScribeID(endpoint.getLocalNodeHandle());
    final PostinaReliableScribeTransportMessage message = new PostinaReliableScribeTransportMessage(
        myId, null, requestMessage);
    directReliableSend(destination, message);
  }

  /** Lets the scribe-application subscribe to the set of topics. This is an asynchronous method.
   * 
   * @param topics
   *          : Collection of topics. */
  protected void subscribe(final Collection<Topic> topics, final PostinaScribeTransportMessage content) {
    if (logger.isDebugEnabled()) {
      logger.debug("subscribing to topics " + topics);
    }
    addOutstanding(topics);
    scribe.subscribe(topics, this, content, null);
  }

  /** Lets the scribe-application subscribe to the given topic. This is an asynchronous method.
   * 
   * @param topic
   *          topic to join. */
  protected void subscribe(final ScribeTopic topic, final PostinaScribeTransportMessage content) {
    if (logger.isDebugEnabled()) {
      logger.debug("subscribing to topic " + topic);
    }
    if (!outstandingSubscriptions.contains(topic)) {
      outstandingSubscriptions.add(topic);
    }
    scribe.subscribe(topic, this, content);
  }

  /**
   * Blocks the calling Scribe thread for a random pause of 0 to 2000 ms; a draw of 0.25 gives 500
   * ms. Only topics still outstanding are resubscribed, so topics unsubscribed in the meantime are
   * dropped. The debug lines cast each topic to ScribeTopic.
   */
  public void subscribeFailed(final Collection<Topic> topics) {
    final Random rand = new Random();
    final long pause = (long)(rand.nextDouble() * 2000);
    if (logger.isInfoEnabled()) {
      logger
          .debug("Subscribe failed! # of topics=" + topics.size() + ", waiting for pause=" + pause);
    }
    try {
      Thread.sleep(pause);
    } catch (final InterruptedException e) {
      e.printStackTrace();
    }

    // re-subscribe the outstanding topics.
    final Collection<Topic> resubscribe = new ArrayList<Topic>();
    for (final Topic topic : topics) {
      if (logger.isDebugEnabled()) {
        logger.debug("Subscribe failed to topic:" + topic.getId() + ", name="
            + ((ScribeTopic)topic).getName());
      }
      if (outstandingSubscriptions.contains(topic)) {
        if (logger.isDebugEnabled()) {
          logger.debug("will resubscribe to topic: " + topic.getId() + ", name="
              + ((ScribeTopic)topic).getName());
        }
        resubscribe.add(topic);
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("subscription not outstanding, do not resubscribe: " + topic.getId()
              + ", name=" + ((ScribeTopic)topic).getName());
        }
      }
    }
    // Resubscribing through subscribe marks the topics outstanding again, so a further failure
    // retries them again.
    subscribe(resubscribe, null);
  }

  public void subscribeFailed(final Topic topic) {
    subscribeFailed(Collections.singletonList(topic));
  }

  public void subscribeSuccess(final Collection<Topic> topics) {
    if (logger.isDebugEnabled()) {
      logger.debug("Subscribe succeeded to topics " + topics);
    }
    // Confirmed topics leave the outstanding list, so later failure callbacks for them no longer
    // cause resubscription.
    removeOutstanding(topics);
  }

  protected void unsubscribe(final Collection<Topic> topics) {
    if (logger.isDebugEnabled()) {
      logger.debug("unsubscribing from topics " + topics);
    }
    // Clearing the outstanding entries first keeps a late subscribeFailed call from resubscribing
    // these topics.
    removeOutstanding(topics);
    scribe.unsubscribe(topics, this);
  }

  protected void unsubscribe(final ScribeTopic topic) {
    if (logger.isDebugEnabled()) {
      logger.debug("unsubscribing from topic " + topic);
    }
    if (outstandingSubscriptions.contains(topic)) {
      outstandingSubscriptions.remove(topic);
    }
    scribe.unsubscribe(topic, this);
  }

  public void update(final NodeHandle handle, final boolean joined) {
    if (logger.isDebugEnabled()) {
      logger.debug("ScribeApplication.update called");
    }
    // TODO do something with the joined argument
  }
}
