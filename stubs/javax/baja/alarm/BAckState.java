// Stand-in for the framework's alarm acknowledgement state (javax.baja.alarm).
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAckState extends BFrozenEnum
{
  public static final int ACKED = 0, UNACKED = 1, ACK_PENDING = 2;
  public static final BAckState acked = new BAckState(ACKED);
  public static final BAckState unacked = new BAckState(UNACKED);
  public static final BAckState ackPending = new BAckState(ACK_PENDING);
  public static BAckState make(int o) { return (BAckState)acked.getRange().get(o); }
  private BAckState(int o) { super(o); }
  public static final BAckState DEFAULT = acked;
  public static final Type TYPE = Sys.loadType(BAckState.class);
  public Type getType() { return TYPE; }
}
