// Stand-in for the framework's check box: entering "true"/"false" sets it and fires actionPerformed (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BCheckBox extends BWidget
{
  public static final Topic actionPerformed = newTopic(0);
  /**
   * Ignored here. The framework's check box aligns its text by this value.
   */
  public void setHalign(javax.baja.ui.enums.BHalign a) {}

  /** Linked from, its change reaches the target as the framework's check box property does. */
  public static final javax.baja.sys.Property selected = newProperty(0, false, null);

  public BCheckBox() { this(""); }
  public BCheckBox(String text) { this.text = text; }
  public BCheckBox(String text, boolean selected) { this(text); setSelected(selected); }

  public String getText() { return text; }
  public boolean isSelected() { return getBoolean(selected); }
  public boolean getSelected() { return isSelected(); }
  public void setSelected(boolean b) { setBoolean(selected, b, null); }
  public String describe() { return (isSelected() ? "[x] " : "[ ] ") + text; }

  public void enterText(String t)
  {
    if (!isEnabled()) throw new IllegalStateException("Check box is disabled");
    if (!t.trim().matches("(?i)true|false")) throw new IllegalArgumentException("Not true or false: " + t);
    setSelected(Boolean.parseBoolean(t.trim()));
    fire(actionPerformed, null, null);
  }

  private final String text;

  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  public Type getType() { return TYPE; }
}
