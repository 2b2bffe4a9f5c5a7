// Stand-in for the framework's directory chooser dialog (javax.baja.ui.file): it prints its title and
// takes the next queued answer, "ok path=DIR" (the chosen directory as a file ord) or a cancel (null).
package javax.baja.ui.file;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;

public class BDirectoryChooser extends BWidget
{
  public BDirectoryChooser() {}
  public BDirectoryChooser(BWidget owner, String title) { this.owner = owner; this.title = title; }

  /** The directory chosen, or null when cancelled. */
  public BOrd show()
  {
    if (get("path") == null) add("path", new BTextField(""));
    int r = BDialog.open(owner, title, this, BDialog.OK_CANCEL);
    String path = ((BTextField)get("path")).getText();
    return r == BDialog.OK && !path.isEmpty() ? BOrd.make("file:" + path) : null;
  }

  private BWidget owner;
  private String title = "Choose Directory";

  public static final Type TYPE = Sys.loadType(BDirectoryChooser.class);
  public Type getType() { return TYPE; }
}
