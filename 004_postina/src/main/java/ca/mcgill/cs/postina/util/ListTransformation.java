/*
 * Converts topic collections between the Scribe, Postina and plain Topic types, either by copying
 * elements into new ArrayLists with casts or by splitting them into lists of at most 100.
 */
package ca.mcgill.cs.postina.util;

import ca.mcgill.cs.postina.PostinaTopic;
import ca.mcgill.cs.postina.scribe.ScribeTopic;

import java.util.ArrayList;
import java.util.Collection;

import rice.p2p.scribe.Topic;

public class ListTransformation {

  public static Collection<Collection<Topic>> getLimitedLengthTopicArrayList(
      final Collection<ScribeTopic> coll) {
    Collection<Collection<Topic>> returnList = new ArrayList<Collection<Topic>>();
    // Makes one pass per full hundred plus one: 250 topics give passes of 100, 100 and 50, while
    // exactly 200 gives 100, 100 and an empty list.
    int loops = (coll.size() / 100) + 1;

    for (int i = 0; i < loops; i++) {
      Collection<Topic> myColl = new ArrayList<Topic>();
      for (ScribeTopic topic : coll) {
        myColl.add(topic);
        if (myColl.size() > 99) {
          // Removing the filled chunk from the caller's collection makes the next pass start after
          // it, and the break stops iteration over the changed collection.
          coll.removeAll(myColl);
          break; // breaking to next loop increment
        }
      }
      returnList.add(myColl);
    }
    return returnList;
  }

  public static Collection<PostinaTopic> getPostinaTopicCollection(final Collection<Topic> coll) {
    Collection<PostinaTopic> returnList = new ArrayList<PostinaTopic>();
    for (Object topic : coll) {
      // Throws ClassCastException if any element is not a PostinaTopic.
      returnList.add((PostinaTopic) topic);
    }
    return returnList;
  }

  public static Collection<ScribeTopic> getScribeTopicArrayList(
      final Collection<PostinaTopic> coll) {
    Collection<ScribeTopic> returnList = new ArrayList<ScribeTopic>();
    for (Object topic : coll) {
      returnList.add((ScribeTopic) topic);
    }
    return returnList;
  }

  public static Collection<Topic> getTopicArrayList(final Collection<ScribeTopic> coll) {
    Collection<Topic> returnList = new ArrayList<Topic>();
    for (ScribeTopic topic : coll) {
      returnList.add(topic);
    }
    return returnList;
  }
}
