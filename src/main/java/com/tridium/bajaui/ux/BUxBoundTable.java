/*
 * Registers a singleton agent on bajaui:BoundTable. Unlike the widget agents, it implements plain
 * BIJavaScript and the compact form factor interface. Its JsInfo points at the CollectionView.js
 * module in the bajaui fe folder rather than the ux folder the others use.
 */
package com.tridium.bajaui.ux;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * UX agent for BoundTables
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
          "bajaui:BoundTable"
    }
  )
)
@NiagaraSingleton
public class BUxBoundTable
  extends BSingleton
  implements BIJavaScript, BIFormFactorCompact
{

  public Type getType() { return TYPE; }

  public static final BUxBoundTable INSTANCE = new BUxBoundTable();
  public static final Type TYPE = Sys.loadType(BUxBoundTable.class);  

  // Built once during class initialization, and the same instance is handed out for every context.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/fe/CollectionView.js"), BBajauiJsBuild.TYPE);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }
}
