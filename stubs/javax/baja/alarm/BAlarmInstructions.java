// Stand-in for the framework's alarm instructions (javax.baja.alarm): the texts shown with an alarm.
package javax.baja.alarm;

import javax.baja.sys.*;

public final class BAlarmInstructions extends BSimple
{
  public static BAlarmInstructions make(String text) { return text.isEmpty() ? NULL : new BAlarmInstructions(text); }
  private BAlarmInstructions(String text) { this.text = text; }
  public String encodeToString() { return text; }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BAlarmInstructions && ((BAlarmInstructions)o).text.equals(text); }
  public int hashCode() { return text.hashCode(); }
  private final String text;
  public static final BAlarmInstructions NULL = new BAlarmInstructions("");
  public static final BAlarmInstructions DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BAlarmInstructions.class);
  public Type getType() { return TYPE; }
}
