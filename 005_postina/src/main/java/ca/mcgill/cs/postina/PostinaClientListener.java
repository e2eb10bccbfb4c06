package ca.mcgill.cs.postina;

/**
 * Callback for peer departures, fired whether the peer failed or shut down normally.
 */
public interface PostinaClientListener {
	
	/** Notification that a client has left, either due to failure or a normal shutdown.
	 *
	 */
	public void clientLeft( PostinaID client);
	
}
