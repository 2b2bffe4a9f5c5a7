// Stand-in for the framework's widget command: a labelled, enabled-or-not operation owned by a
// widget; invoke() runs doInvoke() (javax.baja.ui).
package javax.baja.ui;

import javax.baja.util.Lexicon;

public class Command
{
  public Command(BWidget owner, Lexicon lex, String keyBase)
  {
    this(owner, lex == null ? keyBase : lex.get(keyBase + ".label", lex.getText(keyBase)));
  }

  public Command(BWidget owner, String label)
  {
    this.owner = owner;
    this.label = label;
  }

  public BWidget getOwner() { return owner; }
  public BWidget getShell() { return owner == null ? null : owner.getShell(); }
  public String getLabel() { return label; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  public int getFlags() { return flags; }
  public void setFlags(int flags) { this.flags = flags; }

  public CommandArtifact invoke() throws Exception
  {
    if (!enabled) throw new IllegalStateException("Command disabled: " + label);
    return doInvoke();
  }

  public CommandArtifact doInvoke() throws Exception { return null; }

  private final BWidget owner;
  private final String label;
  private boolean enabled = true;
  private int flags;
}
