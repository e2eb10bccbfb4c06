/*
 * Unchecked exception for a property file that cannot be found or read. The constructor logs the
 * message at error level and toString includes it, while getMessage stays null because super() is
 * given no message.
 */
package ca.mcgill.cs.postina.util.properties;

import org.apache.log4j.Logger;

public class PostinaPropertyFileException extends RuntimeException {
	
	private static final long serialVersionUID = 1725064036368319177L;
	
	private final String message;
	
	private static final Logger logger = Logger.getLogger(PostinaPropertyFileException.class);
	
	public PostinaPropertyFileException(String message){
		super();
		logger.error("Property file not found: "+ message);
		this.message = message;
	}
	
	@Override
	public String toString(){
		return "PostinaPropertyFileException " + this.message;
	}
}
