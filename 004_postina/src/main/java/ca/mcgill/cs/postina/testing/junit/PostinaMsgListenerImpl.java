/*
 * Test listener that hands each received message to a queue shared with the test and wakes a
 * thread waiting on the shared lock object.
 */
package ca.mcgill.cs.postina.testing.junit;

import ca.mcgill.cs.postina.PostinaMessage;
import ca.mcgill.cs.postina.PostinaMsgListener;

import java.util.LinkedList;

/**
 * 
 *MsgListener implementation for testing
 */
public class PostinaMsgListenerImpl implements PostinaMsgListener {

	final private Object sem;
	private final LinkedList<PostinaMessage> messageQueue;

	public PostinaMsgListenerImpl(Object sem, LinkedList<PostinaMessage> myQueue) {
		this.sem = sem;
		this.messageQueue = myQueue;
	}

	public void receiveMessage(PostinaMessage msg) {
		// Adding and notifying under the same lock the test waits on means the test's isEmpty
		// check cannot miss a message.
		synchronized (this.sem) {

			// insert msg in test queue
			this.messageQueue.add(msg);

			// notify @Test class
			sem.notify();
		}
	}

}
