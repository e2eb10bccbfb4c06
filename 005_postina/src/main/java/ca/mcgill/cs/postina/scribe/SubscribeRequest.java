package ca.mcgill.cs.postina.scribe;

import java.util.Collection;

import rice.p2p.scribe.Topic;

/**
 * Asks the receiving node to subscribe to the carried topics. Content may be null.
 */
public class SubscribeRequest extends ScribeRequestMessage{

  private static final long serialVersionUID = -4552509679628000691L;

  /**
   * Constructor
   * @param topics a collection of scribe topics
   * @param content the message content
   */
  protected SubscribeRequest(Collection<Topic> topics, PostinaScribeTransportMessage content){
    super(topics, content);
  }

}
