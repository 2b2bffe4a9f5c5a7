// Stand-in for the framework's BajaScript type extension interface (javax.baja.bajascript).
package javax.baja.bajascript;

import javax.baja.sys.Context;
import javax.baja.web.js.JsInfo;

public interface BIBajaScriptTypeExt
{
  JsInfo getTypeExtJs(Context cx);
}
