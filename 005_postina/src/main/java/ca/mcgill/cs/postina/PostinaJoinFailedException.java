/*
 * Checked exception signalling a failed network join; its constructor reports the message twice,
 * to standard error and at fatal log level.
 */
package ca.mcgill.cs.postina;

import org.apache.log4j.Logger;

public class PostinaJoinFailedException extends Exception {

	private static final long serialVersionUID = 345231794205582808L;    

	private static final Logger logger = Logger.getLogger(PostinaJoinFailedException.class);
	
    public PostinaJoinFailedException(String message) {
        super(message);

        System.err.println( message);
        logger.fatal("Join failed with message: " +  message);
    }

}
