// Stand-in for the framework's workbench program, sharing the station's process: the start's
// commands that open a view or field editor on a live component, list and invoke its commands,
// enter text, save, answer dialogs and print the widget tree (registered in Station).
package station;

import com.tridium.workbench.pathbar.BPathBarAgent;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.view.BWbView;

public final class Workbench
{
  static BWbShell shell(Station st) { BWbShell s = BWbShell.get(); s.setOut(st.out()); return s; }

  /** view PATH [module:ViewType]: opens the view the registry names for the component (or the named one). */
  static void view(Station st, String[] a) throws Exception
  {
    if (a[0].contains(":")) { viewOrd(st, a); return; }
    BComponent target = (BComponent)st.resolve(a[0]);
    Type type = a.length > 1 ? Sys.getType(a[1]) : agent(target.getType(), BWbView.class);
    BWbView view = (BWbView)type.getInstance();
    close(st);
    shell(st).show(view, target.getSlotPathOrd());
    view.loadValue(target, null);
    st.print("opened " + view.getType() + " on " + target.getSlotPath());
  }

  /** view ORD module:ViewType: opens the view on what an ord resolves to (a file, ...). */
  private static void viewOrd(Station st, String[] a) throws Exception
  {
    javax.baja.naming.BOrd ord = javax.baja.naming.BOrd.make(a[0]);
    BWbView view = (BWbView)Sys.getType(a[1]).getInstance();
    close(st);
    shell(st).show(view, ord);
    view.loadValue(ord.get(), null);
    st.print("opened " + view.getType() + " on " + ord);
  }

  /** fe PATH PROPERTY [module:EditorType] [readonly]: opens the property's field editor (its facet, else the registry's). */
  static void fieldEditor(Station st, String[] a) throws Exception
  {
    BComplex target = (BComplex)st.resolve(a[0]);
    Property p = target.getProperty(a[1]);
    if (p == null) throw new IllegalArgumentException("No property " + a[1] + " on " + target.getType());
    BFacets facets = target.getSlotFacets(p);
    String spec = a.length > 2 && a[2].contains(":") ? a[2] : facets.gets(BFacets.FIELD_EDITOR, null);
    Type type = spec != null ? Sys.getType(spec) : agent(target.get(p).getType(), BWbFieldEditor.class);
    BWbFieldEditor fe = (BWbFieldEditor)type.getInstance();
    close(st);
    shell(st).show(fe, target.getSlotPathOrd());
    fe.loadValue(target.get(p), facets);
    if (a[a.length - 1].equals("readonly")) fe.setReadonly(true);
    editing = target;
    editingProp = p;
    st.print("opened " + fe.getType() + " on " + target.getSlotPath() + "." + p.getName() + " = " + Station.show(target.get(p)));
  }

  /** menu PATH: shows the nav menu the registry's menu agent makes for the node. */
  static void menu(Station st, String[] a) throws Exception
  {
    BComponent target = (BComponent)st.resolve(a[0]);
    BNavMenuAgent agent = (BNavMenuAgent)agent(target.getType(), BNavMenuAgent.class).getInstance();
    close(st);
    BMenu menu = agent.makeMenu(shell(st), target, null);
    shell(st).show(menu, target.getNavOrd());
    st.print("menu of " + agent.getType() + " on " + target.getSlotPath());
  }

  /** pathbar module:AgentType ORD: the path bar segments the agent makes of the ord's last query. */
  static void pathbar(Station st, String[] a)
  {
    OrdQuery[] q = BOrd.make(a[1]).parse();
    StringBuilder base = new StringBuilder();
    for (int i = 0; i < q.length - 1; i++) base.append(i == 0 ? "" : "|").append(q[i]);
    BPathBarAgent agent = BPathBarAgent.make((BPathBarAgent)Sys.getType(a[0]).getInstance(), BOrd.make(base.toString()), q[q.length - 1]);
    for (BPathBarAgent seg : agent.explode()) st.print("  " + seg.getOrd());
  }

  /** export PATH module:ExporterType module:DestinationType [FACET=TEXT ...]: the workbench's export of a component through a destination. */
  static void export(Station st, String[] a) throws Exception
  {
    BComponent target = (BComponent)st.resolve(a[0]);
    AgentInfo exporter = null;
    for (AgentInfo ai : Sys.getRegistry().getAgents(target.getType())) if (ai.getAgentType().toString().equals(a[1])) exporter = ai;
    if (exporter == null) throw new IllegalArgumentException("No exporter " + a[1] + " on " + target.getType());
    java.util.Map<String, BObject> facets = new java.util.LinkedHashMap<>();
    for (int i = 3; i < a.length; i++) facets.put(a[i].substring(0, a[i].indexOf('=')), javax.baja.sys.BString.make(a[i].substring(a[i].indexOf('=') + 1)));
    BFacets f = BFacets.make(facets);
    com.tridium.export.ExportContext<BComponent> cx = new com.tridium.export.ExportContext<BComponent>()
    {
      public BFacets getFacets() { return f; }
      public com.tridium.export.BIOwnerDetails<BComponent> getOwnerDetails() { return null; }
    };
    @SuppressWarnings("unchecked")
    javax.baja.export.BIExportDestinationType<javax.baja.sys.Context> dest = (javax.baja.export.BIExportDestinationType<javax.baja.sys.Context>)Sys.getType(a[2]).getInstance();
    // the workbench checks the destination in its own process, which runs no station
    Sys.WORKBENCH.set(true);
    try { if (!javax.baja.export.BIExportDestinationType.isValid(dest, cx)) throw new IllegalStateException(dest.getDisplayName(cx) + " is not valid here"); }
    finally { Sys.WORKBENCH.remove(); }
    dest.transform(new com.tridium.export.impl.provider.BOrdTargetTransformOperation(new com.tridium.export.impl.provider.BExporterTransformer(exporter), target.getSlotPathOrd().resolve()), cx);
    st.print("exported " + target.getSlotPath() + " with " + a[1] + " to " + dest.getDisplayName(cx) + " " + f);
  }

  /** rpc module:Type METHOD [ARG ...]: the type's remote method called as the browser does, through a box frame (an argument {...} is a map), by the workbench's user. */
  static void rpc(Station st, String[] a) throws Exception
  {
    com.tridium.json.JSONArray args = new com.tridium.json.JSONArray();
    for (int i = 2; i < a.length; i++) args.put(a[i].startsWith("{") ? new com.tridium.json.JSONObject(a[i]) : a[i]);
    com.tridium.json.JSONObject body = new com.tridium.json.JSONObject().put("typeSpec", a[0]).put("method", a[1]).put("args", args);
    // A component's remote method: the first word is the component's ord.
    if (a[0].contains(":|")) body.put("ord", a[0]).put("typeSpec", javax.baja.naming.BOrd.make(a[0]).get().getType().toString());
    com.tridium.json.JSONObject frame = new com.tridium.json.JSONObject().put("m", new com.tridium.json.JSONArray().put(new com.tridium.json.JSONObject().put("r", 1).put("c", "rpc").put("b", body)));
    java.io.StringWriter w = new java.io.StringWriter();
    new com.tridium.box.BBoxService().handleBoxFrame(frame, w, new com.tridium.box.BoxOp(new javax.baja.sys.BasicContext(USER)));
    st.print(w.toString());
  }

  /** save: the field editor's value is saved into the property. */
  static void save(Station st, String[] a) throws Exception
  {
    BWbFieldEditor fe = (BWbFieldEditor)content();
    if (fe.isReadonly()) { st.print("read-only: nothing saved"); return; }
    BValue v = (BValue)fe.saveValue(editing.getSlotFacets(editingProp));
    editing.set(editingProp, v);
    st.print("saved " + editingProp.getName() + " = " + Station.show(editing.get(editingProp)));
  }

  /** enter [WIDGET] TEXT: enters text into the named widget (or the editor's content). */
  static void enter(Station st, String[] a) throws Exception
  {
    BWidget root = content();
    BWidget w = a.length > 1 ? BDialog.find(root, a[0]) : root instanceof BWbFieldEditor ? ((BWbFieldEditor)root).getContent() : null;
    if (w == null) throw new IllegalArgumentException("No widget " + a[0]);
    if (root instanceof BWbFieldEditor && ((BWbFieldEditor)root).isReadonly()) throw new IllegalStateException("The editor is read-only");
    // Typing into a widget gives it the focus first.
    w.fireFocusEvent(new javax.baja.ui.event.BFocusEvent(javax.baja.ui.event.BFocusEvent.FOCUS_GAINED, w, false));
    String text = a.length > 1 ? Station.join(a, 1) : a[0];
    w.enterText(text);
    st.print("entered \"" + text + "\" in " + w.getName() + " (" + w.getType() + ")");
  }

  /** widgets [WIDGET]: the open view's widget tree (or the named widget's). */
  static void widgets(Station st, String[] a) { shell(st).printWidgets(a.length > 0 ? BDialog.find(content(), a[0]) : content(), "  "); }

  static void commands(Station st, String[] a)
  {
    for (Command c : commands()) st.print("  " + c.getLabel() + (c.isEnabled() ? "" : " [disabled]"));
  }

  /** command LABEL: invokes the view's command (or the button) of that label. */
  static void command(Station st, String[] a) throws Exception
  {
    String label = String.join(" ", a);
    for (Command c : commands())
      if (label.equals(c.getLabel()))
      {
        // A disabled button is not pressed.
        if (!c.isEnabled()) throw new IllegalStateException("Command disabled: " + label);
        BButton b = button(content(), c);
        if (b != null) b.doInvokeAction(new javax.baja.ui.CommandEvent(b)); else c.invoke();
        st.print("invoked " + label);
        return;
      }
    // A button without a label (a tool bar's icon) is found by its name.
    BWidget named = BDialog.find(content(), label);
    if (named instanceof BButton && ((BButton)named).getCommand() != null) { ((BButton)named).getCommand().invoke(); st.print("invoked " + label); return; }
    BWidget b = buttonLabelled(content(), label);
    if (b != null) { ((BButton)b).invokeAction(); st.print("pressed " + label); return; }
    throw new IllegalArgumentException("No command " + label);
  }

  /** The button showing that text (one with no command), in the widget tree. */
  private static BWidget buttonLabelled(BWidget w, String label)
  {
    if (w instanceof BButton && ((BButton)w).getCommand() == null && label.equals(((BButton)w).getText())) return w;
    for (BWidget k : w.getChildren(BWidget.class)) { BWidget f = buttonLabelled(k, label); if (f != null) return f; }
    return null;
  }

  /** select ROW,...: selects the manager's table rows by index or by the text of their Name column. */
  static void select(Station st, String[] a)
  {
    BAbstractManager m = (BAbstractManager)content();
    if (a.length > 2 && a[0].equals("learn") && a[1].equals("expand")) { expandLearn(st, m, Integer.parseInt(a[2])); return; }
    if (a.length > 1 && a[0].equals("learn")) { selectLearn(st, m, a[1]); return; }
    BComponent[] rows = m.getModel().getTable().getComponents();
    m.getModel().getTable().getSelection().clear();
    for (String r : a.length == 0 ? new String[0] : a[0].split(","))
    {
      int i = r.matches("\\d+") ? Integer.parseInt(r) : -1;
      for (int j = 0; j < rows.length && i < 0; j++) if (r.equals(nameText(m, rows[j]))) i = j;
      if (i < 0 || i >= rows.length) throw new IllegalArgumentException("No row " + r);
      m.getModel().getTable().getSelection().select(i);
    }
    m.getController().updateCommands();
    st.print("selected " + m.getModel().getTable().getSelectedComponents().length + " rows");
  }

  /** select learn expand ROW: expands the learn tree's node at that row, as a click on its expander does. */
  private static void expandLearn(Station st, BAbstractManager m, int row)
  {
    javax.baja.workbench.mgr.BMgrTable t = m.getLearn().getTable();
    t.getSelection().clear();
    t.getSelection().select(row);
    Object node = t.getSelectedObjects()[0];
    m.getLearn().expand(node);
    for (String l : t.rowTexts()) st.print(l);
  }

  /** select learn ROW,...: selects the learn table's discoveries by index. */
  private static void selectLearn(Station st, BAbstractManager m, String rows)
  {
    javax.baja.workbench.mgr.BMgrTable t = m.getLearn().getTable();
    t.getSelection().clear();
    for (String r : rows.split(",")) t.getSelection().select(Integer.parseInt(r));
    m.getController().updateCommands();
    st.print("selected " + t.getSelectedObjects().length + " discoveries");
  }

  /** The text the table's Name column shows for the row (the component's name where no column is so titled). */
  private static String nameText(BAbstractManager m, BComponent row)
  {
    for (javax.baja.workbench.mgr.MgrColumn c : m.getModel().getColumns())
      if ("Name".equals(c.getDisplayName(null))) return c.toDisplayString(row, c.get(row), null);
    return row.getName();
  }

  /** answer BUTTON [NAME=TEXT ...]: the answer of the next dialog that asks. */
  static void answer(Station st, String[] a) { BDialog.answer(a); }

  /** The button that presses the command (a press is how a user invokes it), or null. */
  private static BButton button(BWidget w, Command c)
  {
    if (w instanceof BButton && ((BButton)w).getCommand() == c) return (BButton)w;
    for (BWidget k : w.getChildren(BWidget.class)) { BButton b = button(k, c); if (b != null) return b; }
    return null;
  }

  private static BWidget content()
  {
    BWidget c = BWbShell.get().getContent();
    if (c == null) throw new IllegalStateException("No view open");
    return c;
  }

  private static java.util.List<Command> commands()
  {
    java.util.List<Command> out = new java.util.ArrayList<>();
    BWidget c = content();
    if (c instanceof BWbView) out.addAll(java.util.Arrays.asList(((BWbView)c).getCommands()));
    buttons(c, out);
    return out;
  }

  private static void buttons(BWidget w, java.util.List<Command> out)
  {
    if (w instanceof BButton && ((BButton)w).getCommand() != null) out.add(((BButton)w).getCommand());
    for (BWidget k : w.getChildren(BWidget.class)) buttons(k, out);
  }

  private static void close(Station st)
  {
    BWidget c = shell(st).getContent();
    if (c instanceof BWbView) ((BWbView)c).close();
  }

  /** The first agent on the type (or its supertypes) of the given kind. */
  static Type agent(Type on, Class<?> kind)
  {
    TypeInfo info = Sys.getRegistry().getType(on.toString());
    for (AgentInfo ai : Sys.getRegistry().getAgents(info))
      if (kind.isAssignableFrom(ai.getAgentType().getTypeClass())) return ai.getAgentType().getType();
    throw new IllegalArgumentException("No " + kind.getSimpleName() + " registered on " + on);
  }

  /** The workbench's user (all permissions, as an admin). */
  static final javax.baja.user.BUser USER = new javax.baja.user.BUser();

  private static BComplex editing;
  private static Property editingProp;

  private Workbench() {}
}
