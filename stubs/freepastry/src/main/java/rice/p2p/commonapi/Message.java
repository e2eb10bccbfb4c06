// Stand-in for FreePastry's rice.p2p.commonapi.Message (FreePastry is served by no registry here).
package rice.p2p.commonapi;

import java.io.Serializable;

/** What one application sends to another; it travels serialized. */
public interface Message extends Serializable {
  int getPriority();
}
