package ca.mcgill.cs.postina;

import java.io.Serializable;

/**
 * Delivered to listeners or returned by getNextMessage. It is Serializable so it can travel
 * between peers, content included.
 */
public interface PostinaMessage extends Serializable {

    /**
     * @return The content of the message
     */
    public Serializable getContent();

    /**
     * @return The ID of the peer from which the message originates
     */
    public PostinaID getFrom();

    /**
     * @return The priority of the message.
     */
    public int getPriority();

    /**
     * @return The topic of the message.
     */
    public PostinaTopic getTopic();

}
