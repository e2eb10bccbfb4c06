package ca.mcgill.cs.postina;

import org.apache.log4j.Logger;

/**
 * Exception is thrown when an {@code connect()} call fails.
 */
public class PostinaJoinFailedException extends Exception {
    private static final Logger logger = Logger.getLogger(PostinaJoinFailedException.class);
    private static final long serialVersionUID = 345231794205582808L;

    /**
     * This means that something went wrong trying to join the network.
     * The cause of the failure is contained in the message.
     * @param msg the error message
     */
    public PostinaJoinFailedException(String msg) {
        super(msg);
        System.err.println(msg);
        logger.fatal("Join failed with message: " + msg);
    }
}
