// Stand-in for the framework's workbench field editor: a widget that loads one value, is edited
// through its content widgets (their topics linked to setModified), and saves a new value
// (javax.baja.workbench.fieldeditor).
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;

public class BWbFieldEditor extends BWidget
{
  public static final Action setModified = newAction(0);
  /** Fired when the editor's content is acted on (enter pressed, item chosen). */
  public static final Topic actionPerformed = newTopic(0);
  /** Fired when the editor is modified. */
  public static final Topic pluginModified = newTopic(0);
  public void doSetModified() { setModified(); }

  public void setModified() { modified = true; fire(pluginModified, null, null); }
  public boolean isModified() { return modified; }

  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    add("content", content);
  }
  public BWidget getContent() { return (BWidget)get("content"); }

  /** Loads the value (a checked failure of doLoadValue is rethrown unchecked). */
  public final void loadValue(BObject value, Context cx)
  {
    this.value = value;
    this.cx = cx;
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    modified = false;
  }

  public final void loadValue(BObject value) { loadValue(value, null); }
  public final BObject saveValue() throws Exception { return saveValue(cx); }
  public Context getCurrentContext() { return cx; }

  /** The editor the registry names for the value's type (a string editor when none). */
  public static BWbFieldEditor makeFor(javax.baja.sys.BValue value) { return makeFor(value, null); }
  public static BWbFieldEditor makeFor(javax.baja.sys.BValue value, Context cx)
  {
    javax.baja.registry.TypeInfo info = javax.baja.sys.Sys.getRegistry().getType(value.getType().toString());
    for (javax.baja.agent.AgentInfo ai : javax.baja.sys.Sys.getRegistry().getAgents(info))
      if (BWbFieldEditor.class.isAssignableFrom(ai.getAgentType().getTypeClass())) return (BWbFieldEditor)ai.getAgentType().getType().getInstance();
    return new com.tridium.workbench.fieldeditors.BStringFE();
  }

  /** Edits the value in a dialog: the edited value when answered ok, else null. */
  public static BObject dialog(BWidget owner, String title, javax.baja.sys.BValue value, Context cx) throws Exception
  {
    BWbFieldEditor fe = makeFor(value, cx);
    fe.loadValue(value, cx);
    if (javax.baja.ui.BDialog.open(owner, title, fe, javax.baja.ui.BDialog.OK_CANCEL) != javax.baja.ui.BDialog.OK) return null;
    return fe.saveValue(cx);
  }

  public final BObject saveValue(Context cx) throws Exception
  {
    BObject saved = doSaveValue(value, cx);
    value = saved;
    modified = false;
    return saved;
  }

  public final void setReadonly(boolean readonly) { this.readonly = readonly; doSetReadonly(readonly); }
  public boolean isReadonly() { return readonly; }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }
  protected void doSetReadonly(boolean readonly) {}

  public BObject getCurrentValue() { return value; }
  public BWbShell getWbShell() { return getShell() instanceof BWbShell ? (BWbShell)getShell() : null; }

  private BObject value;
  private Context cx;
  private boolean modified, readonly;

  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }
}
