/*
 * Envelope pairing a Serializable payload with sender ID, topic and priority, held in final
 * fields. It serves both as a PostinaMessage for clients and as a rice.p2p message and Scribe
 * content on the wire. Its constructors are protected, so only this package or subclasses can
 * create instances.
 */
package ca.mcgill.cs.postina.scribe;

import ca.mcgill.cs.postina.PostinaID;
import ca.mcgill.cs.postina.PostinaMessage;
import ca.mcgill.cs.postina.PostinaTopic;

import java.io.Serializable;

import rice.p2p.commonapi.Message;
import rice.p2p.scribe.ScribeContent;

public class PostinaScribeTransportMessage implements PostinaMessage, Message, ScribeContent{

    private static final long serialVersionUID = 4130548914208345781L;
    private final Serializable content;
    private final PostinaID from;
    private final int priority;
    private final PostinaTopic topic;

    /**
     * Without an explicit priority the message defaults to 5, the same value AckMessage reports.
     */
    protected PostinaScribeTransportMessage(final PostinaID from, final PostinaTopic topic, final Serializable content) {
        this.from = from;
        this.priority = 5;
        this.topic = topic;
        this.content = content;
    }

    protected PostinaScribeTransportMessage(final PostinaID from, final PostinaTopic topic, final Serializable content, final int priority) {
        this.from = from;
        this.priority = priority;
        this.topic = topic;
        this.content = content;
    }

    public Serializable getContent() {
        return this.content;
    }

    public PostinaID getFrom() {
        return this.from;
    }

    public int getPriority() {
        return this.priority;
    }

    public PostinaTopic getTopic() {
        return this.topic;
    }
}
