// Stand-in for FreePastry's rice.pastry.PastryNodeFactory (FreePastry is served by no registry here).
package rice.pastry;

/** Makes nodes. */
public abstract class PastryNodeFactory {
}
