// Stand-in for FreePastry's rice.p2p.commonapi.NodeHandle (FreePastry is served by no registry here).
package rice.p2p.commonapi;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;

/** The id of a node and the address it listens on; equal by id. */
public class NodeHandle implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Id id;
  private final InetSocketAddress address;

  public NodeHandle(Id id, InetSocketAddress address) {
    this.id = id;
    this.address = address;
  }

  public Id getId() {
    return id;
  }

  public InetSocketAddress getAddress() {
    return address;
  }

  /** @return whether the node still accepts connections */
  public boolean checkLiveness() {
    try (Socket socket = new Socket()) {
      socket.connect(address, 1000);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof NodeHandle && ((NodeHandle)o).id.equals(id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return "[" + id + " " + address + "]";
  }
}
