package ca.mcgill.cs.postina.util.properties;

import org.apache.log4j.Logger;

/**
 * A <code>PostinaPropertyNotFoundException</code> is thrown if a property cannot be found.
 */
public class PostinaPropertyNotFoundException extends RuntimeException {
  private static final Logger logger = Logger
      .getLogger(PostinaPropertyNotFoundException.class);

  private static final long serialVersionUID = -439381044850652117L;

  private final String message;

  /**
   * Constructing this logs at error level before any throw. The message stays out of super, so
   * getMessage returns null and only toString shows it.
   */
  public PostinaPropertyNotFoundException(final String message) {
    logger.error(new StringBuilder("Property not found: ").append(message).toString());
    this.message = message;
  }

  /**
   * @return the String representation of the exception
   */
  public String toString() {
    return new StringBuilder("PostinaPropertyNotFoundException ").append(this.message).toString();
  }
}
