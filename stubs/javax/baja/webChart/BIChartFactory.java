// Stand-in for the framework's web chart factory (javax.baja.webChart): an agent whose script
// makes the chart of the objects it is on.
package javax.baja.webChart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

public interface BIChartFactory extends BIJavaScript
{
  Type TYPE = Sys.loadType(BIChartFactory.class);
}
