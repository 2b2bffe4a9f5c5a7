// Stand-in for the framework's widget shell: the top of a widget tree (a window), which shows a status line (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWidgetShell extends BWidget
{
  public void showStatus(String status) { this.status = status; }
  public String getStatus() { return status; }

  private String status;

  public static final Type TYPE = Sys.loadType(BWidgetShell.class);
  public Type getType() { return TYPE; }
}
