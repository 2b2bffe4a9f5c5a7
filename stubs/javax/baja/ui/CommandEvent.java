// Stand-in for the framework's event that invokes a command (which widget, modifiers) (javax.baja.ui).
package javax.baja.ui;

public class CommandEvent
{
  public CommandEvent(BWidget source) { this.source = source; }
  /** The command invoked by an input event on its widget. */
  public CommandEvent(javax.baja.ui.event.BInputEvent event) { this(event.getWidget()); }
  public BWidget getSource() { return source; }
  public boolean isControlDown() { return false; }
  private final BWidget source;
}
