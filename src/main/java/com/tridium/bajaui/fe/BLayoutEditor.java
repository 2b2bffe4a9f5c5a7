/*
 * Provides a JavaScript editor for the bajaui:Layout type as a singleton agent. It declares the
 * mini and compact form factors and the BIOffline interface. getJsInfo on the shared INSTANCE
 * returns one JsInfo, built at class load, naming LayoutEditor.js and the bajaui JS build type.
 */
package com.tridium.bajaui.fe;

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
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * LayoutEditor.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "bajaui:Layout" }))
@NiagaraSingleton
public class BLayoutEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  // Does nothing, so constructing INSTANCE first in static initialization cannot touch TYPE or
  // JS_INFO before they are assigned.
  public BLayoutEditor()
  {
    // Invoked by the <clinit> method of INSTANCE field.
  }

  // Returns the shared constant whatever context is passed.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Valid only after JS_INFO has been assigned at the end of class initialization; a call made
    // before then would get null.
    return JS_INFO;
  }

  /// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BLayoutEditor INSTANCE = new BLayoutEditor();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.fe.BLayoutEditor#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Resolved after INSTANCE and before JS_INFO, following the textual order of static
  // initializers.
  public static final Type TYPE = Sys.loadType(BLayoutEditor.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/// end fold

  private static final JsInfo JS_INFO =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/fe/LayoutEditor.js"),
      BBajauiJsBuild.TYPE);
}
