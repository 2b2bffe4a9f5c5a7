// Stand-in for the framework's side alignment (javax.baja.ui.enums).
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlign extends BFrozenEnum
{
  public static final BAlign left = new BAlign(0);
  public static final BAlign right = new BAlign(1);
  public static final BAlign top = new BAlign(2);
  public static final BAlign bottom = new BAlign(3);
  public static final BAlign center = new BAlign(4);
  public static final BAlign DEFAULT = left;
  private BAlign(int o) { super(o); }
  public static final Type TYPE = Sys.loadType(BAlign.class);
  public Type getType() { return TYPE; }
}
