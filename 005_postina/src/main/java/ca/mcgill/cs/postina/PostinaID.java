/*
 * Serializable marker type for peer IDs, so they can travel inside messages.
 */
package ca.mcgill.cs.postina;

import java.io.Serializable;

public interface PostinaID extends Serializable {

}
