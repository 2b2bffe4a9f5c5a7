package com.tridium.platPower;

import java.util.logging.Logger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExternalSlaBattery is an external SLA battery
 */
public class BExternalSlaBattery
  extends BBattery
{                        

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** @generated */
  public Type getType() { return TYPE; }
  /** @generated */
  public static final Type TYPE = Sys.loadType(BExternalSlaBattery.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public void started() throws Exception {
    super.started();
    if(!isBatteryPresent()) return;
    PowerdQnx.open();
  }

  public boolean isBatteryGood()
  {
    return PowerdQnx.isBattery2Good();
  }

  public BAbsTime getTestTime()
  {
    long testTime = PowerdQnx.getBattery2TestTime();
    return BAbsTime.make(testTime);
  }

  public BRelTime validateShutdownDelay(BRelTime delay)
  {
    return delay;
  }

  public void refresh()
  {
  }

  public static Logger log = Logger.getLogger("power");

}
