// Stand-in for the framework's station installed on a remote platform (javax.baja.platform): the
// daemon stores the certificate alias its web and fox services take when it starts next.
package javax.baja.platform;

import com.tridium.platform.daemon.BDaemonSession;

public class RemoteStation
{
  public RemoteStation(BDaemonSession daemon, String name) { this.daemon = daemon; this.name = name; }

  public String getName() { return name; }
  public void updateStationCertAlias(String alias) throws Exception { daemon.request("stationalias", name, alias); }

  private final BDaemonSession daemon;
  private final String name;
}
