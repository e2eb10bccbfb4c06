package ca.mcgill.cs.postina;

import org.apache.log4j.Logger;

/**
 * Exception is thrown when {@code connect()} is called twice or more.
 */
public class PostinaAlreadyConnectedException extends Exception {
    private static final Logger logger = Logger.getLogger(PostinaAlreadyConnectedException.class);
    private static final long serialVersionUID = -266341765139126150L;

    public PostinaAlreadyConnectedException() {
        // Logging happens on construction, not on throw; getMessage() stays null because no text
        // reaches the superclass.
        logger.fatal("Client is already connected to network, cannot connect again. Disconnect first!");
    }
}
