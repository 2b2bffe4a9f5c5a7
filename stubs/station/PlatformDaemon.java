// Stand-in for the framework's platform daemon: a listener on loopback that accepts and closes
// connections, and writes its port to <user home>/daemon/daemon.properties as the daemon does.
package station;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.baja.sys.Sys;

public final class PlatformDaemon implements AutoCloseable
{
  public PlatformDaemon(int port) throws IOException
  {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    File dir = new File(Sys.getNiagaraUserHome(), "daemon");
    dir.mkdirs();
    try (Writer w = new FileWriter(new File(dir, "daemon.properties"))) { w.write("port=" + getPort() + "\n"); }
    t = new Thread(() ->
    {
      while (!server.isClosed())
        try (Socket s = server.accept()) { /* answer by accepting */ }
        catch (IOException e) { /* closed */ }
    }, "PlatformDaemon");
    t.setDaemon(true);
    t.start();
  }

  public int getPort() { return server.getLocalPort(); }
  /** Closes the listener and waits for its thread: the socket is released only once accept returns. */
  public void close() throws IOException
  {
    server.close();
    try { t.join(5000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  private final ServerSocket server;
  private final Thread t;
}
