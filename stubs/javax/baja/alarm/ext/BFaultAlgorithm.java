// Stand-in for the framework's fault algorithm of an alarm extension (javax.baja.alarm.ext): a
// point whose status is in fault is in the fault state; back to normal when it clears.
package javax.baja.alarm.ext;

import java.util.Map;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;

public class BFaultAlgorithm extends BStruct
{
  public boolean isGrandparentLegal(BComponent point) { return true; }
  public BAlarmState checkFault(BStatusValue out)
  {
    if (out.getStatus().isFault()) return BAlarmState.fault;
    return ((BAlarmSourceExt)getParent()).getAlarmState() == BAlarmState.fault ? BAlarmState.normal : null;
  }
  public void writeAlarmData(BStatusValue out, Map map) {}
  public static final Type TYPE = Sys.loadType(BFaultAlgorithm.class);
  public Type getType() { return TYPE; }
}
