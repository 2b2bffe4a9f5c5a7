// Stand-in for the framework's workbench editor: a widget that loads a value, is marked modified
// (fires pluginModified) and saves it (javax.baja.workbench).
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbEditor extends BWidget
{
  public static final Action setModified = newAction(0);
  public static final Topic pluginModified = newTopic(0);
  public static final Topic actionPerformed = newTopic(0);
  public void doSetModified() { modified = true; fire(pluginModified, null, null); }
  public void setModified() { invoke(setModified, null, null); }
  public boolean isModified() { return modified; }

  /** Loads the value (a checked failure of doLoadValue is rethrown unchecked). */
  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    this.cx = cx;
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    modified = false;
  }
  public void loadValue(BObject value) { loadValue(value, null); }
  public BObject saveValue(Context cx) throws Exception { BObject v = doSaveValue(value, cx); modified = false; return v; }
  public BObject saveValue() throws Exception { return saveValue(cx); }
  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public BObject getCurrentValue() { return value; }
  /** The session the current value came through (the workbench's fox session for the station's components), or null. */
  public javax.baja.naming.BISession getCurrentValueSession() { return javax.baja.naming.BOrd.toSession(getCurrentValue()); }
  public Context getCurrentContext() { return cx; }
  public BWbShell getWbShell() { return BWbShell.getWbShell(this); }
  public void setContent(BWidget content) { if (get("content") != null) remove("content"); add("content", content); }
  public BWidget getContent() { return (BWidget)get("content"); }

  private BObject value;
  private Context cx;
  private boolean modified;

  public static final Type TYPE = Sys.loadType(BWbEditor.class);
  public Type getType() { return TYPE; }
}
