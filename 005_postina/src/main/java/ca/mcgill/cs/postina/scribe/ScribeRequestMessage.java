package ca.mcgill.cs.postina.scribe;

import java.util.Collection;

import rice.p2p.commonapi.Message;
import rice.p2p.scribe.ScribeContent;
import rice.p2p.scribe.Topic;

/**
 * Common carrier for subscribe and unsubscribe requests: a topic collection plus optional content.
 */
public abstract class ScribeRequestMessage implements ScribeContent, Message{

  private static final long serialVersionUID = 100556725332609278L;


  /**
   * The message content
   */
  private final PostinaScribeTransportMessage content;
  
  
  /**
   * The collection of topics
   */
  private final Collection<Topic> topics;


  /**
   * Constructor
   */
  protected ScribeRequestMessage(Collection<Topic> topics, PostinaScribeTransportMessage content){

    super();
    this.topics = topics;
    this.content = content;
  }


  /**
   * @return postina message
   */
  protected PostinaScribeTransportMessage getContent(){
    return this.content;
  }


  /**
   * Returns a value to prioritize the message in the event there are many messages
   * queued for delivery.
   * 
   * @return always 10
   */
  public int getPriority(){
    // Fixed, so every request of this kind gets the same priority.
    return 10;
  }

  /**
   * @return the collection  of topics
   */
  protected Collection<Topic> getTopics(){
    return this.topics;
  }
}
