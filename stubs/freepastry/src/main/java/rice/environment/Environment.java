// Stand-in for FreePastry's rice.environment.Environment (FreePastry is served by no registry here).
package rice.environment;

import rice.environment.params.Parameters;
import rice.environment.random.RandomSource;

/** The settings and the random source that a node and its applications share. */
public class Environment {
  private final Parameters parameters = new Parameters();
  private final RandomSource randomSource = new RandomSource();

  public Parameters getParameters() {
    return parameters;
  }

  public RandomSource getRandomSource() {
    return randomSource;
  }
}
