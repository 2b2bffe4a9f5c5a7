// Stand-in for the framework's hx event (javax.baja.hx): a command a view registers; a POST whose
// "hx.event" is the command's id is handled by it.
package javax.baja.hx;

public abstract class Command
{
  public Command(BHxView view) { this.view = view; }

  /** The id the page fires the event by: the command's class name. */
  public String getId() { return getClass().getSimpleName(); }
  public BHxView getView() { return view; }

  public abstract void handle(HxOp op) throws Exception;

  private final BHxView view;
}
