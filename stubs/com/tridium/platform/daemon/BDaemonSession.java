// Stand-in for the framework's session with a platform daemon (com.tridium.platform.daemon). The local
// daemon is station.PlatformDaemon on loopback; the session answers its messages in process as the
// daemon does: a servlet's message by the servlet, file messages on the daemon's file space (the
// controller's file system, kept under <user home>/daemon/fs).
package com.tridium.platform.daemon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

import com.tridium.niagarad.servlet.qnx.IEEE8021XServlet;
import com.tridium.niagarad.servlet.qnx.QnxWifiServlet;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.message.XmlResponseMessage;

public class BDaemonSession
{
  public BDaemonSession(int port)
  {
    this.port = port;
    space = new BDaemonFileSpace(new File(Sys.getNiagaraUserHome(), "daemon" + File.separator + "fs"));
  }

  /** A session with the platform daemon of a remote station's host: the remote station stand-in
      answers for its host's daemon (stubs/station/RemoteStation.java), over the session's connection. */
  public BDaemonSession(com.tridium.fox.sys.BFoxSession host) { this.port = host.getPort(); this.host = host; space = null; }
  /** A request to the remote host's daemon: the reply's lines. */
  public java.util.List<String> request(String... words) throws Exception { return host.getConnection().request("daemon", words); }
  private com.tridium.fox.sys.BFoxSession host;

  public int getPort() { return port; }
  public BDaemonFileSpace getFileSpace() { return space; }
  public HostProperties getHostProperties() { return hostProperties; }

  /** Sends the message and answers the daemon's XML response. */
  public InputStream getInputStream(XmlResponseMessage message) throws Exception
  {
    XElem response = message.respond(this);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (XWriter w = new XWriter(out)) { response.write(w); }
    return new ByteArrayInputStream(out.toByteArray());
  }

  /** Sends a message whose answer is not read. */
  public void sendMessage(XmlResponseMessage message) throws Exception { message.respond(this); }

  /** The daemon's answer to a servlet's message. */
  public XElem callServlet(String name) throws Exception { return callServlet(name, null); }
  public XElem callServlet(String name, XElem request) throws Exception
  {
    if (!hostProperties.supportsServlet(name)) throw new IOException("daemon has no servlet " + name);
    if (name.equals("qnxwifi")) return QnxWifiServlet.respond(request);
    return IEEE8021XServlet.respond(space);
  }

  public final class HostProperties
  {
    /** The daemon's servlets: the 802.1X servlet on a QNX controller. */
    public boolean supportsServlet(String name) { return name.equals("ieee8021x") && IEEE8021XServlet.isAvailable() || name.equals("qnxwifi") && QnxWifiServlet.isAvailable(); }
    /** The local session logs in as the station's platform user, with full access. */
    public boolean hasFullAccess() { return true; }
    public boolean isNiagara4() { return true; }
  }

  private final int port;
  private final BDaemonFileSpace space;
  private final HostProperties hostProperties = new HostProperties();
}
