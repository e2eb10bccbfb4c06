package ca.mcgill.cs.postina.scribe;

import java.io.Serializable;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.NodeHandle;

/**
 * A MessageID consists of the sender {@link Id}, a number incremented for each
 * message and the destination {@link Id}. Those together yield a globally 
 * unique number in the system, allowing to uniquely identify any {@link scribe.Message}.
 */
public class MessageID implements Serializable {

    // serializable
    private static final long serialVersionUID = 4377055914959490117L;
    // counter used for reliable sending, starts at zero
    private int counter = 0;
    // destination node handle
    private final NodeHandle destinationHandle;
    // destination id
    private final Id destinationId;
    // message number
    private final int messageNumber;
    // sender's id
    private final Id senderId;
    // stores the current time when the sending time of a sent message is updated
    private long sendTimeStamp;
    
    /**
     * Constructor for a MessageID.
     * @param senderId the sender's ID
     * @param destinationId the destionation's ID
     * @param destinationHandle the destinations handle
     * @param messageNumber the number that defines the message
     */
    public MessageID(final Id senderId, final Id destinationId, final NodeHandle destinationHandle, final int messageNumber) {
        this.senderId = senderId;
        this.destinationId = destinationId;
        this.destinationHandle = destinationHandle;
        this.messageNumber = messageNumber;
        // The timeout window starts at construction; resetSendTimeStamp() restarts it.
        this.sendTimeStamp = System.currentTimeMillis();
    }

    @Override
    public boolean equals(final Object o) {
        // Identity is sender plus message number only. Destination, counter and timestamp are
        // ignored, so they can change without affecting equality.
        if (!(o instanceof MessageID))
            return false;
        final MessageID other = (MessageID) o;
        if ((other.messageNumber == this.messageNumber)
                && (other.getSenderId().equals(this.senderId))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the counter.
     * @return counter
     */
    public int getCounter() {
        return this.counter;
    }
    
    /**
     * Returns the handle to the destination node.
     * 
     * @return the node handle
     */
    public NodeHandle getDestinationHandle() {
        return this.destinationHandle;
    }
    
    /**
     * Returns object's destination id.
     * 
     * @return object's destination id
     */
    public Id getDestinationId() {
        return this.destinationId;
    }
    
    /**
     * Returns object's message number.
     * 
     * @return object's message number
     */
    public int getMessageNumber() {
        return this.messageNumber;
    }
    
    /**
     * Returns the remaining time to wait for an ack or response.
     * @param timeout the total time for a message to wait for a response
     * @return the remaining time to wait
     */
    public long getRemainingTimeOut(final long timeout) {
        // Clamped at zero. With timeout 5000 and a send 2000 ms ago, this is 3000; sent 7000 ms
        // ago, it is 0, not -2000.
        return Math.max(0, timeout - (System.currentTimeMillis() - this.getSendTimeStamp()));
    }
    
    /**
     * Returns the sender ID.
     * 
     * @return the sender ID
     */
    public Id getSenderId() {
        return this.senderId;
    }
    
    /**
     * Returns the timestamp at which the message was sent.
     * @return the timestamp at which a message has been sent.
     */
    public long getSendTimeStamp() {
        return this.sendTimeStamp;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; an int overflow in the sum just wraps, which still
        // hashes consistently.
        return this.messageNumber + this.senderId.hashCode();
    }
    
    /**
     * Checks if a message has timed out
     * @param timeout the timeout for a message
     * @return true if hits timed out
     */
    public boolean hasTimedOut(final long timeout) {
        // True once elapsed time reaches the timeout; a timeout of zero or less always counts as
        // timed out.
        return this.getRemainingTimeOut(timeout) <= 0;
    }
    
    /**
     * Increases the counter by one.
     */
    public void incCounter() {
        // The counter is not part of equals or hashCode, so incrementing it leaves the ID's
        // position in a hash-based collection unchanged.
        this.counter += 1;
    }
    
    /**
     * Resets the sendTimeStamp to System.currentTimeMillis().
     */
    public void resetSendTimeStamp() {
        // Restarts the window used by getRemainingTimeOut and hasTimedOut.
        this.sendTimeStamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "MessageID:sender=" + this.senderId + ",number=" + this.messageNumber
                + ", destination=" + this.destinationId + ", counter = " + this.counter;
    }
    
    
}
