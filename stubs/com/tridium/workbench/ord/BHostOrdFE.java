// Stand-in for the framework's field editor of a host ord (com.tridium.workbench.ord): a text
// field holding the host name or "ip:NAME"; empty saves null.
package com.tridium.workbench.ord;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

public class BHostOrdFE extends BTextField
{
  public void setAutoSaveHistory(boolean b) {}
  public void loadValue(BOrd ord, Context cx) { setText(ord.toString()); }
  public Object saveValue()
  {
    String t = getText().trim();
    if (t.isEmpty()) return null;
    return BOrd.make(t.contains(":") ? t : "ip:" + t);
  }

  private static final Type HOST = BHost.TYPE;
  public static final Type TYPE = Sys.loadType(BHostOrdFE.class);
  public Type getType() { return TYPE; }
}
