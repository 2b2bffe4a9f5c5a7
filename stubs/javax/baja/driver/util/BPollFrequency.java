// Stand-in for the framework's poll frequencies, each read from the poll scheduler's rate
// (javax.baja.driver.util).
package javax.baja.driver.util;

import javax.baja.sys.*;

public final class BPollFrequency extends BFrozenEnum
{
  public static final BPollFrequency fast = new BPollFrequency(0);
  public static final BPollFrequency normal = new BPollFrequency(1);
  public static final BPollFrequency slow = new BPollFrequency(2);
  public static final BPollFrequency DEFAULT = normal;

  private BPollFrequency(int o) { super(o); }
  public static final Type TYPE = Sys.loadType(BPollFrequency.class);
  public Type getType() { return TYPE; }
}
