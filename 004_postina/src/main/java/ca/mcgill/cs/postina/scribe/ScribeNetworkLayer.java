/*
 * Connects the Postina messaging interface to a Pastry/Scribe overlay. connect builds a Pastry
 * node, waits until it has joined the ring, wraps it in a ScribeApplication and registers this
 * object as that application's message and client listener. Once connected, publish and subscribe
 * calls become ScribeTopic operations, and direct sends go to the destination's Pastry node
 * handle. Requests that another node subscribe or unsubscribe are sent to it in batches. Incoming
 * messages go to the registered message listeners, or, when there are none, wait in a queue for
 * getNextMessage; isConnected gates every operation that needs the overlay.
 */
package ca.mcgill.cs.postina.scribe;

import ca.mcgill.cs.postina.PostinaAlreadyConnectedException;
import ca.mcgill.cs.postina.PostinaClientListener;
import ca.mcgill.cs.postina.PostinaID;
import ca.mcgill.cs.postina.PostinaJoinFailedException;
import ca.mcgill.cs.postina.PostinaMessage;
import ca.mcgill.cs.postina.PostinaMsgListener;
import ca.mcgill.cs.postina.PostinaNetworkLayer;
import ca.mcgill.cs.postina.PostinaNoQueueException;
import ca.mcgill.cs.postina.PostinaNotConnectedException;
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
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.scribe.Topic;
import rice.pastry.NodeIdFactory;
import rice.pastry.commonapi.PastryIdFactory;
import rice.pastry.socket.SocketPastryNodeFactory;
import rice.pastry.standard.RandomNodeIdFactory;
import rice.pastry.transport.TLPastryNode;

/**
 * Implements both listener interfaces so it can register itself with the ScribeApplication and
 * relay that application's callbacks to its own listeners.
 */
public class ScribeNetworkLayer implements PostinaNetworkLayer, PostinaMsgListener, PostinaClientListener {

    /**
     * Static, so all instances share one broadcast topic, and each successful connect reassigns
     * it.
     */
    protected static PostinaTopic BROADCAST_TOPIC;

    private static final Logger logger = Logger.getLogger(ScribeNetworkLayer.class);
    /**
     * Receives the clientLeft callbacks that this layer relays from the ScribeApplication.
     */
    private final LinkedList<PostinaClientListener> clientListenersToNetworkLayer;

    protected Environment env;
    private boolean isConnected;

    /**
     * Declared as a Collection but always a LinkedList; receiveMessage and getNextMessage cast it
     * to use offer and poll, and both lock on it.
     */
    private final Collection<PostinaMessage> messageQueue;
    /**
     * While this list is non-empty, incoming messages bypass the queue.
     */
    private final ArrayList<PostinaMsgListener> msgListenersToNetworkLayer;
    protected TLPastryNode node;
    protected PostinaID nodeID;
    protected PastryIdFactory pastryIdFactory;

    protected ScribeApplication scribeApp;
    /**
     * Caches topics by name so that repeated getTopic calls return the same object.
     */
    private final Hashtable<String, PostinaTopic> topics;

    public ScribeNetworkLayer() {
        this.topics = new Hashtable<String, PostinaTopic>();

        this.msgListenersToNetworkLayer = new ArrayList<PostinaMsgListener>();
        this.clientListenersToNetworkLayer = new LinkedList<PostinaClientListener>();

        this.messageQueue = new LinkedList<PostinaMessage>();
        this.isConnected = false;
    }

    public void addClientListener(PostinaClientListener listener) {
        if (logger.isDebugEnabled())
            logger.debug("Registered clientlistener " + listener);
        this.clientListenersToNetworkLayer.add(listener);
    }

    public void addMsgListener(PostinaMsgListener listener) {
        if (logger.isDebugEnabled())
            logger.debug("Registered msglistener " + listener);
        this.msgListenersToNetworkLayer.add(listener);
    }

    /**
     * Reaches every node that subscribed to the broadcast topic, which each successful connect
     * subscribes to.
     */
    public void broadcast(Serializable content) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        publish(BROADCAST_TOPIC, content);
    }

    public void clientLeft(PostinaID clientID) {
        // Relays the event to each registered listener, in the order the listeners were added.
        for (PostinaClientListener mylistener : this.clientListenersToNetworkLayer) {
            mylistener.clientLeft(clientID);
        }
    }

    /**
     * Reads the bind port and boot list from properties, then delegates to the overload that
     * resolves the bind address.
     */
    public PostinaID connect() throws PostinaJoinFailedException, PostinaAlreadyConnectedException {
        if (isConnected())
            throw new PostinaAlreadyConnectedException();
        PostinaID id = null;
        String port = PropertyManager.getProperty("localBindPort");
        // A missing or empty property stops the join before any node is created.
        if (port == null || port.compareTo("") == 0) {
            throw new PostinaPropertyNotFoundException("property localBindPort missing or undefined value");
        }
        int bindport = Integer.parseInt(port);
        String bootAddresses = PropertyManager.getProperty("bootAddresses");

        if (bootAddresses == null || bootAddresses.compareTo("") == 0) {
            throw new PostinaPropertyNotFoundException("property bootAddresses missing or undefined value");
        }
        // Each comma-separated entry must have the form host:port with a numeric port; otherwise
        // the indexing or parseInt below throws before any node is created.
        String[] bootAddrs = bootAddresses.split(",");
        ArrayList<InetSocketAddress> bootInetSocketAddresses = new ArrayList<InetSocketAddress>();
        for (String addr : bootAddrs) {
            String[] address = addr.split(":");
            // A port outside 0 to 65535 makes the InetSocketAddress constructor throw
            // IllegalArgumentException.
            InetSocketAddress bootAddress = new InetSocketAddress(address[0], Integer.parseInt(address[1]));
            bootInetSocketAddresses.add(bootAddress);
        }
        id = connect(bindport, bootInetSocketAddresses);

        return id;
    }


    /**
     * Builds and boots a node, blocks until it has joined, then wires up the Scribe application
     * and joins the broadcast topic.
     */
    public PostinaID connect(InetAddress bindAddress, int bindport, Collection<InetSocketAddress> bootAddresses) throws PostinaJoinFailedException, PostinaAlreadyConnectedException {
        if (isConnected())
            throw new PostinaAlreadyConnectedException();
        try {
            this.env = new Environment();

            this.pastryIdFactory = new PastryIdFactory(this.env);

            // Set on the environment before the node factory below is created, so the new node is
            // built with it.
            this.env.getParameters().setBoolean("pastry_messageDispatch_bufferIfNotReady", true);

            NodeIdFactory nidFactory = new RandomNodeIdFactory(env);


            // The node gets a random ID from RandomNodeIdFactory, so every connect joins under a
            // new node ID.
            this.node = (TLPastryNode) new SocketPastryNodeFactory(nidFactory, bindAddress, bindport, env, null).newNode();
            this.node.getBootstrapper().boot(bootAddresses);

            // the node may require sending several messages to fully boot into the ring
            synchronized (this.node) {
                // wait(500) releases the node's monitor, so a notify on the node wakes the loop
                // early; otherwise it checks readiness again after half a second. The loop ends
                // only when the node is ready or reports a failed join.
                while (!this.node.isReady()) {
                    node.wait(500);

                    // abort if can't join
                    if (this.node.joinFailed()) {
                        // Caught by the IOException handler below, which destroys the node and
                        // rethrows this as a PostinaJoinFailedException.
                        throw new IOException("Could not join the network. Reason: " + this.node.joinFailedReason());
                    }
                }
            }
            if (logger.isInfoEnabled())
                logger.info("Finished creating new node: " + node);

            // The application is created only once the node is ready, and both listener
            // registrations come before isConnected is set.
            this.scribeApp = new ScribeApplication(node);
            this.scribeApp.addListener(this);
            this.scribeApp.addClientListener(this);

            this.nodeID = new ScribeID(this.node.getLocalNodeHandle());
            // Must be set before getTopic and subscribe below, since both throw
            // PostinaNotConnectedException while the flag is false.
            this.isConnected = true;
            try {
                // getTopic needs pastryIdFactory, which was created earlier in this try block.
                BROADCAST_TOPIC = getTopic("broadcast_topic");
                subscribe(BROADCAST_TOPIC);
            } catch (PostinaNotConnectedException e) {
                e.printStackTrace();
            }
            if (logger.isInfoEnabled())
                logger.info("Subscribed to broadcast topic.");
        } catch (IOException e) {
            // The node may still be null if the IOException came before it was created; the
            // failure reason then falls back to the exception's message.
            e.printStackTrace();
            if (this.node != null)
                this.node.destroy();
            throw new PostinaJoinFailedException("could not join the network. Reason: " + (this.node != null ? this.node.joinFailedReason() : e.getMessage()));
        } catch (InterruptedException e) {
            // Only wait can throw this, and that happens after the node exists, so node is
            // non-null here.
            this.node.destroy();
            throw new PostinaJoinFailedException("could not join the network. Reason: thread interrupted");
        }
        return this.nodeID;
    }


    /**
     * Resolves the optional localBindAddress property before joining. An unknown host fails the
     * join; an unreadable property file leaves the bind address to the OS.
     */
    public PostinaID connect(int bindport, Collection<InetSocketAddress> bootAddresses) throws PostinaJoinFailedException, PostinaAlreadyConnectedException {
        if (isConnected())
            throw new PostinaAlreadyConnectedException();
        PostinaID id = null;
        try {

            // A missing property leaves bindAddress null, which is passed through to the join.
            String localIp = PropertyManager.getProperty("localBindAddress");
            InetAddress bindAddress = null;
            if (localIp != null) {
                bindAddress = InetAddress.getByName(localIp);
            }
            id = connect(bindAddress, bindport, bootAddresses);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            throw new PostinaJoinFailedException("could not join the network. Reason: unknown host " + e.getMessage());
        } catch (PostinaPropertyFileException e) {
            logger.warn("Property file does not work, falling back to default detection by os");
            id = connect(null, bindport, bootAddresses);
        }
        return id;
    }


    /**
     * Clears the ID and the flag, so later calls are rejected, then destroys the Scribe
     * application; a later connect builds a new environment and node.
     */
    public void disconnect() throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException("disconnect()." + this.nodeID);
        if (logger.isInfoEnabled())
            logger.info("disconnecting");
        this.nodeID = null;
        this.isConnected = false;
        this.scribeApp.destroy();
    }

    public PostinaID getID() throws PostinaNotConnectedException {
        if (!isConnected())
            throw new PostinaNotConnectedException();
        return this.nodeID;
    }

    /**
     * poll returns null when the queue is empty, so callers must handle null when no message has
     * arrived.
     */
    public PostinaMessage getNextMessage() throws PostinaNoQueueException, PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();

        // messages are only queued while no listener is registered
        if (this.msgListenersToNetworkLayer.size() > 0) throw new PostinaNoQueueException();
        synchronized (this.messageQueue) {
            return ((LinkedList<PostinaMessage>) this.messageQueue).poll();
        }
    }

    /**
     * Works only while connected because new topics are built with pastryIdFactory; a name seen
     * before returns the cached instance.
     */
    public PostinaTopic getTopic(String topicName) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        if (this.topics.containsKey(topicName))
            return this.topics.get(topicName);
        else {
            ScribeTopic topic = new ScribeTopic(topicName, this.pastryIdFactory);
            this.topics.put(topicName, topic);
            return topic;
        }
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public void publish(PostinaTopic topic, Serializable content) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        // The message carries the sender's ID and the topic; the cast below requires a
        // ScribeTopic, which getTopic always returns.
        PostinaScribeTransportMessage message = new PostinaScribeTransportMessage(nodeID, topic, content);
        this.scribeApp.publish((ScribeTopic) topic, message);
    }

    public void publish(String topicName, Serializable content) throws PostinaNotConnectedException {
        PostinaTopic topic = getTopic(topicName);
        publish(topic, content);
    }

    /**
     * With listeners present, each listener is called on the caller's thread in registration
     * order. With none, the message is queued. For example, two messages arriving with no
     * listeners are returned by getNextMessage in arrival order.
     */
    public void receiveMessage(PostinaMessage msg) {
        if (this.msgListenersToNetworkLayer.size() > 0) {
            for (PostinaMsgListener mylistener : this.msgListenersToNetworkLayer) {
                mylistener.receiveMessage(msg);
            }
        } else {
            synchronized (this.messageQueue) {
                ((LinkedList<PostinaMessage>) this.messageQueue).offer(msg);
            }
        }
    }

    public void removeClientListener(PostinaClientListener listener) {
        if (logger.isDebugEnabled())
            logger.debug("Removed clientlistener" + listener);
        this.clientListenersToNetworkLayer.remove(listener);
    }

    public void removeMsgListener(PostinaMsgListener listener) {
        if (logger.isDebugEnabled())
            logger.debug("Removed msglistener" + listener);
        this.msgListenersToNetworkLayer.remove(listener);
    }

    public void send(PostinaID destination, Serializable content) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        // A null topic marks the message as a direct send rather than a publication.
        PostinaScribeTransportMessage message = new PostinaScribeTransportMessage(this.nodeID, null, content);
        // The destination must be a ScribeID, since its Pastry node handle is the address used for
        // the send.
        NodeHandle handle = ((ScribeID) destination).getPastryNodeHandle();
        this.scribeApp.directSend(handle, message);
    }

    public void sendReliable(PostinaID destination, Serializable content) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        NodeHandle handle = ((ScribeID) destination).getPastryNodeHandle();
        // Same as send, but uses the reliable message type and the application's reliable send
        // path.
        PostinaReliableScribeTransportMessage message = new PostinaReliableScribeTransportMessage(this.nodeID, null, content);
        this.scribeApp.directReliableSend(handle, message);

    }

    public void subscribe(Collection<PostinaTopic> topics) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        // Converts the Postina topics to ScribeTopics and then to Scribe Topic objects, so the
        // whole collection is subscribed in one call.
        Collection<ScribeTopic> scribeTopics = ListTransformation.getScribeTopicArrayList(topics);
        Collection<Topic> topicTopics = ListTransformation.getTopicArrayList(scribeTopics);
        this.scribeApp.subscribe(topicTopics, null);
    }

    public void subscribe(PostinaTopic topic) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        this.scribeApp.subscribe((ScribeTopic) topic, null);
    }

    public void subscribe(String topicName) throws PostinaNotConnectedException {
        PostinaTopic topic = getTopic(topicName);
        subscribe(topic);
    }


    /**
     * When the client is this node, subscribes locally. Otherwise it splits the topics into
     * length-limited batches and sends one SubscribeRequest per batch to the client's node handle,
     * so a large topic set needs several messages.
     */
    public void subscribeOther(Collection<PostinaTopic> topics, PostinaID client) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();

        if (this.nodeID.equals(client)) {
            subscribe(topics);
        } else {
            Collection<ScribeTopic> scribeTopics = ListTransformation.getScribeTopicArrayList(topics);
            Collection<Collection<Topic>> topicTopics = ListTransformation.getLimitedLengthTopicArrayList(scribeTopics);
            for (Collection<Topic> myTopics : topicTopics) {
                SubscribeRequest request = new SubscribeRequest(myTopics, null);
                NodeHandle nodeHandle = ((ScribeID) client).getPastryNodeHandle();
                this.scribeApp.sendRequest(nodeHandle, request);
            }
        }
    }

    public void subscribeOther(PostinaTopic topic, PostinaID client) throws PostinaNotConnectedException {

        // Wraps the single topic so it follows the same batching path; the connection check
        // happens in the collection overload.
        subscribeOther(Collections.singleton(topic), client);
    }

    public void subscribeOther(String topicName, PostinaID client) throws PostinaNotConnectedException {
        PostinaTopic topic = getTopic(topicName);
        subscribeOther(topic, client);
    }

    /**
     * Mirrors subscribe for a collection: the same two-step conversion, then one unsubscribe call.
     */
    public void unsubscribe(Collection<PostinaTopic> topics) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        Collection<ScribeTopic> scribeTopics = ListTransformation.getScribeTopicArrayList(topics);
        Collection<Topic> topicTopics = ListTransformation.getTopicArrayList(scribeTopics);
        this.scribeApp.unsubscribe(topicTopics);
    }

    public void unsubscribe(PostinaTopic topic) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();
        this.scribeApp.unsubscribe((ScribeTopic) topic);


    }

    public void unsubscribe(String topicName) throws PostinaNotConnectedException {
        PostinaTopic topic = getTopic(topicName);
        unsubscribe(topic);
    }

    /**
     * Mirrors subscribeOther: handles its own node locally, or sends the client one
     * UnsubscribeRequest per length-limited batch.
     */
    public void unsubscribeOther(Collection<PostinaTopic> topics, PostinaID client) throws PostinaNotConnectedException {
        if (!isConnected()) throw new PostinaNotConnectedException();

        if (this.nodeID.equals(client)) {
            unsubscribe(topics);
        } else {
            Collection<ScribeTopic> scribeTopics = ListTransformation.getScribeTopicArrayList(topics);
            Collection<Collection<Topic>> topicTopics = ListTransformation.getLimitedLengthTopicArrayList(scribeTopics);
            for (Collection<Topic> myTopics : topicTopics) {
                UnsubscribeRequest request = new UnsubscribeRequest(myTopics);
                NodeHandle nodeHandle = ((ScribeID) client).getPastryNodeHandle();
                this.scribeApp.sendRequest(nodeHandle, request);
            }
        }
    }

    public void unsubscribeOther(PostinaTopic topic, PostinaID client) throws PostinaNotConnectedException {
        unsubscribeOther(Collections.singleton(topic), client);
    }

    public void unsubscribeOther(String topicName, PostinaID client) throws PostinaNotConnectedException {
        // getTopic checks the connection first, so a disconnected layer throws before any request
        // is built.
        PostinaTopic topic = getTopic(topicName);
        unsubscribeOther(topic, client);
    }
}
