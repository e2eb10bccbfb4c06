// Stand-in for FreePastry's rice.p2p.scribe.ScribeContent (FreePastry is served by no registry here).
package rice.p2p.scribe;

import java.io.Serializable;

/** What is published to a topic; it travels serialized. */
public interface ScribeContent extends Serializable {
}
