// Stand-in for the framework's view of a platform daemon session (com.tridium.platDaemon.ui): it loads
// the session; while its refresh timer runs, its "Refresh" command is the timer's tick (doRefresh).
package com.tridium.platDaemon.ui;

import javax.baja.security.AuthenticationException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.workbench.view.BWbComponentView;

import com.tridium.platform.daemon.BDaemonSession;

public abstract class BDaemonSessionView extends BWbComponentView
{
  public final void loadSession(BDaemonSession session, Context cx) throws AuthenticationException { doLoadSession(session, cx); }

  protected abstract void doLoadSession(BDaemonSession session, Context cx) throws AuthenticationException;

  public void doRefresh() {}
  public void startRefreshTimer() { refresh.setEnabled(true); }
  public void stopRefreshTimer() { refresh.setEnabled(false); }
  /** The session's login expired: the stand-in's local session never asks again. */
  public void reauthenticate(AuthenticationException e) { Sys.log.warning("reauthenticate: " + e); }

  public Command[] getCommands() { return new Command[] { refresh }; }

  private final Command refresh = new Command(this, "Refresh")
  {
    public javax.baja.ui.CommandArtifact doInvoke() { doRefresh(); return null; }
  };

  public static final Type TYPE = Sys.loadType(BDaemonSessionView.class);
  public Type getType() { return TYPE; }
}
