// Stand-in for the framework's manager view: a table of the components under the viewed one
// (model), its commands (controller) and discovery (learn) (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.workbench.view.BWbView;

public abstract class BAbstractManager extends BWbView
{
  protected abstract MgrModel makeModel();
  protected MgrController makeController() { return new MgrController(this); }
  protected MgrLearn makeLearn() { return null; }

  /** Called once, with model, controller and learn made, before the first load. */
  protected void init() {}

  public MgrModel getModel() { return model; }
  public MgrController getController() { return controller; }
  public MgrLearn getLearn() { return learn; }

  public void doLoadValue(BObject value, Context cx)
  {
    if (model == null)
    {
      model = makeModel();
      controller = makeController();
      learn = makeLearn();
      add("table", model.getTable());
      if (learn != null) add("learnTable", learn.getTable());
      init();
    }
    model.load((BComponent)value);
    controller.updateCommands();
  }

  public Command[] getCommands() { return controller == null ? new Command[0] : controller.getCommands(); }

  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;

  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
}
