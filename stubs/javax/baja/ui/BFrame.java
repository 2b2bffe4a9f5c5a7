// Stand-in for the framework's top-level window of a widget (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFrame extends BWidget
{
  public BFrame() {}
  public BFrame(BWidget content) { setContent(content); }
  public void setContent(BWidget content) { if (get("content") == null) add("content", content); else set("content", content); }
  public static final Type TYPE = Sys.loadType(BFrame.class);
  public Type getType() { return TYPE; }
}
