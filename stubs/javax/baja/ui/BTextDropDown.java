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
