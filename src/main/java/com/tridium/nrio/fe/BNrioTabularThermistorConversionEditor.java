/*
 * Provides a browser-side editor for the tabular thermistor conversion as a singleton. getJsInfo
 * returns one fixed descriptor for the editor script, bound to the nrio JavaScript build. It
 * declares both the compact and the mini form factors and is marked offline-capable.
 */
package com.tridium.nrio.fe;

import com.tridium.nrio.baja.BNrioJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Implementing both BIFormFactorCompact and BIFormFactorMini marks this editor for both of those
 * form factors.
 */
public class BNrioTabularThermistorConversionEditor extends BSingleton
  implements BIJavaScript, 
             BIFormFactorCompact, 
             BIFormFactorMini,
             BIOffline
{
  /**
   * The constructor is private, leaving INSTANCE as the only object.
   */
  private BNrioTabularThermistorConversionEditor()
  {
  }

  public static final BNrioTabularThermistorConversionEditor INSTANCE = new BNrioTabularThermistorConversionEditor();

  /**
   * @return type
   */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNrioTabularThermistorConversionEditor.class);

  /**
   * The context is ignored; callers all receive the same JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context context)
  {
    return jsInfo;
  }

  /**
   * Created once when the class loads and tied to BNrioJsBuild.TYPE, so the script comes from the
   * nrio build.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/fe/NrioTabularThermistorConversionEditor.js"),
    BNrioJsBuild.TYPE);
}
