// Stand-in for FreePastry's rice.pastry.transport.TLPastryNode (FreePastry is served by no registry here):
// every node knows every other node of its ring and sends each message over its own TCP connection.
package rice.pastry.transport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import rice.environment.Environment;
import rice.p2p.commonapi.Application;
import rice.p2p.commonapi.Endpoint;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.Message;
import rice.p2p.commonapi.Node;
import rice.p2p.commonapi.NodeHandle;

public class TLPastryNode implements Node {

  /** What travels on one connection: join, hello, leave, or a message routed to an endpoint. */
  private static class Envelope implements Serializable {
    private static final long serialVersionUID = 1L;
    final String kind;
    final NodeHandle from;
    final String instance;
    final Message message;

    Envelope(String kind, NodeHandle from, String instance, Message message) {
      this.kind = kind;
      this.from = from;
      this.instance = instance;
      this.message = message;
    }
  }

  private static final int JOIN_ATTEMPTS = 3;
  private static final int TIMEOUT = 2000;

  private final Environment environment;
  private final NodeHandle localHandle;
  private final Set<NodeHandle> members = ConcurrentHashMap.newKeySet();
  private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
  private final ExecutorService sender = Executors.newSingleThreadExecutor(TLPastryNode::daemon);
  private final ExecutorService delivery = Executors.newSingleThreadExecutor(TLPastryNode::daemon);
  private ServerSocket server;
  private Thread acceptor;
  private volatile boolean ready;
  private volatile String joinFailedReason;
  private volatile boolean joinFailed;
  /** Messages for an endpoint that is not registered yet, handed to it when it registers. */
  private final Map<String, Collection<Message>> pending = new ConcurrentHashMap<String, Collection<Message>>();

  public TLPastryNode(Id id, InetAddress bindAddress, int port, Environment environment) {
    this.environment = environment;
    this.localHandle = new NodeHandle(id, new InetSocketAddress(bindAddress, port));
    try {
      server = new ServerSocket();
      server.setReuseAddress(true);
      server.bind(localHandle.getAddress());
      acceptor = daemon(this::accept);
      acceptor.start();
    } catch (IOException e) {
      joinFailedReason = "cannot listen on " + localHandle.getAddress() + ": " + e.getMessage();
      close();
    }
  }

  private static Thread daemon(Runnable runnable) {
    Thread thread = new Thread(runnable, "pastry-node");
    thread.setDaemon(true);
    return thread;
  }

  public TLPastryNode getBootstrapper() {
    return this;
  }

  /**
   * Joins, on another thread, the ring of the first live boot address. A boot address that is
   * this node's own starts a new ring when no other one answers.
   */
  public void boot(Collection<InetSocketAddress> bootAddresses) {
    daemon(() -> {
      String reason = joinFailedReason;
      for (int attempt = 0; attempt < JOIN_ATTEMPTS; attempt++) {
        boolean own = false;
        for (InetSocketAddress address : server == null ? new ArrayList<InetSocketAddress>() : bootAddresses) {
          if (address.isUnresolved()) {
            reason = "cannot resolve " + address.getHostString();
          } else if (isOwn(address)) {
            own = true;
          } else if (join(address)) {
            setReady();
            return;
          } else {
            reason = "no answer from " + address;
          }
        }
        if (own) {
          setReady();
          return;
        }
        pause(500);
      }
      fail(reason);
    }).start();
  }

  private boolean isOwn(InetSocketAddress address) {
    try {
      InetAddress host = address.getAddress();
      return address.getPort() == localHandle.getAddress().getPort() && (host.isLoopbackAddress()
          || host.isAnyLocalAddress() || NetworkInterface.getByInetAddress(host) != null);
    } catch (SocketException e) {
      return false;
    }
  }

  @SuppressWarnings("unchecked")
  private boolean join(InetSocketAddress address) {
    try (Socket socket = new Socket()) {
      socket.connect(address, TIMEOUT);
      ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
      out.writeObject(new Envelope("join", localHandle, null, null));
      out.flush();
      Collection<NodeHandle> ring = (Collection<NodeHandle>)new ObjectInputStream(socket.getInputStream()).readObject();
      for (NodeHandle handle : ring) {
        if (!handle.equals(localHandle)) {
          send(handle, new Envelope("hello", localHandle, null, null));
        }
        addMember(handle);
      }
      return true;
    } catch (IOException | ClassNotFoundException e) {
      return false;
    }
  }

  private synchronized void setReady() {
    ready = true;
    notifyAll();
  }

  private synchronized void fail(String reason) {
    joinFailedReason = reason;
    joinFailed = true;
    close();
    notifyAll();
  }

  private static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public boolean isReady() {
    return ready;
  }

  public boolean joinFailed() {
    return joinFailed;
  }

  public String joinFailedReason() {
    return joinFailedReason;
  }

  public NodeHandle getLocalNodeHandle() {
    return localHandle;
  }

  public Environment getEnvironment() {
    return environment;
  }

  public Endpoint buildEndpoint(Application application, String instance) {
    return new Endpoint(this, application, instance);
  }

  /** Hands the endpoint what came for it before, and tells it of the nodes already known. */
  public synchronized void register(String instance, Endpoint endpoint) {
    endpoints.put(instance, endpoint);
    for (Message message : pending.getOrDefault(instance, new ArrayList<Message>())) {
      deliver(endpoint, message);
    }
    pending.remove(instance);
    for (NodeHandle member : members) {
      delivery.execute(() -> endpoint.getApplication().update(member, true));
    }
  }

  private synchronized void dispatch(Envelope envelope) {
    Endpoint endpoint = endpoints.get(envelope.instance);
    if (endpoint != null) {
      deliver(endpoint, envelope.message);
    } else {
      pending.computeIfAbsent(envelope.instance, name -> new ArrayList<Message>()).add(envelope.message);
    }
  }

  private void deliver(Endpoint endpoint, Message message) {
    delivery.execute(() -> endpoint.getApplication().deliver(localHandle.getId(), message));
  }

  /** Sends, on the sending thread, the message to the endpoint of that name on the handle's node. */
  public void send(NodeHandle destination, String instance, Message message) {
    send(destination, new Envelope("route", localHandle, instance, message));
  }

  private void send(NodeHandle destination, Envelope envelope) {
    if (sender.isShutdown()) {
      return;
    }
    sender.execute(() -> {
      try (Socket socket = new Socket()) {
        socket.connect(destination.getAddress(), TIMEOUT);
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        out.writeObject(envelope);
        out.flush();
      } catch (IOException e) {
        // the destination is gone: the message is lost, as on a real network
      }
    });
  }

  private void accept() {
    ServerSocket listening = server;
    while (!listening.isClosed()) {
      try (Socket socket = listening.accept()) {
        Envelope envelope = (Envelope)new ObjectInputStream(socket.getInputStream()).readObject();
        if (envelope.kind.equals("join")) {
          Collection<NodeHandle> ring = new ArrayList<NodeHandle>(members);
          ring.add(localHandle);
          ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
          out.writeObject(ring);
          out.flush();
          addMember(envelope.from);
        } else if (envelope.kind.equals("hello")) {
          addMember(envelope.from);
        } else if (envelope.kind.equals("leave")) {
          if (members.remove(envelope.from)) {
            update(envelope.from, false);
          }
        } else {
          dispatch(envelope);
        }
      } catch (IOException | ClassNotFoundException | RejectedExecutionException e) {
        // a broken connection, a closed server socket or a node being destroyed: the loop condition decides
      }
    }
  }

  private void addMember(NodeHandle handle) {
    if (!handle.equals(localHandle) && members.add(handle)) {
      update(handle, true);
    }
  }

  /**
   * Every registered endpoint hears of every node of the ring that joins or leaves. Pastry's
   * common API calls update only when the local node's neighbour set changes.
   */
  private void update(NodeHandle handle, boolean joined) {
    for (Endpoint endpoint : endpoints.values()) {
      delivery.execute(() -> endpoint.getApplication().update(handle, joined));
    }
  }

  /** The other nodes of the ring that this node knows. */
  public Collection<NodeHandle> getMembers() {
    return new ArrayList<NodeHandle>(members);
  }

  /** Tells the ring that this node leaves, then frees the port before it returns. */
  public void destroy() {
    for (NodeHandle member : members) {
      send(member, new Envelope("leave", localHandle, null, null));
    }
    sender.shutdown();
    try {
      sender.awaitTermination(TIMEOUT, TimeUnit.MILLISECONDS);
      close();
      if (acceptor != null) {
        acceptor.join(TIMEOUT);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      close();
    }
    delivery.shutdown();
  }

  private synchronized void close() {
    if (server != null) {
      try {
        server.close();
      } catch (IOException e) {
        // already closed
      }
      server = null;
    }
  }

  @Override
  public String toString() {
    return "TLPastryNode" + localHandle;
  }
}
