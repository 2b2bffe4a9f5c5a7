// Stand-in for the framework's workbench editor: a plugin that loads a value, is marked modified
// (fires pluginModified) and saves it; field editors are editors (javax.baja.workbench).
package javax.baja.workbench;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbEditor extends BWbPlugin
{
  /** Loads the value (a checked failure of doLoadValue is rethrown unchecked). */
  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    this.cx = cx;
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    clearModified();
  }
  public void loadValue(BObject value) { loadValue(value, null); }
  public BObject saveValue(Context cx) throws Exception { BObject v = doSaveValue(value, cx); clearModified(); return v; }
  public BObject saveValue() throws Exception { return saveValue(cx); }
  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public BObject getCurrentValue() { return value; }
  public Context getCurrentContext() { return cx; }
  public BWbShell getWbShell() { return BWbShell.getWbShell(this); }
  public void setContent(BWidget content) { if (get("content") != null) remove("content"); add("content", content); }
  public BWidget getContent() { return (BWidget)get("content"); }

  private BObject value;
  private Context cx;

  public static final Type TYPE = Sys.loadType(BWbEditor.class);
  public Type getType() { return TYPE; }
}
