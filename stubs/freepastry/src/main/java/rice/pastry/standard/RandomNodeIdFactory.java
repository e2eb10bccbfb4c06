// Stand-in for FreePastry's rice.pastry.standard.RandomNodeIdFactory (FreePastry is served by no registry here).
package rice.pastry.standard;

import rice.environment.Environment;
import rice.p2p.commonapi.Id;
import rice.pastry.NodeIdFactory;

/** Gives each new node a random 160-bit id. */
public class RandomNodeIdFactory implements NodeIdFactory {
  private final Environment environment;

  public RandomNodeIdFactory(Environment environment) {
    this.environment = environment;
  }

  public Id generateNodeId() {
    byte[] bytes = new byte[20];
    environment.getRandomSource().nextBytes(bytes);
    return new Id(bytes);
  }
}
