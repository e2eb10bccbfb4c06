// Stand-in for FreePastry's rice.p2p.scribe.Topic (FreePastry is served by no registry here).
package rice.p2p.scribe;

import java.io.Serializable;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.IdFactory;

/** A group that nodes subscribe to; its id depends only on its name, and topics are equal by id. */
public class Topic implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Id id;

  public Topic(IdFactory factory, String name) {
    this.id = factory.buildId(name);
  }

  public Id getId() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Topic && ((Topic)o).id.equals(id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return "[Topic " + id + "]";
  }
}
