// Stand-in for FreePastry's rice.p2p.commonapi.RouteMessage (FreePastry is served by no registry here).
package rice.p2p.commonapi;

/** A message on its way through a node. */
public interface RouteMessage {
}
