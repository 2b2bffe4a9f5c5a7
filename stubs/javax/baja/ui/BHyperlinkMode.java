// Stand-in for the framework's hyperlink mode (where a hyperlink opens) (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHyperlinkMode extends BFrozenEnum
{
  public static final BHyperlinkMode replace = new BHyperlinkMode(0);
  public static final BHyperlinkMode newTab = new BHyperlinkMode(1);
  public static final BHyperlinkMode newWindow = new BHyperlinkMode(2);
  public static final BHyperlinkMode DEFAULT = replace;
  private BHyperlinkMode(int o) { super(o); }
  public static final Type TYPE = Sys.loadType(BHyperlinkMode.class);
  public Type getType() { return TYPE; }
}
