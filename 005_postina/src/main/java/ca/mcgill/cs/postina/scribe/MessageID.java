/*
 * Identifies one reliably sent message by sender Id and message number, and tracks its send time
 * and a counter for timeout checks. Equality and hashing use only the number and the sender, so
 * the same entry in a hash-based collection still matches after its timestamp is reset or its
 * counter is raised.
 */
package ca.mcgill.cs.postina.scribe;

import java.io.Serializable;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.NodeHandle;

public class MessageID implements Serializable{

    private static final long serialVersionUID = 4377055914959490117L;
    private int counter = 0;
    private final int messageNumber;
    private final Id senderId;
    private final Id destinationId;
    private final NodeHandle destinationHandle;
    private long sendTimeStamp;

    public MessageID(Id senderId, Id destinationId, NodeHandle destinationHandle, int messageNumber) {
        this.senderId = senderId;
        this.destinationId = destinationId;
        this.destinationHandle = destinationHandle;
        this.messageNumber = messageNumber;
        // The timeout window starts at construction.
        this.sendTimeStamp = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        MessageID other = (MessageID)o;

        return ((other.messageNumber == this.messageNumber) && other.getSenderId().equals(this.senderId));
    }

    public int getCounter() {
        return counter;
    }
    public int getMessageNumber() {
        return this.messageNumber;
    }

    /**
     * Gives the milliseconds left of timeOut since the last send time, floored at zero. For
     * example, with timeOut 1000, a send 300 ms ago gives 700, and a send 1200 ms ago gives 0.
     */
    public long getRemainingTimeOut(long timeOut) {
        return Math.max(0L,timeOut-(System.currentTimeMillis()-getSendTimeStamp()));
    }

    public Id getSenderId() {
        return senderId;
    }

    public long getSendTimeStamp() {
        return sendTimeStamp;
    }

    @Override
    public int hashCode() {    
        // Combines the same two fields that equals compares, which keeps hashing consistent with
        // equality.
        return messageNumber + senderId.hashCode();
    }

    public boolean hasTimedOut(long timeOut) {
        return (getRemainingTimeOut(timeOut) <= 0L);
    }

    public void incCounter() {
        counter++;
    }

    /**
     * Restarts the window that getRemainingTimeOut and hasTimedOut measure.
     */
    public void resetSendTimeStamp() {
        sendTimeStamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "MessageID:sender="+this.senderId+",number="+messageNumber+", destination="+destinationId+", counter = "+counter;
    }

    public Id getDestinationId() {
        return this.destinationId;
    }

    public NodeHandle getDestinationHandle() {
        return destinationHandle;
    }
}
