// Stand-in for the framework's time trigger: fires its fireTrigger topic as its mode says, or by
// its fireTrigger action (javax.baja.control.trigger).
package javax.baja.control.trigger;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BTimeTrigger extends BComponent
{
  public static final Property triggerMode = newProperty(0, BManualTriggerMode.DEFAULT, null);
  public static final Property lastTrigger = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  public static final Property nextTrigger = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  public static final Action fire = newAction(0, null);
  public static final Topic fireTrigger = newTopic(0, null);

  public BTimeTrigger() {}
  public BTimeTrigger(BTriggerMode mode) { setTriggerMode(mode); }

  public BTriggerMode getTriggerMode() { return (BTriggerMode)get(triggerMode); }
  public void setTriggerMode(BTriggerMode v) { set(triggerMode, v, null); }
  public BAbsTime getLastTrigger() { return (BAbsTime)get(lastTrigger); }
  public BAbsTime getNextTrigger() { return (BAbsTime)get(nextTrigger); }

  public void fire() { invoke(fire, null, null); }

  public void doFire()
  {
    set(lastTrigger, BAbsTime.now(), null);
    fire(fireTrigger, null, null);
    schedule();
  }

  public void started() throws Exception { schedule(); }
  public void stopped() throws Exception { if (ticket != null) ticket.cancel(); }
  public void changed(Property p, Context cx) { if (p == triggerMode && isRunning()) schedule(); }

  private void schedule()
  {
    if (ticket != null) ticket.cancel();
    BAbsTime next = getTriggerMode().getNextTrigger(BAbsTime.now());
    set(nextTrigger, next == null ? BAbsTime.DEFAULT : next, null);
    if (next != null) ticket = Clock.schedule(this, BRelTime.make(next.getMillis() - Clock.millis()), fire, null);
  }

  private Clock.Ticket ticket;
  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);
  public Type getType() { return TYPE; }
}
