// Stand-in for the framework's workbench connection handler: how the workbench connects to one
// kind of server (platform daemon, station) on a host, with the editor of its credentials
// (com.tridium.workbench.auth).
package com.tridium.workbench.auth;

import javax.baja.naming.BHost;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;

public abstract class BCnxHandler extends BObject
{
  public abstract String getDescription();

  /** The editor of this connection's credentials (one per handler). */
  public BCredentialsEditor getCredentialsFE()
  {
    if (credentialsFE == null) credentialsFE = new BCredentialsEditor();
    return credentialsFE;
  }

  /** The realm the connection's credentials are saved under, or null. */
  public String toAuthenticationRealm() { return null; }

  /** The handlers of a connection type (BPlatformCnxType, BStationCnxType) for the host. */
  public static BCnxHandler[] getHandlersOnType(TypeInfo cnxType, BHost host)
  {
    if (cnxType.is(BPlatformCnxType.TYPE.getTypeInfo())) return new BCnxHandler[] { new com.tridium.platform.ui.BDaemonCnxHandler(host) };
    if (cnxType.is(BStationCnxType.TYPE.getTypeInfo())) return new BCnxHandler[] { new com.tridium.workbench.nav.BFoxCnxHandler(host) };
    return new BCnxHandler[0];
  }

  private BCredentialsEditor credentialsFE;
}
