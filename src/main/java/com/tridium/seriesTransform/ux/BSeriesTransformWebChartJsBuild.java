package com.tridium.seriesTransform.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webchart.ux.BWebChartJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * JavaScript build for the seriesTransform module, depending on the
 * web chart and web editors builds.
 */
public class BSeriesTransformWebChartJsBuild
    extends BJsBuild
{
  /**
   * Created before TYPE is assigned, so the constructor must not rely on TYPE. The one bundled
   * file is loaded after the web chart and web editors builds it depends on.
   */
  public static final BSeriesTransformWebChartJsBuild INSTANCE =
    new BSeriesTransformWebChartJsBuild(
      "seriesTransform",
      new BOrd[]
      {
        BOrd.make("module://seriesTransform/rc/seriesTransform.built.min.js")
      },
      new Type[]
      {
        BWebChartJsBuild.TYPE,
        BWebEditorsJsBuild.TYPE
      }
    );

//region /*+ ----------- BEGIN BComponent GENERATED CODE  -----------*/
//noinspection ConstantConditions
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSeriesTransformWebChartJsBuild.class);
//endregion /*+ ------------ END BComponent GENERATED CODE ------------*/

  private BSeriesTransformWebChartJsBuild(String id, BOrd[] files, Type[] deps)
  {
    // Private, so INSTANCE is the only build object this class creates.
    super(id, files, deps);
  }
}
