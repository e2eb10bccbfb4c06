package ca.mcgill.cs.postina;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collection;

/**
 * Peer-to-peer messaging layer. Join with a connect method, then exchange Serializable objects by
 * direct send, broadcast, or topic publish and subscribe. send makes no reliability check, and
 * sendReliable is its reliable counterpart. The subscribeOther and unsubscribeOther variants act
 * on behalf of another peer rather than the local one. Incoming messages reach the application in
 * one of two ways: through registered message listeners, or by polling getNextMessage. These two
 * are exclusive, because registering a message listener removes the queue that getNextMessage
 * reads.
 */
public interface PostinaNetworkLayer {

    /**
     * Listeners get clientLeft for every departing peer, whether it failed or left normally.
     */
    public void addClientListener(PostinaClientListener theListener);

    /**
     * After this, getNextMessage throws PostinaNoQueueException instead of waiting.
     */
    public void addMsgListener( PostinaMsgListener theListener);

    /* Broadcast a message to all peers.
     * 
     * @param obj Object to be broadcasted.
     */
    public void broadcast( Serializable obj);

    /**
     * Join the network, using a locally generated ID.
     * @return The ID of the local peer
     * @throws PostinaJoinFailedException 
     */
    public PostinaID connect() throws PostinaJoinFailedException;

    /**
     * @param port Port for the local peer
     * @param bootPeers A collection of boot peers to join the network
     * @return The ID of the local peer
     * @throws PostinaJoinFailedException 
     */
    public PostinaID connect( int port, Collection<InetSocketAddress> bootPeers) throws PostinaJoinFailedException;

    /**
     * @param address Address to use
     * @param port Port to use
     * @param bootPeers A collection of boot peers to join the network
     * @return The ID of the local peer
     * @throws PostinaJoinFailedException 
     */
    public PostinaID connect( InetAddress address, int port, Collection<InetSocketAddress> bootPeers) throws PostinaJoinFailedException;

    /**
     * Counterpart of connect. It leaves the network the local peer joined.
     */
    public void disconnect();

    /**
     * @return The ID of the local peer
     */
    public PostinaID getID();

    /** Receive the next message in the queue. If there are no messages available, this command will WAIT
     * until another message arrives.
     * 
     * @return The next message to arrive.
     */
    public PostinaMessage getNextMessage() throws PostinaNoQueueException;

    /**
     * @param topic Topic name
     * @return Topic to use with subscribe and other related methods.
     */
    public PostinaTopic getTopic(String topic);

    /**
     * @param theTopic Topic to publish to
     * @param theObject Object to be published
     */
    public void publish( PostinaTopic theTopic, Serializable theObject);

    /**
     * @param theTopic Topic to publish to
     * @param theObject Object to be published
     */
    public void publish( String theTopic, Serializable theObject);

    /**
     * Stops clientLeft notifications to a listener added with addClientListener.
     */
    public void removeClientListener(PostinaClientListener theListener);

    /**
     * Removes a listener added with addMsgListener.
     */
    public void removeMsgListener( PostinaMsgListener theListener);

    /** Sends a message to another peer The message will not be checked for
     * reliability.
     * 
     * @param destination Destination peer
     * @param obj Object to be sent
     */
    public void send( PostinaID destination, Serializable obj);

    /**
     * @param destination Destination peer
     * @param obj Object to be sent
     */
    public void sendReliable( PostinaID destination, Serializable obj);

    /**
     * @param theTopics Topics to receive messages from
     */
    public void subscribe(Collection<PostinaTopic> theTopics);

    /**
     * @param theTopic Topic to receive messages from
     */
    public void subscribe( PostinaTopic theTopic);
    
    /**
     * @param theTopic Topic to receive messages from
     */
    public void subscribe( String theTopic);

    /**
     * @param theTopics Topics to receive messages from
     * @param thePeer Peer to subscribe
     */
    public void subscribeOther(Collection<PostinaTopic> theTopics, PostinaID thePeer);

    /**
     * @param theTopic Topic to receive messages from
     * @param thePeer Peer to subscribe
     */
    public void subscribeOther( PostinaTopic theTopic, PostinaID thePeer);

    /**
     * @param theTopic Topic to receive messages from
     * @param thePeer Peer to subscribe
     */
    public void subscribeOther( String theTopic, PostinaID thePeer);

    /**
     * @param theTopics Topics to stop receiving messages from
     */
    public void unsubscribe(Collection<PostinaTopic> theTopics);

    /**
     * @param theTopic Topic to stop receiving messages from
     */
    public void unsubscribe( PostinaTopic theTopic);
    
    /**
     * @param theTopic Topic to stop receiving messages from
     */
    public void unsubscribe( String theTopic);

    /**
     * @param theTopics Topics to stop receiving messages from
     * @param thePeer Peer to unsubscribe
     */
    public void unsubscribeOther(Collection<PostinaTopic> theTopics, PostinaID thePeer);

    /**
     * @param theTopic Topic to stop receiving messages from
     * @param thePeer Peer to unsubscribe
     */
    public void unsubscribeOther( PostinaTopic theTopic, PostinaID thePeer);

    /**
     * @param theTopic Topic to stop receiving messages from
     * @param thePeer Peer to unsubscribe
     */
    public void unsubscribeOther( String theTopic, PostinaID thePeer);

}
