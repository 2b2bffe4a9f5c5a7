// Stand-in for the framework's command with an on/off state (javax.baja.ui).
package javax.baja.ui;

import javax.baja.util.Lexicon;

public class ToggleCommand extends Command
{
  public ToggleCommand(BWidget owner, Lexicon lex, String keyBase) { super(owner, lex, keyBase); }
  public ToggleCommand(BWidget owner, String label) { super(owner, label); }
  /**
   * Icon, accelerator and description are dropped here, unlike the framework, which keeps them.
   */
  public ToggleCommand(BWidget owner, String label, javax.baja.gx.BImage icon, Object accelerator, String description) { super(owner, label); }
  public ToggleCommand(BWidget owner, javax.baja.sys.BModule module, String keyBase) { super(owner, module, keyBase); }

  public ToggleCommand(BWidget owner, Lexicon lex, String keyBase, ToggleCommandGroup<?> group) { this(owner, lex, keyBase); setGroup(group); }

  public boolean isSelected() { return selected; }

  /** Selecting a command of a group selects it in the group (the others are deselected), then tells the group. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void setSelected(boolean selected)
  {
    if (group != null && selected)
    {
      group.setSelected(this);
      ((ToggleCommandGroup)group).selected(this);
    }
    else this.selected = selected;
  }
  /** The state alone, as the group sets it. */
  public void setSelectedState(boolean selected) { this.selected = selected; }

  public ToggleCommandGroup<?> getGroup() { return group; }
  public void setGroup(ToggleCommandGroup<?> group) { this.group = group; }

  /** A command of a group is selected by invoking it (once selected it stays); one alone toggles. */
  public CommandArtifact doInvoke() throws Exception
  {
    if (group == null) setSelected(!selected);
    else if (!selected) setSelected(true);
    return null;
  }

  private ToggleCommandGroup<?> group;

  private boolean selected;
}
