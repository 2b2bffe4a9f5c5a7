package com.tridium.platPower;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDefaultBattery is a placeholder battery implementation
 */
public class BDefaultBattery
  extends BBattery
{                        

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** @generated */
  public Type getType() { return TYPE; }
  /** @generated */
  public static final Type TYPE = Sys.loadType(BDefaultBattery.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean isBatteryGood()
  {
    throw new UnsupportedOperationException();
  }

  public BAbsTime getTestTime()
  {
    throw new UnsupportedOperationException();
  }

  public BRelTime validateShutdownDelay(BRelTime delay)
  {
    throw new UnsupportedOperationException();
  }

  public void refresh()
  {
    throw new UnsupportedOperationException();
  }

}
