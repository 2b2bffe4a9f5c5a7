// Stand-in for the framework's command with an on/off state (javax.baja.ui).
package javax.baja.ui;

import javax.baja.util.Lexicon;

public class ToggleCommand extends Command
{
  public ToggleCommand(BWidget owner, Lexicon lex, String keyBase) { super(owner, lex, keyBase); }
  public ToggleCommand(BWidget owner, String label) { super(owner, label); }
  public ToggleCommand(BWidget owner, javax.baja.sys.BModule module, String keyBase) { super(owner, module, keyBase); }

  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  public CommandArtifact doInvoke() throws Exception { setSelected(!selected); return null; }

  private boolean selected;
}
