// Stand-in for the framework's offnormal algorithm of an alarm extension (javax.baja.alarm.ext):
// the alarm state a point's value asks for (null: no change).
package javax.baja.alarm.ext;

import java.util.Map;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;

public abstract class BOffnormalAlgorithm extends BStruct
{
  public boolean isGrandparentLegal(BComponent point) { return true; }
  public abstract BAlarmState checkAlarmState(BStatusValue out, long toAlarmDelay, long toNormalDelay);
  public void writeAlarmData(BStatusValue out, Map map) {}
  public BAlarmSourceExt getParentExt() { return (BAlarmSourceExt)getParent(); }
  public static final Type TYPE = Sys.loadType(BOffnormalAlgorithm.class);
  public Type getType() { return TYPE; }
}
