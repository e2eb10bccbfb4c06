// Stand-in for FreePastry's rice.pastry.socket.SocketPastryNodeFactory (FreePastry is served by no registry here).
package rice.pastry.socket;

import java.net.InetAddress;

import rice.environment.Environment;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNodeFactory;
import rice.pastry.transport.TLPastryNode;

/** Makes nodes that talk over TCP on the given address (the loopback address when it is null) and port. */
public class SocketPastryNodeFactory extends PastryNodeFactory {
  private final NodeIdFactory idFactory;
  private final InetAddress bindAddress;
  private final int port;
  private final Environment environment;

  public SocketPastryNodeFactory(NodeIdFactory idFactory, InetAddress bindAddress, int port,
      Environment environment, Object proxy) {
    this.idFactory = idFactory;
    this.bindAddress = bindAddress != null ? bindAddress : InetAddress.getLoopbackAddress();
    this.port = port;
    this.environment = environment;
  }

  /** A node bound to the port but not yet in a ring: boot it through its bootstrapper. */
  public TLPastryNode newNode() {
    return new TLPastryNode(idFactory.generateNodeId(), bindAddress, port, environment);
  }
}
