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
  public void doSetModified() { setModified(); }

  public void setModified() { modified = true; }
  public boolean isModified() { return modified; }

  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    add("content", content);
  }
  public BWidget getContent() { return (BWidget)get("content"); }

  public final void loadValue(BObject value, Context cx) throws Exception
  {
    this.value = value;
    doLoadValue(value, cx);
    modified = false;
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
  public BWbShell getWbShell() { return (BWbShell)getShell(); }

  private BObject value;
  private boolean modified, readonly;

  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }
}
