// Stand-in for the framework's view of a remote platform through its daemon (com.tridium.install).
// make() connects to the daemon stand-in on host:port (refused when none listens there). The
// daemon stand-in of a remote station stand-in runs on this machine: its file system is the user
// home of the station process whose daemon listens on that port (<user home>[/remote-N], found by
// its daemon/daemon.properties, the latest written). Its host id is this machine's; it holds no licence.
package com.tridium.install;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.baja.file.BDirectory;
import javax.baja.file.BLocalFileStore;
import javax.baja.naming.BHost;
import javax.baja.security.BICredentials;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.license.LicenseInfo;
import com.tridium.sys.license.NLicenseManager;

public class BDaemonPlatform extends BObject
{
  private BDaemonPlatform(File home) { this.home = home; }

  public static BDaemonPlatform make(BHost host, int port, BICredentials credentials) throws Exception
  {
    try (Socket s = new Socket()) { s.connect(new InetSocketAddress(host.getHostname(), port), 5000); }
    File[] homes = Sys.getNiagaraUserHome().listFiles(f -> f.getName().startsWith("remote-"));
    List<File> all = new ArrayList<>();
    all.add(Sys.getNiagaraUserHome());
    if (homes != null) all.addAll(java.util.Arrays.asList(homes));
    File found = null;
    for (File h : all)
    {
      File f = new File(h, "daemon" + File.separator + "daemon.properties");
      if (!f.isFile()) continue;
      Properties p = new Properties();
      try (Reader r = new FileReader(f)) { p.load(r); }
      if (String.valueOf(port).equals(p.getProperty("port")) && (found == null || f.lastModified() > new File(found, "daemon" + File.separator + "daemon.properties").lastModified())) found = h;
    }
    if (found != null) return new BDaemonPlatform(found);
    throw new Exception("No platform daemon answers on " + host + ":" + port);
  }

  public String getHostId() { return NLicenseManager.INSTANCE.getHostId(); }
  /** The licences the platform holds: none here. */
  public LicenseInfo[] getLicenses() { return new LicenseInfo[0]; }
  /** The station directories of the platform (its user home's stations/). */
  public BDirectory[] getStationDirs()
  {
    File[] dirs = new File(home, "stations").listFiles(File::isDirectory);
    if (dirs == null) return new BDirectory[0];
    java.util.Arrays.sort(dirs);
    BDirectory[] out = new BDirectory[dirs.length];
    for (int i = 0; i < dirs.length; i++) out[i] = new BDirectory(new BLocalFileStore(dirs[i]));
    return out;
  }

  private final File home;

  public static final Type TYPE = Sys.loadType(BDaemonPlatform.class);
  public Type getType() { return TYPE; }
}
