// Stand-in for the framework's notification: a value sent to a user's workbench (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNotification extends BStruct
{
  public static final Type TYPE = Sys.loadType(BNotification.class);
  public Type getType() { return TYPE; }
}
