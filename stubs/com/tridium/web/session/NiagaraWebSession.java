// Stand-in for the framework's web session of a station user (com.tridium.web.session): the
// station's side of one or more servlet sessions.
package com.tridium.web.session;

public interface NiagaraWebSession
{
  String getId();
  Object getAttribute(String name);
  void setAttribute(String name, Object value);
}
