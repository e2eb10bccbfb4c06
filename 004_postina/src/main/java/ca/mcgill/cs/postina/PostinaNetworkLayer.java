package ca.mcgill.cs.postina;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collection;

/**
 * 
 * The network layer is an interface towards the network of the client.
 * It is available after the client is connected to the network.
 * 
 * The {@code connect()} methods of an {@code AbstractPostinaClient} object initializes and returns a {@link PostinaNetworkLayer}.
 * This object provides an interface to communicate to other {@link PostinaID}s, specify {@link PostinaTopic}s and handle {@link PostinaMsgListener}s and {@link PostinaMessage}s.
 * 
 * Consider using a {@link PostinaMsgListener} for conveniently processing incoming {@link PostinaMessage}s instead of using the {@code getNextMessage()} method.
 * {@link PostinaMsgListener}s allow the user to only process incoming {@link PostinaMessage}s that match to certain criteria or that fulfill a certain rule.
 * 
 * {@link PostinaTopic}s are a publish/subscribe system to broadcast messages to several {@link PostinaID}s at the same time.
 * A routing of packets is generated according to a notification system where {@link PostinaID}s get notified when somebody subscribes to topics they publish on.
 * 
 * If there are lost {@link PostinaMessage}s, the state of this object becomes ill.
 */
public interface PostinaNetworkLayer {
    
    /**
     * To be called in order to register a listener on the client.
     * Several listeners may be defined. They will be notified in an undefined order.
     * On the first call of this method, the message queue ({@link PostinaMsgConsumer}) of the client is deactivated and will raise an {@link PostinaNoQueueException}
     * on calls of {@code getNextMessage()} on the {@link PostinaNetworkLayer} object.
     * Registered listeners will process the incoming {@link PostinaMessage}s one after another.
     * 
     * @param listener the listener that should be notified on incoming messages
     */
    public void addMsgListener(PostinaMsgListener listener);
    
    /**
     * To be called in order to register a client listener on the client.
     * Several client listeners may be defined. Those will be notified for new {@link PostinaID}'s arriving or leaving the client's {@link PostinaTopic}, if given an overlapping one.
     * The client will be notified whenever another client on this {@link PostinaTopic} changes. However, the listener will not be notified of client's that are not
     * on the client's {@link PostinaTopic}s.
     * 
     * @param listener the client listener to register
     */
    public void addClientListener(PostinaClientListener listener);
    
    /**
     * Sends a message to all clients that are publishing on topics that are subscribed to by this client.
     * @param msg the message to be sent to all clients.
     * @throws PostinaNotConnectedException
     */
    public void broadcast(final Serializable msg) throws PostinaNotConnectedException;

    /**
     * This will connect this client with the Rice network. It is non-blocking.
     * Following {@code connect()} calls raise an {@link PostinaAlreadyConnectedException}.
     * Uses default settings.
     * @return the {@link PostinaID} of the node.
     * @throws PostinaJoinFailedException gets thrown when the client could not join the network.
     * @throws PostinaAlreadyConnectedException is thrown when {@code connect()} is called twice or more
     */
    public PostinaID connect() throws PostinaJoinFailedException, PostinaAlreadyConnectedException;
    
    /**
     * This will connect this client with the Rice network. It is non-blocking.
     * Following {@code connect()} calls raise an {@link PostinaAlreadyConnectedException}.
     * 
     * If the program successfully connects to the network, a network layer gets responsible for routing and is retrieved as well.
     * Failed connection attempts raise a {@link PostinaJoinFailedException} and throw it to the front-end.
     * If this function throws an {@link PostinaAlreadyConnectedException} there has already been a valid session established, which was not terminated by {@code disconnect()}.
     * @param port  the port from where this node should connect.
     * @param bootstrapNodes the nodes the client will bootstrap to be integrated into the network, must no be {@code null}.
     * @return the {@link PostinaID} of the node
     * @throws PostinaJoinFailedException gets thrown when the client could not join the network.
     * @throws PostinaAlreadyConnectedException is thrown when {@code connect()} is called twice or more.
     */
    public PostinaID connect(final int port, final Collection<InetSocketAddress> bootstrapNodes) throws PostinaJoinFailedException, PostinaAlreadyConnectedException;
    
    /**
     * This will connect this client with the Rice network. It is non-blocking.
     * Following {@code connect()} calls raise an {@link PostinaAlreadyConnectedException}.
     * 
     * If the program successfully connects to the network, a network layer gets responsible for routing and is retrieved as well.
     * Failed connection attempts raise a {@link PostinaJoinFailedException} and throw it to the front-end.
     * If this function throws an {@link PostinaAlreadyConnectedException} there has already been a valid session established, which was not terminated by {@code disconnect()}.
     * In case the bootstrap procedure fails for the first given bootstrap-node, the second bootstrap-node is tried and so on until all possible bootstrap-nodes have been
     * used and failed.
     * @param localAddress  the address from where the node should connect, must not be {@code null}.
     * @param port the port from where this node should connect.
     * @param bootstrapNodes the nodes the client will bootstrap to be integrated into the network, must no be {@code null}.
     * @return the {@link PostinaID} of the node
     * @throws PostinaJoinFailedException gets thrown when the client could not join the network.
     * @throws PostinaAlreadyConnectedException is thrown when {@code connect()} is called twice or more.
     */
    public PostinaID connect(final InetAddress localAddress, final int port, final Collection<InetSocketAddress> bootstrapNodes) throws PostinaJoinFailedException, PostinaAlreadyConnectedException;
    
    /**
     * Disconnects the client from the Rice network. The client needs to reconnect to perform further network communication.
     * This method should still be called before the program terminates. It might be possible that nodes in the vicinity of this node
     * will have to detect that something went wrong after a node terminates without disconnecting.
     * You shall not call any methods after disconnecting this client!
     * Re-connect only when you have been disconnected!
     * Should be called to free potentially blocking resources.
     * 
     * @throws PostinaNotConnectedException
     */
    public void disconnect() throws PostinaNotConnectedException;
   
    /**
     * Returns the {@link PostinaID} of this node.
     * 
     * @return the {@link PostinaID} of this node
     */
    public PostinaID getID() throws PostinaNotConnectedException;
    
    /**
     * Returns the next message from the message queue.
     * Can only be called if no listeners have been added
     * @return the first element in the local message queue
     * @throws PostinaNoQueueException if this method is called while there are some listeners registered
     * @throws PostinaNotConnectedException the client is not connected to the network
     */
    public PostinaMessage getNextMessage() throws PostinaNoQueueException, PostinaNotConnectedException;
    
    /**
     * Returns a {@link PostinaTopic} with the given name.
     * If there is no such {@link PostinaTopic} in the system, it will be created.
     * Will create a new {@link PostinaTopic} with the given {@code topicName} if the {@code topicName} does not exist in the system, will return an already existing {@link PostinaTopic} otherwise.
     * 
     * @param topicName the name of the {@link PostinaTopic} that you want to retrieve
     * @return the {@link PostinaTopic} with the {@code topicName}
     * @throws PostinaNotConnectedException
     */
    public PostinaTopic getTopic(final String topicName) throws PostinaNotConnectedException;
    
    /**
     * Returns whether or not this client is currently connected or not
     * @return true if this client is connected and false otherwise
     */
    public boolean isConnected();
    
    /**
     * Sends msg to all {@link PostinaID}s that subscribe to the {@link PostinaTopic} of the specified {@link PostinaID} or to 
     * one of its child topics.
     * This publishes a message to a topic with unknown name through the front-end.
     * @param topic The topic on which to publish. 
     * @param msg obj to be published
     * @throws PostinaNotConnectedException 
     */
    public void publish(final PostinaTopic topic, final Serializable msg) throws PostinaNotConnectedException;
    
    /**
     * Sends msg to all {@link PostinaID}s that subscribe to the {@link PostinaTopic} of the specified {@link PostinaID}s or to 
     * one of is child topics.
     * This publishes a message to a topic with a known name through the front-end.
     * @param topicName name of the {@link PostinaTopic} where to publish msg. If the {@link PostinaTopic} is not in the system, it will be created
     * @param msg obj to be published
     * @throws PostinaNotConnectedException 
     */
    public void publish(final String topicName, final Serializable msg) throws PostinaNotConnectedException;
    
    /**
     * To be called in order to remove a client listener on the client.
     * Several client listeners may be defined. Those will be notified for new {@link PostinaID}'s arriving or leaving the client's {@link PostinaTopic}, if given an overlapping one.
     * The client will be notified whenever another client on this {@link PostinaTopic} changes. However, the listener will not be notified of client's that are not
     * on the client's {@link PostinaTopic}s.
     * 
     * @param listener the client listener to remove
     */
    public void removeClientListener(PostinaClientListener listener);
    
    /**
     * To be called in order to remove a listener on the client.
     * Several listeners may be defined. They will be notified in an undefined order.
     * When most listeners are removed, the message queue ({@link PostinaMsgConsumer}) of the client might be activated and support calls of {@code getNextMessage()} on the {@link PostinaNetworkLayer} object.
     * 
     * @param listener the listener to remove
     */
    public void removeMsgListener(PostinaMsgListener listener);

    /**
     * Sends the {@code msg} to the {@link PostinaID} who is a clients 
     * {@code destination} using best-effort semantics. 
     * @param destination ID of the receiving client.
     * @param msg obj to be sent.
     * @throws PostinaNotConnectedException
     */
    public void send(final PostinaID destination, final Serializable msg) throws PostinaNotConnectedException;
    
    /**
     * Sends the {@code msg} to the {@link PostinaID} who is a clients destination using reliable semantics.
     * @param destination ID of the receiving client. 
     * @param msg obj to be sent
     * @throws PostinaNotConnectedException
     */
    public void sendReliable(final PostinaID destination, final Serializable msg) throws PostinaNotConnectedException;
    
    /**
     * Subscribes to the {@link PostinaTopic}s given by topicNames.
     * If the {@link PostinaTopic} given by a topicName is not in the network, it gets created and automatically added to the network.
     * If the topicName is not given in the System.accesspath format, the {@link PostinaTopic} will be generated with no parent {@link PostinaTopic}.
     * @param topics the {@link PostinaTopic}s to subscribe to
     * @throws PostinaNotConnectedException
     */
    public void subscribe(final Collection<PostinaTopic> topics) throws PostinaNotConnectedException;
    
    /**
     * Subscribes to the given {@link PostinaTopic}. If a parent-{@link PostinaTopic} is not yet given in the
     * network, it will be added.
     * Also child-topics of the given {@link PostinaTopic} will be (auto-)subscribed to.
     * @param topic the {@link PostinaTopic} to subscribe to
     * @throws PostinaNotConnectedException
     */
    public void subscribe(final PostinaTopic topic) throws PostinaNotConnectedException;
    
    /**
     * Subscribes to the {@link PostinaTopic}s given by topicNames.
     * If the {@link PostinaTopic} given by a topicName is not in the network, it gets created and automatically added to the network.
     * If the topicName is not given in the System.accesspath format, the {@link PostinaTopic} will be generated with no parent {@link PostinaTopic}.
     * @param topicName the name of the {@link PostinaTopic} to subscribe to
     * @throws PostinaNotConnectedException
     */
    public void subscribe(final String topicName) throws PostinaNotConnectedException;
    
    /**
     * Subscribes to the {@link PostinaTopic}s.
     * If the {@link PostinaTopic} are not in the network, they get created and automatically added to the network.
     * If the {@link PostinaTopic} is not given in a valid format, the {@link PostinaTopic} will be generated with no parent {@link PostinaTopic}.
     * NOTE: This will subscribe the {@link PostinaID} to the given {@link PostinaTopic}, and NOT this client.
     * @param topics the {@link PostinaTopic}s to subscribe to
     * @param id the (other) {@link PostinaID} to subscribe to the given {@link PostinaTopic}
     * @throws PostinaNotConnectedException
     */
    public void subscribeOther(final Collection<PostinaTopic> topics, final PostinaID id) throws PostinaNotConnectedException;
    
    /**
     * Subscribes to the {@link PostinaTopic}s.
     * If the {@link PostinaTopic} is not in the network, it gets created and automatically added to the network.
     * If the {@link PostinaTopic} is not given in a valid format, the {@link PostinaTopic} will be generated with no parent {@link PostinaTopic}.
     * NOTE: This will subscribe the {@link PostinaID} to the given {@link PostinaTopic}, and NOT this client.
     * @param topic the {@link PostinaTopic} to subscribe to
     * @param id the (other) {@link PostinaID} to subscribe to the given {@link PostinaTopic}
     * @throws PostinaNotConnectedException
     */
    public void subscribeOther(final PostinaTopic topic, final PostinaID id) throws PostinaNotConnectedException;
    
    /**
     * Subscribes to the {@link PostinaTopic}s given by topicName.
     * If the {@link PostinaTopic} given by a topicName is not in the network, it gets created and automatically added to the network.
     * If the topicName is not given in the System.accesspath format, the  {@link PostinaTopic} will be generated with no parent {@link PostinaTopic}.
     * NOTE: This will subscribe the {@link PostinaID} to the given {@link PostinaTopic}, and NOT this client.
     * @param topicName the {@link PostinaTopic} name to subscribe to
     * @param id the (other) {@link PostinaID} to subscribe to the given {@link PostinaTopic}
     * @throws PostinaNotConnectedException
     */
    public void subscribeOther(final String topicName, final PostinaID id) throws PostinaNotConnectedException;
    
    /**
     * Unsubscribes a client from the given {@link PostinaTopic }s.
     * @param topics the {@link PostinaTopic}s to unsubscribe from
     * @throws PostinaNotConnectedException
     */
    public void unsubscribe(final Collection<PostinaTopic> topics) throws PostinaNotConnectedException;
    
    /**
     * Unsubscribes a client from the given {@link PostinaTopic}s.
     * @param topic the {@link PostinaTopic} to unsubscribe to
     * @throws PostinaNotConnectedException
     */
    public void unsubscribe(final PostinaTopic topic) throws PostinaNotConnectedException;
    
    /**
     * Unsubscribes a client from the given {@link PostinaTopic}s.
     * @param topicName the {@link PostinaTopic} name to unsubscribe to
     * @throws PostinaNotConnectedException
     */
    public void unsubscribe(final String topicName) throws PostinaNotConnectedException;
    
    /**
     * Unsubscribes the given {@link PostinaID} from the given {@link PostinaTopic}s.
     * NOTE: This will unsubscribe the {@link PostinaID} from the given {@link PostinaTopic}, and NOT this client.
     * @param topics the {@link PostinaTopic} to unsubscribe to
     * @param id the (other) {@link PostinaID} to unsubscribe to the given {@link PostinaTopic}
     * @throws PostinaNotConnectedException
     */
    public void unsubscribeOther(final Collection<PostinaTopic> topics, final PostinaID id) throws PostinaNotConnectedException;
    
    /**
     * Unsubscribes the given {@link PostinaID} from the given {@link PostinaTopic}s.
     * NOTE: This will unsubscribe the {@link PostinaID} from the given {@link PostinaTopic}, and NOT this client.
     * @param topic the {@link PostinaTopic} to unsubscribe to
     * @param id the (other) {@link PostinaID} to unsubscribe to the given {@link PostinaTopic}
     * @throws PostinaNotConnectedException
     */
    public void unsubscribeOther(final PostinaTopic topic, final PostinaID id) throws PostinaNotConnectedException;
    
    /**
     * Unsubscribes the given {@link PostinaID} from the given {@link PostinaTopic}s.
     * NOTE: This will unsubscribe the {@link PostinaID} from the given {@link PostinaTopic}, and NOT this client.
     * @param topicName the {@link PostinaTopic} name to unsubscribe to
     * @param id the (other) {@link PostinaID} to unsubscribe to the given {@link PostinaTopic}
     * @throws PostinaNotConnectedException
     */
    public void unsubscribeOther(final String topicName, final PostinaID id) throws PostinaNotConnectedException;
}
