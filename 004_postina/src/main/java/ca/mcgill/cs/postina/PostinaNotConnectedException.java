package ca.mcgill.cs.postina;

import org.apache.log4j.Logger;

/**
 * This exception gets thrown when a method is used and there is no available connection or the there has not been a previous connect.
 */
public class PostinaNotConnectedException extends Exception {
    private static final Logger logger = Logger.getLogger(PostinaNotConnectedException.class);
    private static final long serialVersionUID = -266341765139126150L;

    public PostinaNotConnectedException() {
        // Every construction logs at fatal level; getMessage() is null.
        logger.fatal("Client not connected. Connect first.");
    }
    
    public PostinaNotConnectedException(final String msg) {
        // The extra text is appended to the log line only and is not kept as the exception
        // message.
        logger.fatal("Client not connected. Connect first. " + msg);
    }
}
