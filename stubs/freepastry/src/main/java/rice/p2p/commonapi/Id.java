// Stand-in for FreePastry's rice.p2p.commonapi.Id (FreePastry is served by no registry here).
package rice.p2p.commonapi;

import java.io.Serializable;
import java.math.BigInteger;

/** A 160-bit identifier of a node or a topic, equal by value. */
public class Id implements Serializable {
  private static final long serialVersionUID = 1L;

  private final BigInteger value;

  public Id(byte[] bytes) {
    this.value = new BigInteger(1, bytes);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Id && ((Id)o).value.equals(value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return "<0x" + value.toString(16) + ">";
  }
}
