// Stand-in for the framework's view of a remote host's platform through its daemon
// (com.tridium.install): its platform SSL settings, as the daemon answers them.
package com.tridium.install;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.BPlatformSSLSettings;
import com.tridium.platform.daemon.BDaemonSession;

public class BRemoteDaemonPlatform extends BObject
{
  public BRemoteDaemonPlatform(BDaemonSession daemon) { this.daemon = daemon; }

  /** The daemon's current settings, one "name=text" line each. */
  public BPlatformSSLSettings getPlatformSSLSettings() throws Exception
  {
    BPlatformSSLSettings s = new BPlatformSSLSettings();
    for (String line : daemon.request("ssl"))
    {
      Property p = s.getProperty(line.substring(0, line.indexOf('=')));
      if (p != null) s.set(p, (BValue)((BSimple)s.get(p)).decodeFromString(line.substring(line.indexOf('=') + 1)));
    }
    return s;
  }

  private final BDaemonSession daemon;
  public static final Type TYPE = Sys.loadType(BRemoteDaemonPlatform.class);
  public Type getType() { return TYPE; }
}
