/*
 * Exposes one shared search widget to the framework, marked for the max and compact form factors.
 * Its getJsInfo points the web layer at the SearchWidget.js module file within the search JS
 * build. The JsInfo is built once in a static field, so every call returns the same object
 * whatever Context is passed.
 */
package com.tridium.search.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * The Search widget, available in max and compact form factors.
 */
public final class BSearchWidget
  extends BSingleton
  implements
  BIJavaScript,
  BIFormFactorMax,
  BIFormFactorCompact
{

  /**
   * Private so that INSTANCE is the only object of this class.
   */
  private BSearchWidget() {}

  public static final BSearchWidget INSTANCE = new BSearchWidget();

  /// /////////////////////////////////////////////////////////////////
  //region Type
  /// /////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSearchWidget.class);

  // endregion

  /// /////////////////////////////////////////////////////////////////
  //region RelatedConfigs
  /// /////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * Set up JS function module file.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://search/rc/SearchWidget.js"),
                BSearchJsBuild.TYPE);

  // endregion
}
