package com.tridium.search.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * The Quick Search widget serves to perform search functionality with a compactified form.
 * This form is useful as a shortcut
 */
public final class BQuickSearchWidget
  extends BSingleton
  implements
  BIJavaScript,
  BIFormFactorMini
{

  /**
   * Private so INSTANCE stays the only instance; nothing outside this class can construct another.
   */
  private BQuickSearchWidget()
  {
  }

  /**
   * Shared by every caller, so the widget must stay stateless; the JS module holds any per-view
   * state.
   */
  public static final BQuickSearchWidget INSTANCE = new BQuickSearchWidget();

  /// /////////////////////////////////////////////////////////////////
  //region Type
  /// /////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Loaded once when the class initializes, after INSTANCE, and returned by getType unchanged.
   */
  public static final Type TYPE = Sys.loadType(BQuickSearchWidget.class);

  // endregion

  /// /////////////////////////////////////////////////////////////////
  //region RelatedConfigs
  /// /////////////////////////////////////////////////////////////////


  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * Set up JS function module file.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://search/rc/QuickSearchWidget.js"),
                BSearchJsBuild.TYPE);

  // endregion
}
