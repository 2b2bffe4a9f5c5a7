package com.tridium.platPower;

import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJaceSlaBattery is an internal SLA battery that is tested periodically
 */
public class BJaceSlaBattery
  extends BBattery
{                        

  public void batteryTestTimerExpired()
  {
    invoke(batteryTestTimerExpired, null, null);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** @generated */
  public static final Action batteryTestTimerExpired = newAction(4, null);

  /** @generated */
  public Type getType() { return TYPE; }
  /** @generated */
  public static final Type TYPE = Sys.loadType(BJaceSlaBattery.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
                        
///////////////////////////////////////////////////////////////
// Component callbacks
///////////////////////////////////////////////////////////////

  public void started() throws Exception {
    super.started();
    if(!isBatteryPresent()) {return;}

    loadLibraries();

    PowerdQnx.open();
    doBatteryTestTimerExpired();
    batteryTicket = Clock.schedulePeriodically(this, BRelTime.makeMinutes(15), batteryTestTimerExpired, null);
  }       
  
  public void stopped() throws Exception
  {
    if (batteryTicket != null)
      batteryTicket.cancel();
  }  

///////////////////////////////////////////////////////////////
// Action callbacks
///////////////////////////////////////////////////////////////

  public void doBatteryTestTimerExpired()
  {
   if (!PowerdQnx.isPrimaryPresent())
   {
    log.fine("Primary power lost, skipping battery test");
    return;
   }

   batteryGood = PowerdQnx.testBattery();
   timeOfLastTest = Clock.time();

   if (batteryGood)
     log.fine("battery test passed");
   else
     log.fine("battery test failed");
  }

///////////////////////////////////////////////////////////////
// API
///////////////////////////////////////////////////////////////

  public boolean isBatteryGood() { return batteryGood; }
                                                                    
  public BAbsTime getTestTime() { return timeOfLastTest; }    
                                                                     
  public BRelTime validateShutdownDelay(BRelTime delay)    
  {                
    if (delay.getMillis() > 15 * 60 * 1000L)
      return BRelTime.make(15 * 60 * 1000L);
    else
      return delay;
  }                            
  
  public BFacets doGetShutdownDelayFacets() { return shutdownDelayFacets; }

  private static final BFacets shutdownDelayFacets = 
    BFacets.make(
      new String[] { "showSeconds", "min", "max" },
      new BIDataValue[] { BBoolean.TRUE, BRelTime.makeMinutes(0), BRelTime.makeMinutes(15) });

  public void refresh()
  {
  }                                             

  private Clock.Ticket batteryTicket;
  boolean batteryGood = true;
  BAbsTime timeOfLastTest = BAbsTime.NULL;

  public static Logger log = Logger.getLogger("power");

}
