/*
 * Offers a JavaScript view for table-like values, registered as an agent on baja:ITable and
 * workbench:CollectionTable for users with read permission. The single INSTANCE answers getJsInfo
 * with a constant JsInfo naming CollectionView.js in the bajaui build. BIFormFactorMax is the only
 * form-factor interface it declares.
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
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * CollectionView.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "baja:ITable", "workbench:CollectionTable" }, requiredPermissions="r"))
@NiagaraSingleton
public class BCollectionView
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  // Empty, so building INSTANCE reads no static field that is still unset at that moment.
  public BCollectionView()
  {
    // Invoked by the <clinit> method of INSTANCE field.
  }

  // Static fields are set in order INSTANCE, TYPE, then JS_INFO. A call made before class
  // initialization finishes would therefore return null; after that it is one fixed object.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is unused, so the view's script is the same for every user and request.
    return JS_INFO;
  }

/// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BCollectionView INSTANCE = new BCollectionView();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.fe.BCollectionView#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Loaded after INSTANCE and before JS_INFO.
  public static final Type TYPE = Sys.loadType(BCollectionView.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/// end fold

  private static final JsInfo JS_INFO =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/fe/CollectionView.js"),
      BBajauiJsBuild.TYPE);
}
