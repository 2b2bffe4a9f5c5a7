// Stand-in for the framework's poll scheduler of a network: the fast, normal and slow rates its
// pollables are polled at (javax.baja.driver.util).
package javax.baja.driver.util;

import javax.baja.sys.*;

public abstract class BPollScheduler extends BComponent
{
  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);

  public void setFastRate(BRelTime v) { set(fastRate, v, null); }
  public void setNormalRate(BRelTime v) { set(normalRate, v, null); }
  public void setSlowRate(BRelTime v) { set(slowRate, v, null); }

  /** The rate of a poll frequency. */
  public BRelTime getRate(BPollFrequency f)
  {
    return (BRelTime)get(f.getOrdinal() == 0 ? fastRate : f.getOrdinal() == 2 ? slowRate : normalRate);
  }

  public static final Type TYPE = Sys.loadType(BPollScheduler.class);
  public Type getType() { return TYPE; }
}
