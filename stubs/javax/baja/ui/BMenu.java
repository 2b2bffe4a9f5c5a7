// Stand-in for the framework's pop-up menu: a labelled widget whose children are its items
// (commands as menu items, separators, sub-menus) (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

public class BMenu extends BWidget implements javax.baja.ui.menu.BIMenu
{
  public BMenu() { this(""); }
  public BMenu(String text) { this.text = text; }

  public String getText() { return text; }
  /** Opens the menu at the mouse: it is printed on the shell (its items are commands). */
  public void open(javax.baja.ui.event.BMouseEvent event) { javax.baja.workbench.BWbShell.get().print("menu opens"); javax.baja.workbench.BWbShell.get().printWidgets(this, "    "); }
  public String describe() { return text.isEmpty() ? "" : "\"" + text + "\""; }

  /** Adds a command as a menu item. */
  public BMenuItem add(String name, Command command)
  {
    BMenuItem item = new BMenuItem(command);
    add(name == null ? "item" : name, item);
    return item;
  }

  /** Pops the menu up over the owner: it is printed. */
  public void open(BWidget owner, double x, double y) { BWbShell.get().printWidgets(this, "  "); }

  private final String text;

  public static final Type TYPE = Sys.loadType(BMenu.class);
  public Type getType() { return TYPE; }
}
