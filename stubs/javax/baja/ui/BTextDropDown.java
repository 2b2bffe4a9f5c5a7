// Stand-in for the framework's editable text with a drop-down list of choices: entering text sets
// it and fires valueModified (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

public class BTextDropDown extends BWidget
{
  public static final Topic valueModified = newTopic(0);

  public static final Topic actionPerformed = newTopic(0);
  public BTextDropDown() {}
  /**
   * Columns and editable are ignored here; the framework's drop-down honours both.
   */
  public BTextDropDown(String text, int visibleColumns, boolean editable) { this.text = text; }
  /** The text field the drop-down edits in. */
  public BTextField getEditor() { return editor; }
  public void setDropDownEnabled(boolean b) { setEnabled(b); }
  private final BTextField editor = new BTextField();
  public BList getList() { return list; }
  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public String describe() { return "\"" + text + "\" choices " + list.describe(); }

  public void enterText(String t)
  {
    setText(t);
    fire(valueModified, null, null);
  }

  private final BList list = new BList();
  private String text = "";

  public static final Type TYPE = Sys.loadType(BTextDropDown.class);
  public Type getType() { return TYPE; }
}
