/*
 * Checked exception for reading from a queue that does not exist; constructing it writes a fatal
 * log entry.
 */
package ca.mcgill.cs.postina;

import org.apache.log4j.Logger;

public class PostinaNoQueueException extends Exception {

	private static final long serialVersionUID = -1616446008608681938L;
    private static final Logger logger = Logger.getLogger(PostinaNoQueueException.class);
    
	public PostinaNoQueueException() {
		super();

        logger.fatal("Trying to use queue but there is no queue because a listener has registered.");
	}

}
