/*
 * Provides a browser-side editor for the shunt 500 ohm conversion as a singleton. Its getJsInfo
 * always returns one fixed descriptor for the editor script, tied to the nrio JavaScript build. It
 * is marked offline-capable and declares only the mini form factor.
 */
package com.tridium.nrio.fe;

import com.tridium.nrio.baja.BNrioJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public class BNrioShunt500OhmConversionEditor extends BSingleton
  implements BIJavaScript, 
             BIFormFactorMini,
             BIOffline
{
  /**
   * The constructor is private, so INSTANCE is the sole object, as BSingleton expects.
   */
  private BNrioShunt500OhmConversionEditor()
  {
  }

  public static final BNrioShunt500OhmConversionEditor INSTANCE = new BNrioShunt500OhmConversionEditor();

  /**
   * @return type
   */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNrioShunt500OhmConversionEditor.class);

  /**
   * The context is unused, so the same descriptor is returned on every call.
   */
  @Override
  public JsInfo getJsInfo(Context context)
  {
    return jsInfo;
  }

  /**
   * Built once at class load; the build type ties the editor script to the nrio build.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/fe/NrioShunt500OhmConversionEditor.js"),
    BNrioJsBuild.TYPE);
}
