// Stand-in for the framework's workbench side bars and tool bar quick search (registered in Station):
// the `sidebar` command opens a web side bar beside the open view; `quicksearch` shows the tool bar's
// quick search for the open view in a JavaFX scene and types into it as a person does, the key events
// going to the scene's focus owner.
package station;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.workbench.web.browser.BWebWbSideBar;

import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.menu.BIQuickSearch;
import javax.baja.workbench.BWbShell;

final class Search
{
  /** sidebar module:SideBarType: the side bar loaded beside the open view; prints its widget tree. */
  static void sideBar(Station st, String[] a)
  {
    BWbShell shell = Workbench.shell(st);
    BWebWbSideBar bar = (BWebWbSideBar)Sys.getType(a[0]).getInstance();
    if (shell.get("sideBar") != null) shell.remove("sideBar");
    shell.add("sideBar", bar);
    bar.load();
    shell.printWidgets(bar, "  ");
  }

  /** quicksearch [TEXT]: the tool bar's quick searches for the open view, hidden or shown; TEXT is typed into a shown one, then Enter. */
  static void quickSearch(Station st, String[] a) throws Exception
  {
    BWbShell shell = Workbench.shell(st);
    BWidget view = shell.getContent();
    for (TypeInfo t : Sys.getRegistry().getTypes())
    {
      if (!BIQuickSearch.class.isAssignableFrom(t.getTypeClass()) || t.isAbstract() || t.isInterface()) continue;
      BIQuickSearch qs = (BIQuickSearch)t.getInstance();
      if (!qs.isQuickSearchEnabled(view)) { st.print("quick search " + t + ": hidden"); continue; }
      BFxWidget w = (BFxWidget)qs.asGlobalWidget(view, "quickSearch");
      Node[] node = new Node[1];
      fx(() -> {
        node[0] = w.createNode();
        if (node[0].getScene() == null) { Stage stage = new Stage(); stage.setScene(new Scene((Parent)node[0])); stage.show(); }
      });
      st.print("quick search " + t + ": shown");
      print(st, node[0], "  ");
      if (a.length == 0) continue;
      String text = Station.join(a, 0);
      fx(() -> {
        Scene scene = node[0].getScene();
        scene.getWindow().requestFocus();
        node[0].lookup("#quickSearch").requestFocus();
        for (char c : text.toCharArray()) type(scene, c);
        key(scene, KeyEvent.KEY_PRESSED, KeyCode.ENTER, "", false);
        key(scene, KeyEvent.KEY_RELEASED, KeyCode.ENTER, "", false);
      });
      // The field hands the hyperlink to the UI thread: wait for it.
      BWidget.invokeAndWait(() -> {});
      st.print("typed \"" + text + "\" and Enter; the window's input " + (shell.getShellManager().isInputEnabled() ? "enabled" : "disabled")
        + " (disabled " + shell.getShellManager().getDisabledCount() + " times)");
    }
  }

  /** A character typed: pressed, typed, released (an upper-case letter with Shift held around it). */
  private static void type(Scene scene, char c)
  {
    KeyCode code = KeyCode.getKeyCode(String.valueOf(Character.toUpperCase(c)));
    if (c == ' ') code = KeyCode.SPACE;
    if (code == null) code = KeyCode.UNDEFINED;
    boolean shift = Character.isUpperCase(c);
    if (shift) key(scene, KeyEvent.KEY_PRESSED, KeyCode.SHIFT, "", true);
    key(scene, KeyEvent.KEY_PRESSED, code, "", shift);
    key(scene, KeyEvent.KEY_TYPED, KeyCode.UNDEFINED, String.valueOf(c), shift);
    key(scene, KeyEvent.KEY_RELEASED, code, "", shift);
    if (shift) key(scene, KeyEvent.KEY_RELEASED, KeyCode.SHIFT, "", false);
  }

  /** A key event as the window hands it on: to the scene's focus owner. */
  private static void key(Scene scene, javafx.event.EventType<KeyEvent> kind, KeyCode code, String ch, boolean shift)
  {
    Node target = scene.getFocusOwner() == null ? scene.getRoot() : scene.getFocusOwner();
    Event.fireEvent(target, new KeyEvent(kind, kind == KeyEvent.KEY_TYPED ? ch : KeyEvent.CHAR_UNDEFINED, "", code, shift, false, false, false));
  }

  /** The node tree: ids, kinds, a text field's prompt and text, the focus. */
  private static void print(Station st, Node n, String indent)
  {
    String s = indent + n.getId() + " (" + n.getClass().getSimpleName() + ")";
    if (n instanceof TextField) s += " prompt \"" + ((TextField)n).getPromptText() + "\" text \"" + ((TextField)n).getText() + "\"";
    st.print(s + (n.isFocused() ? " [focused]" : ""));
    if (n instanceof Parent && !(n instanceof TextField)) for (Node k : ((Parent)n).getChildrenUnmodifiable()) print(st, k, indent + "  ");
  }

  /** Runs the task on the JavaFX thread and waits for it (its failure rethrown). */
  private static void fx(Runnable task) throws Exception
  {
    CountDownLatch done = new CountDownLatch(1);
    Throwable[] failed = new Throwable[1];
    Platform.runLater(() -> { try { task.run(); } catch (Throwable e) { failed[0] = e; } finally { done.countDown(); } });
    done.await();
    if (failed[0] instanceof Exception) throw (Exception)failed[0];
    if (failed[0] != null) throw new RuntimeException(failed[0]);
  }

  private Search() {}
}
