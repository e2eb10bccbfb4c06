// Stand-in for FreePastry's rice.pastry.NodeIdFactory (FreePastry is served by no registry here).
package rice.pastry;

import rice.p2p.commonapi.Id;

/** Makes the id of a new node. */
public interface NodeIdFactory {
  Id generateNodeId();
}
