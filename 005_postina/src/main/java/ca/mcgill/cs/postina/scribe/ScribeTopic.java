package ca.mcgill.cs.postina.scribe;

import ca.mcgill.cs.postina.PostinaTopic;

import rice.p2p.commonapi.IdFactory;
import rice.p2p.scribe.Topic;

/**
 * A scribe topic that also keeps its name so it can serve as a PostinaTopic.
 */
public class ScribeTopic extends Topic implements PostinaTopic{

  private static final long serialVersionUID = 350109488608614943L;

  /**
   * The topic name
   */
  private final String topicName;


  /**
   * Constructor.
   * The topic id is generated from the name by the given factory.
   */
  protected ScribeTopic(String topicName, IdFactory idFactory){
    // The id derives from the name through the factory, so equal names map to the same topic.
    super(idFactory, topicName);
    this.topicName = topicName;
  }

  /**
   * @return the name of the topic
   */
  public String getName(){
    return this.topicName;
  }
}
