// Stand-in for the framework's alarm source state: normal, offnormal, fault, alert (javax.baja.alarm).
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSourceState extends BFrozenEnum
{
  public static final int NORMAL = 0, OFFNORMAL = 1, FAULT = 2, ALERT = 3;
  public static final BSourceState normal = new BSourceState(NORMAL);
  public static final BSourceState offnormal = new BSourceState(OFFNORMAL);
  public static final BSourceState fault = new BSourceState(FAULT);
  public static final BSourceState alert = new BSourceState(ALERT);
  public static BSourceState make(int o) { return (BSourceState)normal.getRange().get(o); }
  public BAlarmTransitionBits getAlarmTransitionBits() { return BAlarmTransitionBits.make(getOrdinal() == NORMAL ? BAlarmTransitionBits.TO_NORMAL : getOrdinal() == OFFNORMAL ? BAlarmTransitionBits.TO_OFFNORMAL : getOrdinal() == FAULT ? BAlarmTransitionBits.TO_FAULT : BAlarmTransitionBits.TO_ALERT); }
  private BSourceState(int o) { super(o); }
  public static final BSourceState DEFAULT = normal;
  public static final Type TYPE = Sys.loadType(BSourceState.class);
  public Type getType() { return TYPE; }
}
