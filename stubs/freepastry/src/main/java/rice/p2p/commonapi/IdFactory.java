// Stand-in for FreePastry's rice.p2p.commonapi.IdFactory (FreePastry is served by no registry here).
package rice.p2p.commonapi;

/** Makes ids from names. */
public interface IdFactory {
  Id buildId(String name);
}
