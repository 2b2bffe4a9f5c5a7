// Stand-in for the framework's wizard dialog: a dialog showing the steps of its model
// (javax.baja.ui.wizard).
package javax.baja.ui.wizard;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;

public class BWizard extends BDialog
{
  public WizardModel getModel() { return model; }
  private final WizardModel model = new WizardModel();

  public static final Type TYPE = Sys.loadType(BWizard.class);
  public Type getType() { return TYPE; }
}
