package com.tridium.platPower;

import java.util.logging.Logger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Battery backed by a UPS; its status is read from the power driver.
 */
public class BUpsBattery
  extends BDefaultBattery
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpsBattery.class);

  public BUpsBattery() {
    super();
  }

  public void started()
    throws Exception
  {
    super.started();
  }

  public boolean isBatteryGood()
  {
    // The test time is stamped on each call, so it reflects the last status read, not a driver
    // test.
    testTime = BAbsTime.now();

    return PowerdQnx.isUpsBatteryGood();
  }

  public BAbsTime getTestTime() { return testTime; }
  
    /**
     * Any delay, including zero, is accepted unchanged.
     */
    public BRelTime validateShutdownDelay(BRelTime delay)
  {
    // no validation required any delay may be used
    return delay;
  }

  /**
   * Nothing to refresh; the UPS battery status is
   * read on each call to isBatteryGood().
   */
  public void refresh() 
  {
  }

  public static Logger log = Logger.getLogger("power");

  private BAbsTime testTime = BAbsTime.DEFAULT;
}
