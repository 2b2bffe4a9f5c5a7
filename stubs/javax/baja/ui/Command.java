// Stand-in for the framework's widget command: a labelled, enabled-or-not operation owned by a
// widget; invoke() runs doInvoke() (javax.baja.ui).
package javax.baja.ui;

import javax.baja.util.Lexicon;

public class Command
{
  public Command(BWidget owner, Lexicon lex, String keyBase)
  {
    this(owner, lex == null ? keyBase : lex.get(keyBase + ".label", lex.getText(keyBase)));
    String iconOrd = lex == null ? null : lex.get(keyBase + ".icon");
    if (iconOrd != null) icon = javax.baja.gx.BImage.make(iconOrd);
  }

  public Command(BWidget owner, javax.baja.sys.BModule module, String keyBase) { this(owner, Lexicon.make(module.getModuleName()), keyBase); }

  public Command(BWidget owner, String module, String keyBase) { this(owner, Lexicon.make(module), keyBase); }
  public Command(BWidget owner, String label)
  {
    this.owner = owner;
    this.label = label;
  }
  public Command(BWidget owner, Lexicon lex, String keyBase, javax.baja.gx.BImage icon) { this(owner, lex, keyBase); this.icon = icon; }
  public Command(BWidget owner, String label, javax.baja.gx.BImage icon) { this(owner, label); this.icon = icon; }
  /**
   * Accelerator and description are dropped in this stub; the framework's command keeps them.
   */
  public Command(BWidget owner, String label, javax.baja.gx.BImage icon, Object accelerator, String description) { this(owner, label, icon); }

  /** The command's icon: the one given, else the lexicon's "keyBase.icon". */
  public javax.baja.gx.BImage getIcon() { return icon; }
  public void setIcon(javax.baja.gx.BImage icon) { this.icon = icon; }
  private javax.baja.gx.BImage icon;

  public CommandArtifact doInvoke(CommandEvent event) throws Exception { return doInvoke(); }

  public BWidget getOwner() { return owner; }
  public BWidget getShell() { return owner == null ? null : owner.getShell(); }
  public String getLabel() { return label; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  public int getFlags() { return flags; }
  public void setFlags(int flags) { this.flags = flags; }

  public CommandArtifact invoke()
  {
    if (!enabled) throw new IllegalStateException("Command disabled: " + label);
    try { return doInvoke(); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  public CommandArtifact doInvoke() throws Exception { return null; }

  private final BWidget owner;
  private final String label;
  private boolean enabled = true;
  private int flags;
}
