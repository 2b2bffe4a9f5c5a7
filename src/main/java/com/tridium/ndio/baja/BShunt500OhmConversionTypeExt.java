/*
 * Registers a BajaScript type extension, as a singleton agent on ndio:Shunt500OhmConversion, whose
 * browser code is Shunt500OhmConversion.js in the ndio build. When BajaScript asks getTypeExtJs
 * for the script, every context gets the same fixed JsInfo.
 */
package com.tridium.ndio.baja;

import com.tridium.ndio.fe.BNdioJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * BShunt500OhmConversionTypeExt
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = "ndio:Shunt500OhmConversion"
  )
)
@NiagaraSingleton
public class BShunt500OhmConversionTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
  /**
   * Private, so INSTANCE is the only object, as the NiagaraSingleton annotation expects.
   */
  private BShunt500OhmConversionTypeExt() {}

////////////////////////////////////////////////////////////////
// BBajaScriptTypeExt
////////////////////////////////////////////////////////////////
  
  @Override
  public JsInfo getTypeExtJs(Context cx) 
  {
    // The context is ignored; the JsInfo is built once at class load and shared.
    return jsInfo;
  }
  /**
   * Ties the module to BNdioJsBuild.TYPE, so it is served with the ndio bundle; reading that field
   * initialises BNdioJsBuild first.
   */
  private final static JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://ndio/rc/baja/Shunt500OhmConversion.js"), BNdioJsBuild.TYPE);

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BShunt500OhmConversionTypeExt INSTANCE = new BShunt500OhmConversionTypeExt();

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Assigned after INSTANCE, so it is still null while INSTANCE is built; the empty constructor
   * never reads it.
   */
  public static final Type TYPE = Sys.loadType(BShunt500OhmConversionTypeExt.class);

}
