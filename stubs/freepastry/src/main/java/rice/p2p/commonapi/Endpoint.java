// Stand-in for FreePastry's rice.p2p.commonapi.Endpoint (FreePastry is served by no registry here).
package rice.p2p.commonapi;

import rice.pastry.transport.TLPastryNode;

/** An application's place on a node: it sends under the application's name. */
public class Endpoint {
  private final TLPastryNode node;
  private final Application application;
  private final String instance;

  public Endpoint(TLPastryNode node, Application application, String instance) {
    this.node = node;
    this.application = application;
    this.instance = instance;
  }

  public Application getApplication() {
    return application;
  }

  /** From now on the node hands this application what is routed to its name. */
  public void register() {
    node.register(instance, this);
  }

  /** Sends the message to the same application on the node of the handle (the key is not used). */
  public void route(Id key, Message message, NodeHandle hint) {
    node.send(hint, instance, message);
  }

  public Id getId() {
    return node.getLocalNodeHandle().getId();
  }

  public NodeHandle getLocalNodeHandle() {
    return node.getLocalNodeHandle();
  }
}
