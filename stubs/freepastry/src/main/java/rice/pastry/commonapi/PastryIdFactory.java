// Stand-in for FreePastry's rice.pastry.commonapi.PastryIdFactory (FreePastry is served by no registry here).
package rice.pastry.commonapi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rice.environment.Environment;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.IdFactory;

/** Ids from names by SHA-1, so that a name gives the same id on every node. */
public class PastryIdFactory implements IdFactory {

  public PastryIdFactory(Environment environment) {
  }

  public Id buildId(String name) {
    try {
      return new Id(MessageDigest.getInstance("SHA-1").digest(name.getBytes(StandardCharsets.UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
