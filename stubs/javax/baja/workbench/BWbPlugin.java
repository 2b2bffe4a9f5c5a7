// Stand-in for the framework's workbench plugin, the base of views and field editors
// (javax.baja.workbench): it is modified (firing pluginModified, which parents link to their
// setModified) unless its modified state is locked, and it may be read-only.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbPlugin extends BWbEditor
{
  public static final Action setModified = newAction(0);
  public static final Topic pluginModified = newTopic(0);
  /** Fired when the plugin's content is acted on (enter pressed, item chosen). */
  public static final Topic actionPerformed = newTopic(0);
  public void doSetModified() { setModified(); }

  public void setModified()
  {
    if (modifiedLocked) return;
    modified = true;
    fire(pluginModified, null, null);
  }
  public boolean isModified() { return modified; }
  public void clearModified() { modified = false; }
  public void lockModifiedState() { modifiedLocked = true; }
  public void unlockModifiedState() { modifiedLocked = false; }
  public boolean isModifiedStateLocked() { return modifiedLocked; }

  public final void setReadonly(boolean readonly) { this.readonly = readonly; doSetReadonly(readonly); }
  public boolean isReadonly() { return readonly; }
  protected void doSetReadonly(boolean readonly) {}

  public BWbShell getWbShell() { return getShell() instanceof BWbShell ? (BWbShell)getShell() : null; }

  private boolean modified, modifiedLocked, readonly;

  public static final Type TYPE = Sys.loadType(BWbPlugin.class);
  public Type getType() { return TYPE; }
}
