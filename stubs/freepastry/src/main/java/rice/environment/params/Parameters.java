// Stand-in for FreePastry's rice.environment.params.Parameters (FreePastry is served by no registry here).
package rice.environment.params;

import java.util.Properties;

/** Named settings of an environment. */
public class Parameters {
  private final Properties values = new Properties();

  public void setBoolean(String name, boolean value) {
    values.setProperty(name, Boolean.toString(value));
  }
}
