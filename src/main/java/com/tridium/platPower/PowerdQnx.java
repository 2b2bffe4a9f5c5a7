/*
 * Static bridge from Java to the native power library. loadLibraries loads the library once, open
 * gets a driver handle kept in shared static state, and each query passes that handle to its
 * native counterpart, turning state codes and charge times into framework types. open must run
 * before any query, because handle stays -1 until then.
 */
package com.tridium.platPower;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BRelTime;

/**
 * QNX-specific Java interface to the powerd driver.
 */
public class PowerdQnx
{
   public static boolean loadLibraries()
   {
      // Returns at once after a successful load; a failed load leaves nativesLoaded false, so a
      // later call tries again.
      if(nativesLoaded) return true;
      return AccessController.doPrivileged(
         new PrivilegedAction<Boolean>()
         {
            public Boolean run()
            {
               try
               {
                  log.fine("Loading power native library");
                   System.loadLibrary("power");
                   nativesLoaded = true;
               } 
               catch(Throwable e)
               {         
                  // Any Throwable, including a link error, is logged rather than thrown, so
                  // callers learn of failure only from the false result.
                  log.log(Level.SEVERE, "Cannot load power native library", e);
               }
                  
               return nativesLoaded;
            }
         }
      );
   }
      
   
   static boolean nativesLoaded = false;  
   static int handle = -1;
   static Logger log = Logger.getLogger("power");

   public static void open()
  {
    loadLibraries();
    // A second open keeps the existing handle instead of opening the driver again.
    if(handle != -1)
      return;
    handle = open0();
  }


   public static void close()
   {
      close0(handle);
      // Resetting to -1 lets a later open get a fresh handle.
      handle = -1;
   }
   
   public static boolean isPrimaryPresent() { return isPrimaryPresent0(handle); }
   public static boolean testBattery() { return testBattery0(handle); }
   public static boolean isBatteryGood() { return isBatteryGood0(handle); }
   public static long getBatteryTestTime() { return getBatteryTestTime0(handle); }
   public static int getBatteryCharge() { return getBatteryCharge0(handle); }
  public static boolean isBattery2Good() { return isBattery2Good0(handle); }
  public static long getBattery2TestTime() { return getBattery2TestTime0(handle); }
  public static BBatteryState getBatteryState()
  {
    // Native codes 4 to 6 map to discharging, charging and idle; 7 and any other code, such as 0,
    // become unknown.
    switch(getBatteryState0(handle))
    {
      case 4:
        return BBatteryState.discharging;
      case 5:
        return BBatteryState.charging;
      case 6:
        return BBatteryState.idle;
      case 7:
      default:
        return BBatteryState.unknown;
    }
  }
  /**
   * The native value counts seconds, so 90 becomes a relative time of one and a half minutes.
   */
  public static BRelTime getBatteryChargeTime() { return BRelTime.makeSeconds(getBatteryChargeTime0(handle)); }
  public static boolean isUpsPowerPresent() { return isUpsPowerPresent0(handle); }
  public static boolean isUpsBatteryGood() { return isUpsBatteryGood0(handle); }

   public static native int open0();
   public static native void close0(int handle);
   public static native boolean isPrimaryPresent0(int handle);
   public static native boolean testBattery0(int handle);
   public static native boolean isBatteryGood0(int handle);
   public static native long getBatteryTestTime0(int handle);
   public static native int getBatteryCharge0(int handle);
  public static native boolean isBattery2Good0(int handle);
  public static native long getBattery2TestTime0(int handle);
  public static native int getBatteryState0(int handle);
  public static native int getBatteryChargeTime0(int handle);
  public static native boolean isUpsPowerPresent0(int handle);
  public static native boolean isUpsBatteryGood0(int handle);
}
