// Stand-in for the framework's group of toggle commands of which one is selected (javax.baja.ui).
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup<T extends ToggleCommand>
{
  public void add(T command) { commands.add(command); command.setGroup(this); }
  public List<T> getCommands() { return commands; }

  /** The selected command, or null. */
  public T getSelected() { for (T c : commands) if (c.isSelected()) return c; return null; }

  /** Selecting one deselects the others. */
  public void setSelected(ToggleCommand selected)
  {
    for (T c : commands) c.setSelectedState(c == selected);
  }

  /** A command of the group asks to be selected; the group may refuse. */
  public void selectionChanged(ToggleCommand c) { setSelected(c); }

  /** Told after a command of the group was selected. */
  public void selected(T c) {}

  private final List<T> commands = new ArrayList<>();
}
