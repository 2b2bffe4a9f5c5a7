// Stand-in for the framework's workbench login pane: the widgets a user enters credentials into,
// stacked; the login reads its credentials, then cleans them out, and saves or deletes the cached
// ones as the pane says (javax.baja.workbench.authn).
package javax.baja.workbench.authn;

import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BPane;

public abstract class BCredInputPane extends BPane
{
  public final BICredentials getCredentials() throws Exception { return doGetCredentials(); }
  public final void cleanCredentials() { doCleanCredentials(); }

  protected abstract BICredentials doGetCredentials() throws Exception;
  protected abstract void doCleanCredentials();
  public abstract boolean shouldSaveCredentials();
  public abstract boolean shouldDeleteCredentials();

  public static final Type TYPE = Sys.loadType(BCredInputPane.class);
  public Type getType() { return TYPE; }
}
