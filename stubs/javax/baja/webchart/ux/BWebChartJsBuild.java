// Stand-in for the framework's web chart JavaScript build (javax.baja.webchart.ux): its bundle, served by the
// framework's webChart module, which is not in this tree.
package javax.baja.webchart.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BWebChartJsBuild extends BJsBuild
{
  private BWebChartJsBuild()
  {
    super("webChart", new BOrd[] { BOrd.make("module://webChart/rc/webChart.built.min.js") }, new Type[0]);
  }

  public static final BWebChartJsBuild INSTANCE = new BWebChartJsBuild();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebChartJsBuild.class);
}
