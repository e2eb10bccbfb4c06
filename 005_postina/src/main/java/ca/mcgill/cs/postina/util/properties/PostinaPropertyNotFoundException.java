/*
 * Unchecked exception whose constructor logs "Property not found: " plus the message at error
 * level. The message appears only through toString, since super() is called without one.
 */
package ca.mcgill.cs.postina.util.properties;

import org.apache.log4j.Logger;

public class PostinaPropertyNotFoundException extends RuntimeException {
	
	private static final long serialVersionUID = -439381044850652117L;
	
	private final String message;
	
	private static final Logger logger = Logger.getLogger(PostinaPropertyNotFoundException.class);
	
	public PostinaPropertyNotFoundException(String message){
		super();
		logger.error("Property not found: "+ message);
		this.message = message;
	}
	
	@Override
	public String toString(){
		return "PostinaPropertyNotFoundException " + this.message;
	}
}
