package ca.mcgill.cs.postina;

import org.apache.log4j.Logger;

/**
 * Exception is thrown when {@code getNextMessage()} is called while an {@link PostinaMsgListener} has been added.
 */
public class PostinaNoQueueException extends Exception {
    private static final Logger logger = Logger.getLogger(PostinaNoQueueException.class);
    private static final long serialVersionUID = -1616446008608681938L;

    public PostinaNoQueueException() {
        // Logged whenever constructed, even if never thrown; getMessage() returns null.
        logger.fatal("Trying to use queue but there is no queue because a listener has registered.");
    }
}
