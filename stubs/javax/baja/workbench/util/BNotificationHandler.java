// Stand-in for the framework's handler of notifications sent to a workbench user (javax.baja.workbench.util).
package javax.baja.workbench.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

public abstract class BNotificationHandler extends BComponent
{
  public abstract void handle(javax.baja.workbench.BWbShell shell, BNotification notification, Context cx);
  public static final Type TYPE = Sys.loadType(BNotificationHandler.class);
  public Type getType() { return TYPE; }
}
