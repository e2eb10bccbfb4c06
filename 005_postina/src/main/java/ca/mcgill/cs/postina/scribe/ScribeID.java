/*
 * Wraps a Pastry node handle as a Postina identifier; equality compares the handles' node ids.
 */
package ca.mcgill.cs.postina.scribe;

import ca.mcgill.cs.postina.PostinaID;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.NodeHandle;

public class ScribeID implements PostinaID {
  /** needed for serialization */
  private static final long serialVersionUID = 586346231204995531L;

  private final NodeHandle pastryNodeHandle;

  protected ScribeID(final NodeHandle handle) {
    pastryNodeHandle = handle;
  }

  @Override
  public boolean equals(final Object o) {
    if (!(o instanceof ScribeID)) return false;
    Id comp = ((ScribeID)o).getPastryNodeHandle().getId();
    return pastryNodeHandle.getId().equals(comp);

  }

  protected NodeHandle getPastryNodeHandle() {
    return pastryNodeHandle;
  }

  @Override
  public int hashCode() {
    return pastryNodeHandle.hashCode();
  }

}
