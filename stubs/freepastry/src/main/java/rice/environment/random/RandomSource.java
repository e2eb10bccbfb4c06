// Stand-in for FreePastry's rice.environment.random.RandomSource (FreePastry is served by no registry here).
package rice.environment.random;

import java.security.SecureRandom;

/** The random numbers of an environment. */
public class RandomSource {
  private final SecureRandom random = new SecureRandom();

  public int nextInt(int bound) {
    return random.nextInt(bound);
  }

  public void nextBytes(byte[] bytes) {
    random.nextBytes(bytes);
  }
}
