/*
 * Adapts a Pastry/Scribe overlay to Postina's network-layer interface. The three-argument connect
 * builds an Environment, boots a TLPastryNode into the ring and waits until it is ready. It then
 * wraps the node in a ScribeApplication that reports incoming messages and departing clients back
 * to this object, which fans them out to its own listeners. Outgoing calls (publish, send,
 * subscribe, unsubscribe and the "Other" variants aimed at a remote client) turn Postina topics
 * and IDs into Scribe topics and Pastry node handles, then delegate to that application. Received
 * messages go to every registered message listener, or into a queue read by getNextMessage when
 * none is registered. Topic creation and all sending depend on the id factory, node ID and
 * application that connect sets, so connect has to succeed first.
 */
package ca.mcgill.cs.postina.scribe;

import ca.mcgill.cs.postina.PostinaClientListener;
import ca.mcgill.cs.postina.PostinaID;
import ca.mcgill.cs.postina.PostinaJoinFailedException;
import ca.mcgill.cs.postina.PostinaMessage;
import ca.mcgill.cs.postina.PostinaMsgListener;
import ca.mcgill.cs.postina.PostinaNetworkLayer;
import ca.mcgill.cs.postina.PostinaNoQueueException;
import ca.mcgill.cs.postina.PostinaTopic;
import ca.mcgill.cs.postina.util.ListTransformation;
import ca.mcgill.cs.postina.util.properties.PostinaPropertyFileException;
import ca.mcgill.cs.postina.util.properties.PostinaPropertyNotFoundException;
import ca.mcgill.cs.postina.util.properties.PropertyManager;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.log4j.Logger;

import rice.environment.Environment;
import rice.p2p.scribe.Topic;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNodeFactory;
import rice.pastry.commonapi.PastryIdFactory;
import rice.pastry.socket.SocketPastryNodeFactory;
import rice.pastry.standard.RandomNodeIdFactory;
import rice.pastry.transport.TLPastryNode;

/**
 * This class implements the PostinaNetworkLayer interface for a scribe
 * application. Various control structures are used to handle the different
 * listeners that could be given by a PostinaNodeLayer.
 * 
 */
public class ScribeNetworkLayer 
implements PostinaNetworkLayer, PostinaMsgListener, PostinaClientListener{

    /**
     * Static, so it is shared by every instance and replaced by each no-argument connect. It stays
     * null until then, so broadcast before that connect hands null to publish.
     */
    protected static PostinaTopic BROADCAST_TOPIC; 
    /**
     * Those attibutes and those relative to them are needed for
     * the rice scribe application.
     */
    /* The pastry node acting on the network */
    protected TLPastryNode node;
    
    /**
     * Set when the join succeeds and cleared by disconnect. It stamps outgoing transport messages
     * as the sender and decides in subscribeOther/unsubscribeOther whether the target is this
     * node.
     */
    protected PostinaID nodeID;
    
    /*
     * Environment needed for scribe.
     */
    protected Environment env;
    
    /*
     * factory to generate Ids for each topic
     */
    protected PastryIdFactory pastryIdFactory;
    
    /*
     * scribe application used, behind all Postina work
     */
    protected ScribeApplication scribeApp;
    
    
    /**
     * PostinaCore delegates the listening capabilities to the NetworkLayer,
     * so it can register a single listener to the NetworkLayer, but this 
     * NetworkLayer can register different listener itself
     */
    private final ArrayList<PostinaMsgListener> msgListenersToNetworkLayer;

    /**
     * Listeners told when a client leaves, fed through clientLeft.
     */
    private final LinkedList<PostinaClientListener> clientListenersToNetworkLayer;

    
    /**
     * Need a messageQueue when PostinaCore doesn't listen actively to the 
     * NetworkLayer
     * The PostinaCore will ask for a less highly priorize messages if the
     * message is not urgent (no matter if the messageQueue is usually a
     * networkLayer method signature).
     */
    private final Collection<PostinaMessage> messageQueue;

    
    /*
     * Scribe data representation
     */
    private final Hashtable<String, PostinaTopic> topics = new Hashtable<String, PostinaTopic>();
    
    /**
     * Shared by all instances; debug and info messages are guarded by level checks to avoid
     * building strings needlessly.
     */
    private static final org.apache.log4j.Logger logger = Logger.getLogger(ScribeNetworkLayer.class);

    
    /**
     * Constructor.
     * Inits the different data structures.
     */
    public ScribeNetworkLayer(){
      // The queue is created as a LinkedList, which is what the casts in getNextMessage and
      // receiveMessage rely on.
      msgListenersToNetworkLayer = new ArrayList<PostinaMsgListener>();
      clientListenersToNetworkLayer = new LinkedList<PostinaClientListener>();
      messageQueue = new LinkedList<PostinaMessage>();
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#addClientListener(ca.mcgill.cs.postina.PostinaClientListener)
     */
    public void addClientListener(PostinaClientListener listener) {
      if (logger.isDebugEnabled())
        logger.debug("Registered clientlistener " + listener);
      // Duplicates are allowed, so a listener added twice is notified twice, and one
      // removeClientListener call drops only one occurrence.
      clientListenersToNetworkLayer.add(listener);
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#addMsgListener(ca.mcgill.cs.postina.PostinaMsgListener)
     */
    @SuppressWarnings("boxing")
    public void addMsgListener(PostinaMsgListener listener) {
      if (logger.isDebugEnabled())
        logger.debug("Registered msglistener " + listener);
      // Once any message listener is registered, receiveMessage stops queuing and getNextMessage
      // throws; messages already queued stay in the queue.
      msgListenersToNetworkLayer.add(listener);
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#broadcast(java.io.Serializable)
     */
    public void broadcast(Serializable content) {      
      // Relies on the shared topic created by the no-argument connect.
      this.publish(ScribeNetworkLayer.BROADCAST_TOPIC, content);
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaClientListener#clientLeft(ca.mcgill.cs.postina.PostinaID)
     */
    public void clientLeft(PostinaID clientID) {
      // Reached from the ScribeApplication, because connect registers this object as its client
      // listener; each registered listener receives the same client ID.
      for (PostinaClientListener mylistener : clientListenersToNetworkLayer)
        mylistener.clientLeft(clientID);
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#connect()
     */
    public PostinaID connect() throws PostinaJoinFailedException {
      
      PostinaID id = null;
      
      // could throw exception to be caught
      String port = PropertyManager.getProperty("localBindPort");
      
      // An absent or empty port stops the join before any network work; a non-numeric value makes
      // Integer.parseInt below throw NumberFormatException.
      if (port == null || port.isEmpty())
        throw new PostinaPropertyNotFoundException("property localBindPort missing or undefined value");
      
      int bindport = Integer.parseInt(port);
      
      // could throw exception to be caught
      String bootAddresses = PropertyManager.getProperty("bootAddresses");
      
      if (bootAddresses == null || bootAddresses.isEmpty())
        throw new PostinaPropertyNotFoundException("property bootAddresses missing or undefined value");
      
      String[] bootAddrs = bootAddresses.split(",");
      
      ArrayList<InetSocketAddress> bootInetSocketAddresses = new ArrayList<InetSocketAddress>();
      
      for (String addr : bootAddrs ) {
        String[] address = addr.split(":");
        InetSocketAddress bootAddress = new InetSocketAddress(address[0], Integer.parseInt(address[1]));
        bootInetSocketAddresses.add(bootAddress);
      }
      
      // Goes through the (int, Collection) overload, which adds the optional localBindAddress
      // property.
      id = connect(bindport, bootInetSocketAddresses);
      
      // Created only after joining because getTopic needs the id factory set during connect;
      // subscribing makes this node receive every broadcast.
      ScribeNetworkLayer.BROADCAST_TOPIC = getTopic("broadcast_topic");
      subscribe(ScribeNetworkLayer.BROADCAST_TOPIC);
      
      if (logger.isInfoEnabled())
        logger.info("Subscribed to broadcasting topic.");
      
      return id;
    }

    
    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#connect(java.net.InetAddress, int, java.util.Collection)
     */
    public PostinaID connect(InetAddress bindAddress, int bindport, Collection<InetSocketAddress> bootAddresses) throws PostinaJoinFailedException {
      try{
        // Each call builds a fresh Environment and id factory, replacing any from an earlier
        // connect.
        env = new Environment();

        // pastryIdFactory to create topic ids for scribe topics.
        pastryIdFactory = new PastryIdFactory(env);

        // message dispatch
        env.getParameters().setBoolean("pastry_messageDispatch_bufferIfNotReady", true);

        // Node IDs are random, so the same machine gets a different ring position on each connect.
        NodeIdFactory nidFactory = new RandomNodeIdFactory(env);
        PastryNodeFactory factory = new SocketPastryNodeFactory(nidFactory, bindAddress, bindport, env, null);

        // construct a node, but this does not cause it to boot
        node = (TLPastryNode) ((SocketPastryNodeFactory)factory).newNode();
        node.getBootstrapper().boot(bootAddresses);

        // the node may require sending several messages to fully boot into the ring
        synchronized(node) {
          // Polls every 500 ms while holding the node's monitor; wait releases it meanwhile.
          // joinFailed is checked after every wake-up so a failed join ends the loop with an
          // exception.
          while(!node.isReady()) {
            node.wait(500);

            // abort if can't join
            if (node.joinFailed()) {
              // Caught just below and turned into a PostinaJoinFailedException.
              throw new IOException("Could not join the network. Reason: " + node.joinFailedReason());
            }
          }       
        }
        
        if (logger.isInfoEnabled())
          logger.info("Finished creating new node: " + node);

        // Built only once the node is ready. Registering this object as both listeners routes
        // every received message through receiveMessage and every departure through clientLeft.
        this.scribeApp = new ScribeApplication(node);
        // To receive messages
        scribeApp.addListener(this);
        // To receive left clients information
        scribeApp.addClientListener(this);
        this.nodeID = new ScribeID(node.getLocalNodeHandle());
      }
      catch (java.io.IOException e){
        e.printStackTrace();
        // Destroys the partly joined node; the reason reported comes from the node when one
        // exists, otherwise from the exception.
        if (node != null) node.destroy();
        throw new PostinaJoinFailedException("could not join the network. Reason: "
            + (node != null ? node.joinFailedReason() : e.getMessage()));
      } 
      catch (InterruptedException e) {
        // An interrupt while waiting ends the join attempt and the node is torn down.
        node.destroy();
        throw new PostinaJoinFailedException("could not join the network. Reason: thread interrupted");
      }
      // The same value getID returns until disconnect.
      return this.nodeID;
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#connect(int, java.util.Collection)
     */
    public PostinaID connect(int bindport, Collection<InetSocketAddress> bootAddresses) throws PostinaJoinFailedException {
      PostinaID id = null;
      try {
        // Optional property; when it is null, null is passed as the bind address.
        String localIp = PropertyManager.getProperty("localBindAddress");
        InetAddress bindAddress = null;
        // An unresolvable name raises UnknownHostException, which is reported as a join failure
        // instead of falling back.
        if (localIp != null) bindAddress = InetAddress.getByName(localIp);
        id = connect(bindAddress, bindport, bootAddresses);
      } catch (UnknownHostException e) {
        e.printStackTrace();
        throw new PostinaJoinFailedException("could not join the network. Reason: unknown host " + e.getMessage());
      } catch (PostinaPropertyFileException e) {
        logger.warn("Property file does not work, falling back to default detection by os");
        // When the property file itself is unusable, the join is retried with a null bind address.
        // This call sits outside the try, so its failures propagate directly.
        id = connect(null, bindport, bootAddresses);
      }
      return id;
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#disconnect()
     */
    public void disconnect() {
      if (logger.isInfoEnabled())
        logger.info("disconnecting");
      // getID returns null afterwards.
      nodeID = null;
      scribeApp.destroy();
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#getID()
     */
    public PostinaID getID() {
      return nodeID;
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#getNextMessage()
     */
    public PostinaMessage getNextMessage() throws PostinaNoQueueException {
      // The queue exists only for listener-less mode, so polling is refused while any message
      // listener is registered.
      if (msgListenersToNetworkLayer.size() > 0)
        throw new PostinaNoQueueException();
      synchronized (messageQueue) {
        // poll returns null when the queue is empty, so callers get null rather than blocking.
        return ((LinkedList<PostinaMessage>) messageQueue).poll();
      }
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#getTopic(java.lang.String)
     */
    public PostinaTopic getTopic(String topicName) {
      
      // Caches topics by name so repeated calls, e.g. getTopic("news") twice, return the same
      // ScribeTopic instance.
      if (topics.containsKey(topicName)){
        return topics.get(topicName);
      }
      else{
        ScribeTopic topic = new ScribeTopic(topicName, pastryIdFactory);
        topics.put(topicName, topic);
        return topic;
      }
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#publish(ca.mcgill.cs.postina.PostinaTopic, java.io.Serializable)
     */
    public void publish(PostinaTopic topic, Serializable content) {
      // The topic travels inside the message so receivers know where it came from; direct sends
      // put null here instead.
      PostinaScribeTransportMessage message = new PostinaScribeTransportMessage(this.nodeID, topic, content);
      // Only ScribeTopic instances (as made by getTopic) can be published; any other PostinaTopic
      // fails with ClassCastException.
      scribeApp.publish((ScribeTopic)topic, message);
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#publish(java.lang.String, java.io.Serializable)
     */
    public void publish(String topicName, Serializable content) {
      // Creates and caches the topic if this name was not seen before.
      PostinaTopic topic = getTopic(topicName);
      publish(topic, content);
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaMsgListener#receiveMessage(ca.mcgill.cs.postina.PostinaMessage)
     */
    @SuppressWarnings("boxing")
    public void receiveMessage(PostinaMessage msg) {
      // Each message goes either to all listeners or to the queue, never both; the queue is locked
      // because getNextMessage polls from another caller.
      if (msgListenersToNetworkLayer.size() > 0)
        for (PostinaMsgListener mylistener : msgListenersToNetworkLayer)
          mylistener.receiveMessage(msg);
      else
        synchronized (messageQueue) {
          ((LinkedList<PostinaMessage>) messageQueue).offer(msg);
        }
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#removeClientListener(ca.mcgill.cs.postina.PostinaClientListener)
     */
    public void removeClientListener(PostinaClientListener listener) {
      if (logger.isDebugEnabled())
        logger.debug("Removed clientlistener" + listener);
      clientListenersToNetworkLayer.remove(listener);
    }

    /* (non-Javadoc)
     * @see ca.mcgill.cs.postina.PostinaNetworkLayer#removeMsgListener(ca.mcgill.cs.postina.PostinaMsgListener)
     */
    public void removeMsgListener(PostinaMsgListener listener) {
      if (logger.isDebugEnabled())
        logger.debug("Removed msglistener" + listener);
      // Removing the last message listener switches receiveMessage back to queuing.
      msgListenersToNetworkLayer.remove(listener);
    }

    /**
     * Point-to-point delivery: the destination must be a ScribeID so its Pastry handle can be
     * extracted, and the message carries no topic.
     */
    public void send(PostinaID destination, Serializable content) {
      
      PostinaScribeTransportMessage message =
        new PostinaScribeTransportMessage(this.nodeID, null, content);
      
      rice.p2p.commonapi.NodeHandle handle = ((ScribeID)destination).getPastryNodeHandle(); 
      scribeApp.directSend(handle, message);
    }

    /**
     * Same addressing as send, but wraps the content in the reliable message type and uses
     * directReliableSend.
     */
    public void sendReliable(PostinaID destination, Serializable content) {
      
      rice.p2p.commonapi.NodeHandle handle = ((ScribeID)destination).getPastryNodeHandle();
      PostinaReliableScribeTransportMessage message = 
        new PostinaReliableScribeTransportMessage(this.nodeID, null, content);
      
      scribeApp.directReliableSend(handle, message);
    }

    /**
     * Converts Postina topics to ScribeTopic, then to Scribe Topic, so one application call covers
     * them all; null means no content goes with the subscription.
     */
    @SuppressWarnings("boxing")
    public void subscribe(Collection<PostinaTopic> topics) {
      
      Collection<ScribeTopic> scribeTopics =
        ListTransformation.getScribeTopicArrayList(topics);

      Collection<Topic> topicTopics =
        ListTransformation.getTopicArrayList(scribeTopics);

      scribeApp.subscribe(topicTopics, null);
    }

    /**
     * Cast requires a ScribeTopic, as produced by getTopic.
     */
    public void subscribe(PostinaTopic topic) {
      scribeApp.subscribe((ScribeTopic)topic, null);
    }

    public void subscribe(String topicName) {
      PostinaTopic topic = getTopic(topicName);
      subscribe(topic);
    }

    /**
     * A request aimed at this node is handled locally. Otherwise the topics are split into
     * length-limited batches, and each batch becomes its own SubscribeRequest sent to the client's
     * node.
     */
    public void subscribeOther(Collection<PostinaTopic> topics, PostinaID client) {
      if (this.nodeID.equals(client))
        subscribe(topics);
      else{
        
        Collection<ScribeTopic> scribeTopics =
          ListTransformation.getScribeTopicArrayList(topics);

        Collection<Collection<Topic>> topicTopics =
          ListTransformation.getLimitedLengthTopicArrayList(scribeTopics);

        for(Collection<Topic> myTopics : topicTopics){
          SubscribeRequest request = new SubscribeRequest(myTopics, null);
          // The handle is the same on every pass; it depends only on the client.
          rice.p2p.commonapi.NodeHandle nodeHandle = ((ScribeID)client).getPastryNodeHandle();
          scribeApp.sendRequest(nodeHandle, request);
        }
      }
    }

    public void subscribeOther(PostinaTopic topic, PostinaID client) {
      // Wraps a single topic so it takes the collection path, including the local-node check.
      subscribeOther(Collections.singleton(topic), client);
    }

    public void subscribeOther(String topicName, PostinaID client) {
      PostinaTopic topic = getTopic(topicName);
      subscribeOther(topic, client);
    }

    /**
     * Mirror of subscribe(Collection): same two-step conversion, then one unsubscribe call.
     */
    @SuppressWarnings("boxing")
    public void unsubscribe(Collection<PostinaTopic> topics) {
      
      Collection<ScribeTopic> scribeTopics =
        ListTransformation.getScribeTopicArrayList(topics);

      Collection<Topic> topicTopics =
        ListTransformation.getTopicArrayList(scribeTopics);

      scribeApp.unsubscribe(topicTopics);
    }

    public void unsubscribe(PostinaTopic topic) {
      // Cast requires a ScribeTopic, as produced by getTopic.
      scribeApp.unsubscribe((ScribeTopic)topic);
    }

    public void unsubscribe(String topicName) {
      PostinaTopic topic = getTopic(topicName);
      unsubscribe(topic);
    }

    /**
     * Same local check and batching as subscribeOther, but sends UnsubscribeRequest messages,
     * which carry no content.
     */
    public void unsubscribeOther(Collection<PostinaTopic> topics, PostinaID client) {
      if (this.nodeID.equals(client))
        unsubscribe(topics);
      else{

        Collection<ScribeTopic> scribeTopics =
          ListTransformation.getScribeTopicArrayList(topics);

        Collection<Collection<Topic>> topicTopics =
          ListTransformation.getLimitedLengthTopicArrayList(scribeTopics);

        for(Collection<Topic> myTopics : topicTopics){
          UnsubscribeRequest request = new UnsubscribeRequest(myTopics);
          rice.p2p.commonapi.NodeHandle nodeHandle = ((ScribeID)client).getPastryNodeHandle();
          scribeApp.sendRequest(nodeHandle, request);
        }

      }
    }

    public void unsubscribeOther(PostinaTopic topic, PostinaID client) {
      // Wraps a single topic so it takes the collection path.
      unsubscribeOther(Collections.singleton(topic), client);
    }

    public void unsubscribeOther(String topicName, PostinaID client) {
      // A name not seen before creates and caches a topic even though it is only being
      // unsubscribed.
      PostinaTopic topic = getTopic(topicName);
      unsubscribeOther(topic, client);
    }
}
