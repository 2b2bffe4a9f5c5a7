// Stand-in for the framework's daemon request answered in XML (com.tridium.platform.daemon.message):
// the daemon routes it to the servlet its message string names.
package com.tridium.platform.daemon.message;

import javax.baja.xml.XElem;

import com.tridium.platform.daemon.BDaemonSession;

public abstract class XmlResponseMessage
{
  public abstract String getMessageString();

  /** The daemon's answer. */
  public XElem respond(BDaemonSession session) throws Exception { return session.callServlet(getMessageString(), getRequest()); }

  /** The request's content, for a servlet that takes one. */
  public XElem getRequest() { return null; }
}
