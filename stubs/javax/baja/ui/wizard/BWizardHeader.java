// Stand-in for the framework's wizard page header: an icon, the page title and its description
// (javax.baja.ui.wizard).
package javax.baja.ui.wizard;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BEdgePane;

public class BWizardHeader extends BEdgePane
{
  public BWizardHeader(BImage icon, String title, String description)
  {
    setTop(new BLabel(icon, title));
    setCenter(new BLabel(description));
  }

  public static final Type TYPE = Sys.loadType(BWizardHeader.class);
  public Type getType() { return TYPE; }
}
