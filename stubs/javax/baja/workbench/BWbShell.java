// Stand-in for the framework's workbench window (the host): it shows one view or field editor at a
// time on an active ord (the live component in this same process), prints widget trees and dialogs
// to the start's output, and keeps what the desktop was asked to open (javax.baja.workbench).
package javax.baja.workbench;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.mgr.BMgrTable;

public class BWbShell extends javax.baja.ui.BWidgetShell
{
  public static BWbShell get() { return INSTANCE; }
  /** The shell a widget is shown in. */
  public static BWbShell getWbShell(BWidget widget) { return INSTANCE; }

  /** The workbench's session to the station, as the user it logged in as. */
  public com.tridium.fox.sys.BFoxSession getSession() { return session; }
  public void login(String username) { session = new com.tridium.fox.sys.BFoxSession(username); }
  private com.tridium.fox.sys.BFoxSession session = new com.tridium.fox.sys.BFoxSession();

  /** Goes to the hyperlink's ord (printed: nothing is shown). */
  public void hyperlink(javax.baja.ui.HyperlinkInfo info) { print("hyperlink to " + info.getOrd()); }
  public void hyperlink(BOrd ord) { print("hyperlink to " + ord); }
  /** The window's input (its key bindings), disabled while a JavaFX field takes keys. */
  public com.tridium.workbench.shell.ShellManager getShellManager() { return shellManager; }
  private final com.tridium.workbench.shell.ShellManager shellManager = new com.tridium.workbench.shell.ShellManager();
  private static final BWbShell INSTANCE = new com.tridium.workbench.shell.BNiagaraWbShell();

  public OrdTarget getActiveOrdTarget() { return activeOrd.isNull() ? null : activeOrd.resolve(); }
  public BOrd getActiveOrd() { return activeOrd; }

  /** Shows a widget (view or editor) for the ord, in place of the one shown before. */
  public void show(BWidget content, BOrd ord)
  {
    if (get("content") != null) remove("content");
    activeOrd = ord;
    add("content", content);
  }
  public BWidget getContent() { return (BWidget)get("content"); }

  /** Save: the shown view saves its edits into its value. */
  public javax.baja.ui.Command getSaveCommand()
  {
    return new javax.baja.ui.Command(this, "Save")
    {
      public javax.baja.ui.CommandArtifact doInvoke() throws Exception
      {
        javax.baja.workbench.view.BWbView v = (javax.baja.workbench.view.BWbView)getContent();
        v.saveValue(null);
        print("saved");
        v.loadValue(v.getCurrentValue(), null);
        return null;
      }
    };
  }

  /** Refresh: the shown view loads its value again. */
  public javax.baja.ui.Command getRefreshCommand()
  {
    return new javax.baja.ui.Command(this, "Refresh")
    {
      public javax.baja.ui.CommandArtifact doInvoke() throws Exception
      {
        javax.baja.workbench.view.BWbView v = (javax.baja.workbench.view.BWbView)getContent();
        v.loadValue(v.getCurrentValue(), null);
        return null;
      }
    };
  }

  public void setOut(PrintStream out) { this.out = out; }
  /** A long operation runs: the shell shows it busy (nothing to show here). */
  public void enterBusy() {}
  public void exitBusy() {}
  public void print(String s) { out.println(s); }

  /** One line a widget: its name, type, state and enabled flag; a table adds its rows. */
  public void printWidgets(BWidget w, String indent)
  {
    print(indent + (w.getName() == null ? "" : w.getName() + " ") + "(" + w.getType() + ")" + (w.describe().isEmpty() ? "" : " " + w.describe()) + (w.isEnabled() ? "" : " [disabled]"));
    if (w instanceof BMgrTable) for (String row : ((BMgrTable)w).rowTexts()) print(indent + "  | " + row);
    for (BWidget k : w.getChildren(BWidget.class)) printWidgets(k, indent + "  ");
  }

  /** Addresses and files the desktop was asked to open (browser, external application). */
  public List<String> getDesktopRecord() { return desktop; }
  public void desktopOpen(String what) { desktop.add(what); print("desktop opens " + what); }

  private BOrd activeOrd = BOrd.NULL;
  private PrintStream out = System.out;
  private final List<String> desktop = new ArrayList<>();

  public static final Type TYPE = Sys.loadType(BWbShell.class);
  public Type getType() { return TYPE; }
}
