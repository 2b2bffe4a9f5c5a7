// Stand-in for the framework's check box: entering "true"/"false" sets it and fires actionPerformed (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BCheckBox extends BWidget
{
  public static final Topic actionPerformed = newTopic(0);

  public BCheckBox(String text) { this.text = text; }

  public String getText() { return text; }
  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }
  public String describe() { return (selected ? "[x] " : "[ ] ") + text; }

  public void enterText(String t)
  {
    if (!isEnabled()) throw new IllegalStateException("Check box is disabled");
    if (!t.trim().matches("(?i)true|false")) throw new IllegalArgumentException("Not true or false: " + t);
    setSelected(Boolean.parseBoolean(t.trim()));
    fire(actionPerformed, null, null);
  }

  private final String text;
  private boolean selected;

  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  public Type getType() { return TYPE; }
}
