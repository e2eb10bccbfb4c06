/*
 * Callback interface through which each received PostinaMessage is handed to a listener.
 */
package ca.mcgill.cs.postina;

public interface PostinaMsgListener {

    public void receiveMessage( PostinaMessage msg);

}
