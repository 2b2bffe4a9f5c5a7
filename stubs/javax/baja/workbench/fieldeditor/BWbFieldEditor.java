// Stand-in for the framework's workbench field editor: a widget that loads one value, is edited
// through its content widgets (their topics linked to setModified), and saves a new value
// (javax.baja.workbench.fieldeditor).
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbPlugin;

public class BWbFieldEditor extends BWbPlugin
{
  /** The field editor of the value's kind, loaded with it (of another kind: one holding the value as it is). */
  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, (javax.baja.sys.BFacets)null); }
  public static BWbFieldEditor makeFor(BObject value, Context cx) { return makeFor(value, cx instanceof javax.baja.sys.BFacets ? (javax.baja.sys.BFacets)cx : null); }
  public static BWbFieldEditor makeFor(BObject value, javax.baja.sys.BFacets facets)
  {
    BWbFieldEditor fe =
      value instanceof javax.baja.sys.BBoolean ? new com.tridium.workbench.fieldeditors.BBooleanFE() :
      value instanceof javax.baja.sys.BInteger ? new com.tridium.workbench.fieldeditors.BIntegerFE() :
      value instanceof javax.baja.sys.BNumber ? new com.tridium.workbench.fieldeditors.BFloatFE() :
      value instanceof javax.baja.sys.BRelTime ? new com.tridium.workbench.fieldeditors.BRelTimeFE() :
      value instanceof javax.baja.sys.BAbsTime ? new com.tridium.workbench.fieldeditors.BAbsTimeFE() :
      value instanceof javax.baja.sys.BFrozenEnum ? new com.tridium.workbench.fieldeditors.BFrozenEnumFE() :
      value instanceof javax.baja.sys.BString ? new com.tridium.workbench.fieldeditors.BStringFE() :
      value instanceof javax.baja.security.BPassword ? new com.tridium.workbench.fieldeditors.BPasswordFE() :
      registered(value);
    fe.loadValue(value, facets);
    return fe;
  }

  /** The field editor the registry names for the value's type, else one holding the value as it is. */
  private static BWbFieldEditor registered(BObject value)
  {
    for (javax.baja.agent.AgentInfo a : Sys.getRegistry().getAgents(value.getType()))
      if (BWbFieldEditor.class.isAssignableFrom(a.getAgentType().getTypeClass())) return (BWbFieldEditor)a.getInstance();
    return new BWbFieldEditor();
  }

  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    add("content", content);
  }
  public BWidget getContent() { return (BWidget)get("content"); }
  /** Text entered into the editor goes to its content widget. */
  public void enterText(String text) { getContent().enterText(text); }

  public final void loadValue(BObject value) { loadValue(value, null); }
  public final void loadValue(BObject value, Context cx)
  {
    this.value = value;
    this.cx = cx;
    lockModifiedState();
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    finally { unlockModifiedState(); }
    clearModified();
  }

  public final BObject saveValue() throws Exception { return saveValue(null); }

  public final BObject saveValue(Context cx) throws Exception
  {
    BObject saved = doSaveValue(value, cx);
    value = saved;
    clearModified();
    return saved;
  }


  /** The editor's value as edited, applied to the value given (the editor's own value is kept). */
  public final BObject saveValue(BObject value, Context cx) throws Exception { return doSaveValue(value, cx); }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public BObject getCurrentValue() { return value; }
  public Context getCurrentContext() { return cx; }
  private Context cx;

  /** Edits the value in a dialog: the edited value when answered ok, else null. */
  public static BObject dialog(BWidget owner, String title, javax.baja.sys.BValue value, Context cx) throws Exception
  {
    BWbFieldEditor fe = makeFor(value, cx instanceof javax.baja.sys.BFacets ? (javax.baja.sys.BFacets)cx : null);
    if (javax.baja.ui.BDialog.open(owner, title, fe, javax.baja.ui.BDialog.OK_CANCEL) != javax.baja.ui.BDialog.OK) return null;
    return fe.saveValue(cx);
  }

  private BObject value;

  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }
}
