package ca.mcgill.cs.postina;

import java.io.Serializable;

/**
 * Obtained from getTopic. Its name is the string that the String overloads of subscribe and
 * publish expect.
 */
public interface PostinaTopic extends Serializable {
    
	
	/** Retrieve the name of the topic. This name should be used for subscribe and publish.
	 * 
	 * @return Name of the topic
	 */
	public String getName();
}
