/*
 * Converts topic collections between the Postina, Scribe and rice Topic types by casting each
 * element into a new ArrayList, so an element of the wrong runtime type throws ClassCastException.
 * getLimitedLengthTopicArrayList also splits the topics into lists of at most 100.
 */
package ca.mcgill.cs.postina.util;

import ca.mcgill.cs.postina.PostinaTopic;
import ca.mcgill.cs.postina.scribe.ScribeTopic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import rice.p2p.scribe.Topic;

public class ListTransformation {
	
	public static Collection<PostinaTopic> getPostinaTopicCollection(Collection<Topic> coll){
		Collection<PostinaTopic> returnList = new ArrayList<PostinaTopic>();
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			Object topic = iterator.next();
			returnList.add((PostinaTopic)topic);
		}
		return returnList;
		
	}

	public static Collection<ScribeTopic> getScribeTopicArrayList(Collection<PostinaTopic> coll){
		Collection<ScribeTopic> returnList = new ArrayList<ScribeTopic>();
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			Object topic = iterator.next();
			returnList.add((ScribeTopic)topic);
		}
		return returnList;
		
	}
	
	public static Collection<Topic> getTopicArrayList(Collection<ScribeTopic> coll){
		Collection<Topic> returnList = new ArrayList<Topic>();
		
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			ScribeTopic topic = (ScribeTopic) iterator.next();		
			returnList.add(topic);
		}
		return returnList;
	}
	
	
	/**
	 * Splits the topics into chunks of at most 100; full chunks are removed from the given collection.
	 */
	public static Collection<Collection<Topic>> getLimitedLengthTopicArrayList(Collection<ScribeTopic> coll){
		Collection<Collection<Topic>> returnList = new ArrayList<Collection<Topic>>();
		// With 250 topics this gives 3 passes: the first two each take 100 topics and remove them
		// from coll, and the third takes the remaining 50, which stay in coll. With exactly 200
		// topics the third chunk is empty.
		int loops = (coll.size() / 100) + 1;
		
		for (int i = 0; i < loops; i++) {
			Collection<Topic> myColl = new ArrayList<Topic>();
			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
				ScribeTopic topic = (ScribeTopic) iterator.next();		
				myColl.add(topic);
				if(myColl.size()>99){
					// Removing each full chunk from coll is what lets the next pass start after
					// it, and the break leaves the iterator before it can see the modified
					// collection.
					coll.removeAll(myColl);
					break;
				}
			}
			returnList.add(myColl);
		}
		return returnList;
	}
	
	
}
