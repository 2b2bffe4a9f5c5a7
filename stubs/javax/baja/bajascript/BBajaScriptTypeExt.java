// Stand-in for the framework's BajaScript type extension (javax.baja.bajascript): an agent on a
// type telling BajaScript clients which script extends that type in the browser.
package javax.baja.bajascript;

import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

public abstract class BBajaScriptTypeExt extends BSingleton implements BIBajaScriptTypeExt
{
  public abstract JsInfo getTypeExtJs(Context cx);

  public static final Type TYPE = Sys.loadType(BBajaScriptTypeExt.class);
}
