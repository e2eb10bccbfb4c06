/*
 * Serializable rice.p2p commonapi message carrying only a MessageID, acknowledging the message
 * that ID names; its priority is always 5.
 */
package ca.mcgill.cs.postina.scribe;

import java.io.Serializable;

import rice.p2p.commonapi.Message;

public class AckMessage implements Serializable, Message{
    private static final long serialVersionUID = -8729175375166695966L;

    private final MessageID messageID;

    public AckMessage(final MessageID messageID) { 
        this.messageID = messageID;
    }

    public MessageID getMessageID() {
        return this.messageID;
    }

    public int getPriority() {
        return 5;
    }
}
