// Stand-in for the framework's access to the local platform daemon (com.tridium.platform.daemon): the
// daemon's port is read from <user home>/daemon/daemon.properties; it is available when it accepts there.
package com.tridium.platform.daemon;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

import javax.baja.sys.Sys;

public final class LocalSessionUtil
{
  public static boolean localDaemonIsAvailable()
  {
    int port = port();
    if (port <= 0) return false;
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) { return true; }
    catch (Exception e) { return false; }
  }

  public static BDaemonSession getLocalSession() throws Exception
  {
    if (!localDaemonIsAvailable()) throw new java.io.IOException("local daemon unavailable");
    return new BDaemonSession(port());
  }

  private static int port()
  {
    File f = new File(Sys.getNiagaraUserHome(), "daemon" + File.separator + "daemon.properties");
    Properties p = new Properties();
    try (Reader r = new FileReader(f)) { p.load(r); return Integer.parseInt(p.getProperty("port", "0").trim()); }
    catch (Exception e) { return -1; }
  }
}
