package ca.mcgill.cs.postina.util.properties;

import org.apache.log4j.Logger;

/**
 * A <code>PostinaPropertyFileException</code> is thrown if a property file cannot be read.
 */
public class PostinaPropertyFileException extends RuntimeException {
  private static final Logger logger = Logger.getLogger(PostinaPropertyFileException.class);

  private static final long serialVersionUID = 1725064036368319177L;

  private final String message;

  /**
   * Logs at error level when constructed, even if never thrown. The message is kept only in this
   * field, not passed to super, so getMessage returns null.
   */
  public PostinaPropertyFileException(final String message) {
    logger.error(new StringBuilder("Property file not found: ").append(message).toString());
    this.message = message;
  }

  /**
   * @return the String representation of the exception
   */
  public String toString() {
    return new StringBuilder("PostinaPropertyFileException ").append(this.message).toString();
  }
}
