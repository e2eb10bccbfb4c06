/*
 * Transport message that also carries a MessageID, which stays null until setMessageID is called
 * after construction. Otherwise both constructors delegate to the base class, and the
 * three-argument one takes the default priority.
 */
package ca.mcgill.cs.postina.scribe;

import ca.mcgill.cs.postina.PostinaID;
import ca.mcgill.cs.postina.PostinaTopic;

import java.io.Serializable;

public class PostinaReliableScribeTransportMessage extends PostinaScribeTransportMessage {

    private static final long serialVersionUID = -8234511949196825301L;

    private MessageID messageID;

    public PostinaReliableScribeTransportMessage(final PostinaID from, final PostinaTopic topic, final Serializable content) {
        super(from,topic,content);
    }

    public PostinaReliableScribeTransportMessage(final PostinaID from, final PostinaTopic topic, final Serializable content, final int priority) {
        super(from,topic,content,priority);
    }


    public MessageID getMessageID() {
        return messageID;
    }

    /**
     * A later call replaces the earlier ID.
     */
    public void setMessageID(MessageID messageID) {
        this.messageID = messageID;
    }
}
