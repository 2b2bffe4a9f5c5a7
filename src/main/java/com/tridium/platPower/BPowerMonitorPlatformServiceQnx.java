package com.tridium.platPower;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This extends the base power monitor for QNX
 * platforms.  It uses the native library libPower.so
 * to check the power state and test the battery.
 */
public class BPowerMonitorPlatformServiceQnx
  extends BPowerMonitorPlatformService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPowerMonitorPlatformServiceQnx.class);
  public boolean isValidPlatform()  { return false; }
  
  /**
   * Load the PowerdQnx library and open the connection to the power driver
   */
  protected void loadLibraries() 
  {
    log.fine("Loading libPower.so...");
    
    PowerdQnx.loadLibraries();
    PowerdQnx.open();
  }
  
  /**
   * Creates the battery matching the type reported
   * by the power driver: NiMH or otherwise SLA.
   */
  public BBattery getBatteryInstance() 
  {
    // File access runs privileged so it works under a security manager.
    return AccessController.doPrivileged(
      new PrivilegedAction<BBattery>()
        {
          public BBattery run()
          {
            // the power driver reports the installed battery type in this file
            if (new File("/dev/powerd/batteryType").exists())
            {
              try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/dev/powerd/batteryType")))
              {
                String type = bufferedReader.readLine();
                if (type != null)
                {
                  type = type.trim();
                  // Only the exact text "NiMH" after trimming selects the NiMH battery; any other
                  // non-empty line selects SLA.
                  if (type.equals("NiMH"))
                  {
                    return new BNpm2NimhBattery();
                  }
                  else // SLA type battery found, use the SLA battery class
                  {
                    return new BJaceSlaBattery();
                  }
                }
                else
                {
                  // An empty file falls through to the SLA default below.
                  log.log(Level.WARNING, "/dev/powerd/batteryType was empty");
                }
              }
              catch (Exception e)
              {
                log.log(Level.SEVERE, "Unable to read batteryType", e);
              }
            }
            // use SLA battery as a safe default
            return new BJaceSlaBattery();
          }
        }
      );
  }
  
  public boolean isPrimaryPresent() { return PowerdQnx.isPrimaryPresent(); }
}
