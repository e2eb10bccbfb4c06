package ca.mcgill.cs.postina.scribe;

import java.util.Collection;

import rice.p2p.scribe.Topic;

/**
 * Asks the receiving node to unsubscribe from the carried topics. Content is always null.
 */
public class UnsubscribeRequest extends ScribeRequestMessage{

  private static final long serialVersionUID = -4421221776284807633L;


  /**
   * Constructor.
   * There is no PostinaMessage to send
   * @param topics a collection of scribe topics
   */
  protected UnsubscribeRequest(Collection<Topic> topics){
    super(topics, null);
  }
}
