/*
 * Supplies ReferenceScheduleOrdEditor.js from the schedule build as a JavaScript editor that
 * implements the compact form-factor and offline interfaces. One JsInfo, built once during class
 * initialization, is returned by getJsInfo whatever Context it receives. As a result the singleton
 * keeps no state between calls.
 */
package com.tridium.schedule.ux.fe;

import com.tridium.schedule.ux.BScheduleJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Declares no agent types in the code (the module's registration file names the schedule type it
 * edits) and is not final.
 */
@NiagaraSingleton
@NiagaraType
public class BReferenceScheduleOrdEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIOffline
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final BReferenceScheduleOrdEditor INSTANCE = new BReferenceScheduleOrdEditor();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Static fields initialize in order: INSTANCE, then TYPE, then jsInfo. The empty constructor
   * reads none of them, so this order causes no problem.
   */
  public static final Type TYPE = Sys.loadType(BReferenceScheduleOrdEditor.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BReferenceScheduleOrdEditor() {}

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * Pairs the script's ord under rc/baja/fe with BScheduleJsBuild.TYPE, the build the script
   * belongs to. Changing that path changes which client module the browser loads for this editor.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://schedule/rc/baja/fe/ReferenceScheduleOrdEditor.js"),BScheduleJsBuild.TYPE);
}
