// Stand-in for the framework's bajaux field editor of simple values (javax.baja.webeditors.ux): a
// JavaScript editor (the browser side, in the web editors build, is not in this tree) that edits a
// simple as its text.
package javax.baja.webeditors.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public final class BSimpleEditor extends BSingleton implements BIJavaScript, BIFormFactorMini
{
  private BSimpleEditor() {}

  public JsInfo getJsInfo(Context cx) { return JS; }

  private static final JsInfo JS = JsInfo.make(BOrd.make("module://webEditors/rc/fe/SimpleEditor.js"), BWebEditorsJsBuild.TYPE);
  public static final BSimpleEditor INSTANCE = new BSimpleEditor();
  public static final Type TYPE = Sys.loadType(BSimpleEditor.class);
  public Type getType() { return TYPE; }
}
