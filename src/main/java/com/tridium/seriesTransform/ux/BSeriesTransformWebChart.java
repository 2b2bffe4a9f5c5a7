package com.tridium.seriesTransform.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.webChart.BIChartFactory;

/**
 * Chart factory agent for transform graphs; supplies the JavaScript
 * factory module used to render them in web charts.
 */
@NiagaraType(
    agent =
    @AgentOn(
        types = { "seriesTransform:TransformGraph" }
    )
)
@NiagaraSingleton
public class BSeriesTransformWebChart
    extends BSingleton
    implements BIChartFactory
{

/*+ ------------------------------------------------------------
    BEGIN BSINGLETON DEFAULTS
    ------------------------------------------------------------ */

  public static final BSeriesTransformWebChart INSTANCE = new BSeriesTransformWebChart();

/*+ ------------------------------------------------------------
    END BSINGLETON DEFAULTS
    ------------------------------------------------------------ */

//region /*+ ----------- BEGIN BComponent GENERATED CODE  -----------*/
//noinspection ConstantConditions
  @Override
  public Type getType() { return TYPE; }
  // Declared after INSTANCE, so TYPE is still null while INSTANCE is being constructed.
  public static final Type TYPE = Sys.loadType(BSeriesTransformWebChart.class);
//endregion /*+ ------------ END BComponent GENERATED CODE ------------*/


  @Override
  public javax.baja.web.js.JsInfo getJsInfo(Context context)
  {
    // The context is ignored: every caller gets the same JsInfo.
    return JS_INFO;
  }

  // Built once and shared. Referencing BSeriesTransformWebChartJsBuild.TYPE initializes that
  // class, so the factory module is tied to the build that bundles it and the build's
  // dependencies.
  private static final javax.baja.web.js.JsInfo JS_INFO =
    javax.baja.web.js.JsInfo.make(
      BOrd.make("module://seriesTransform/rc/SeriesTransformFactory.js"),
      BSeriesTransformWebChartJsBuild.TYPE);
}
