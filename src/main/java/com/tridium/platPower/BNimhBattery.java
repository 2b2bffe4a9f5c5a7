package com.tridium.platPower;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNimhBattery is an internal NiMH battery
 */
public class BNimhBattery
  extends BBattery
{                 

  public BBatteryState getState() { return (BBatteryState)get(state); }
  public void setState(BBatteryState v) { set(state, v, null); }

  public BRelTime getChargeTimeLeft() { return (BRelTime)get(chargeTimeLeft); }
  public void setChargeTimeLeft(BRelTime v) { set(chargeTimeLeft, v, null); }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** @generated */
  public static final Property state = newProperty(3, BBatteryState.unknown, null);
  /** @generated */
  public static final Property chargeTimeLeft = newProperty(3, BRelTime.makeMinutes(0), BFacets.make("showSeconds", BBoolean.TRUE));

  /** @generated */
  public Type getType() { return TYPE; }
  /** @generated */
  public static final Type TYPE = Sys.loadType(BNimhBattery.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public void started() throws Exception {
    super.started();
    if(!isBatteryPresent()) {return;}
    PowerdQnx.open();
  }

  public boolean isBatteryGood()
  {
    try
    {
      return PowerdQnx.isBatteryGood();
    }
    catch (Exception ex)
    {
      log.log(Level.SEVERE, "error checking NiMH battery", ex);
      return false;
    }
  }

  public BAbsTime getTestTime()
  {
    try
    {
      return BAbsTime.make(PowerdQnx.getBatteryTestTime());
    }
    catch (Exception ex)
    {
      log.log(Level.SEVERE, "error checking NiMH battery test time", ex);
      return BAbsTime.NULL;
    }
  }

  public BRelTime validateShutdownDelay(BRelTime delay)    
  { 
    BRelTime maxDelay = BRelTime.makeMinutes(1);

// if the data recovery service is enabled and not in the fully recovered state (ordinal 8),
// the maxDelay is raised to 10 minutes; exceptions are ignored
try
{        
   BIDataRecoveryService dataRecoveryService = (BIDataRecoveryService)Sys.getService(BIDataRecoveryService.TYPE);
   boolean enabled = dataRecoveryService.isEnabled();

   if (enabled)
   {
      BComponent serviceAsComponent = (BComponent) dataRecoveryService;
      Property prop = serviceAsComponent.getProperty("dataRecoveryStatus");
      BFrozenEnum status = (BFrozenEnum)serviceAsComponent.get(prop);
      if (status != null && status.getOrdinal() != 8)
      {
         maxDelay=BRelTime.makeMinutes(10);
      }
   }   
}
catch(Exception e) {}
        
    if (delay.getMillis() > maxDelay.getMillis())
    {
      return maxDelay; 
    }
    else
    {
      return delay; 
    }
  }

  public void refresh()
  {
    setState(PowerdQnx.getBatteryState());
    setChargeTimeLeft(PowerdQnx.getBatteryChargeTime());
  }
   
/** see validateShutdownDelay */   
  public BFacets doGetShutdownDelayFacets()   
  {   
try
{         
    BIDataRecoveryService dataRecoveryService = (BIDataRecoveryService)Sys.getService(BIDataRecoveryService.TYPE);
    boolean enabled = dataRecoveryService.isEnabled();
    
    if (enabled)
    {   
      BComponent serviceAsComponent = (BComponent) dataRecoveryService;
      Property prop = serviceAsComponent.getProperty("dataRecoveryStatus");
      BFrozenEnum status = (BFrozenEnum)serviceAsComponent.get(prop);
      if (status != null && status.getOrdinal() != 8)
      {    
        return shutdownDelayFacetsDRS;
      }
    }
  }
catch(Exception e) {}        
    return shutdownDelayFacets;       
  }   
    
  private static final BFacets shutdownDelayFacetsDRS =
    BFacets.make(
      new String[] { "showSeconds", "min", "max" },
      new BIDataValue[] { BBoolean.TRUE, BRelTime.makeMinutes(0), BRelTime.makeMinutes(10) });
  
  private static final BFacets shutdownDelayFacets =
    BFacets.make(
      new String[] { "showSeconds", "min", "max" },
      new BIDataValue[] { BBoolean.TRUE, BRelTime.makeMinutes(0), BRelTime.makeMinutes(1) });

  public static Logger log = Logger.getLogger("power");

}
