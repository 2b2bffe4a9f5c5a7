/*
 * Exposes one shared search-results widget to the framework. It implements the search results
 * widget interface, declares the max form factor, and gives the web layer a JsInfo that names the
 * DefaultSearchResultsWidget.js module file inside the search JS build. The Type and JsInfo are
 * static fields, so getJsInfo returns the same object for any Context.
 */
package com.tridium.search.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * This is the default implementation for a widget that shows search results
 */
public final class BDefaultSearchResultsWidget
  extends BSingleton
  implements BISearchResultsWidget,
             BIJavaScript,
             BIFormFactorMax
{

  /**
   * Private so that INSTANCE is the only object of this class.
   */
  private BDefaultSearchResultsWidget()
  {
  }

  public static final BDefaultSearchResultsWidget INSTANCE = new BDefaultSearchResultsWidget();

  /// /////////////////////////////////////////////////////////////////
  //region Type
  /// /////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * The Type is loaded from the class through Sys, and getType returns this same static value.
   */
  public static final Type TYPE = Sys.loadType(BDefaultSearchResultsWidget.class);

  // endregion

  /// /////////////////////////////////////////////////////////////////
  //region RelatedConfigs
  /// /////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * Set up JS function module file.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://search/rc/DefaultSearchResultsWidget.js"),
                BSearchJsBuild.TYPE);

  // endregion

}
