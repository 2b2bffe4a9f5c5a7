package com.tridium.platPower;

import com.tridium.platform.BPlatform;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.qnx.BSystemPlatformServiceQnxLegacy;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BBattery is the abstract superclass of all batteries.  It provides an abstraction
 * that hides the differences between batteries from the framework.
 *
 * <p>It is a public component for engineers who write driver and station level software.
 */
public abstract class BBattery
  extends BComponent
{                        

  public abstract boolean isBatteryGood();

  public abstract BAbsTime getTestTime();

  public abstract BRelTime validateShutdownDelay(BRelTime value);

  public abstract void refresh();

  public BFacets doGetShutdownDelayFacets() { return shutdownDelayFacets; }

  private static final BFacets shutdownDelayFacets = 
    BFacets.make(
      new String[] { "showSeconds", "min" },
      new BIDataValue[] { BBoolean.TRUE, BRelTime.makeMinutes(0) });
  
//////////////////////////////////////////////////////////////////
// Fox Slots
//////////////////////////////////////////////////////////////////
  
  public BFacets getShutdownDelayFacets()
  {
    return (BFacets)invoke(getShutdownDelayFacets, null, null);
  }
  
  public static final Action getShutdownDelayFacets = newAction(4, null);
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** @generated */
  public Type getType() { return TYPE; }
  /** @generated */
  public static final Type TYPE = Sys.loadType(BBattery.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  // loadLibraries is called from started and sets nativesLoaded
  protected boolean loadLibraries()
  {
    if (nativesLoaded) return true;

    return ((Boolean) AccessController.doPrivileged(
      new PrivilegedAction()
      {
        public Object run()
        {
          try
          {
            BPlatform.log.fine("Loading power native library");
            System.loadLibrary("power");
            nativesLoaded = true;
          }
          catch (Throwable ex)
          {
            BPlatform.log.log(Level.SEVERE, "Cannot load power native library", ex);
          }
          return Boolean.valueOf(nativesLoaded);
        }
      })).booleanValue();
  }


  // called when the battery is started
  protected boolean isBatteryPresent()
  {
    try
    {
      BSystemPlatformService sysService = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      if(!(sysService instanceof BSystemPlatformServiceQnxLegacy))
        return true;

      BSystemPlatformServiceQnxLegacy sysServiceQnx = (BSystemPlatformServiceQnxLegacy)sysService;

      sysServiceQnx.checkPropertiesLoaded();
      if(sysServiceQnx.getIsBatteryPresent())
        return true;
    }
    catch(ServiceNotFoundException e)
    {
      return true;
    }

    return false;
  }
  
  protected boolean nativesLoaded = false;
  public static Logger log = Logger.getLogger("power");

}
