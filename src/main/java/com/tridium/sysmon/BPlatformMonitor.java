/*
 * Checks that the local platform daemon is reachable by opening a TCP connection to 127.0.0.1.
 * doStarted reads the port once from daemon.properties under the Niagara user home, falling back
 * to 3011, and stores it in the transient platformPort property. Each doRunCheck then attempts the
 * connection. On failure it logs a warning, raises an offnormal alarm and, if the hidden
 * rebootOnError flag is set, reboots; on success it clears the alarm. A port below 0, such as the
 * default -1, skips the connection and only logs an error.
 */
package com.tridium.sysmon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Platform monitor that will raise an alarm if the platform is not detected to be running.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "platformPort",
    type = "int",
    defaultValue = "-1",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "rebootOnError",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.HIDDEN
  )
})
public final class BPlatformMonitor extends BAbstractAlarmMonitor
{
  ////////////////////////////////////////////////////////////////
  // Property "platformPort"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code platformPort} property.
   * @see com.tridium.sysmon.BPlatformMonitor#getPlatformPort
   * @see com.tridium.sysmon.BPlatformMonitor#setPlatformPort
   */
  public static final Property platformPort = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  
  /**
   * Get the {@code platformPort} property.
   * @see com.tridium.sysmon.BPlatformMonitor#platformPort
   */
  public int getPlatformPort() { return getInt(platformPort); }
  
  /**
   * Set the {@code platformPort} property.
   * @see com.tridium.sysmon.BPlatformMonitor#platformPort
   */
  public void setPlatformPort(int v) { setInt(platformPort, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "rebootOnError"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code rebootOnError} property.
   * @see com.tridium.sysmon.BPlatformMonitor#getRebootOnError
   * @see com.tridium.sysmon.BPlatformMonitor#setRebootOnError
   */
  public static final Property rebootOnError = newProperty(Flags.HIDDEN, false, null);
  
  /**
   * Get the {@code rebootOnError} property.
   * @see com.tridium.sysmon.BPlatformMonitor#rebootOnError
   */
  public boolean getRebootOnError() { return getBoolean(rebootOnError); }
  
  /**
   * Set the {@code rebootOnError} property.
   * @see com.tridium.sysmon.BPlatformMonitor#rebootOnError
   */
  public void setRebootOnError(boolean v) { setBoolean(rebootOnError, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformMonitor.class);
  
////////////////////////////////////////////////////////////////
// Platform Service
////////////////////////////////////////////////////////////////
  
  protected void doStarted() throws Exception
  {
    // A missing file or missing key yields "3011"; a non-numeric value makes parseInt throw out of
    // doStarted, leaving the port at -1.
    setPlatformPort(Integer.parseInt(getDaemonProperties().getProperty("port", "3011")));
  }
  
  private static Properties getDaemonProperties()
  {
    // The file read runs inside doPrivileged, so it uses this code's own permissions rather than
    // those of its callers when a security manager is active.
    return AccessController.doPrivileged(new GetDaemonPropertiesPrivilegedAction());
  }

  private static class GetDaemonPropertiesPrivilegedAction implements PrivilegedAction<Properties>
  {
    public Properties run()
    {
      Properties props = new Properties();
      try
      {
        // Resolves to <user home>/daemon/daemon.properties.
        File propsFile = new File(Sys.getNiagaraUserHome() + File.separator + "daemon" + File.separator + "daemon.properties");
        // When the file is absent, the empty Properties object is returned, which makes the caller
        // use its default port.
        if (propsFile.exists())
        {
          props.load(new FileInputStream(propsFile));
        }
        return props;
      } 
      catch (Exception e)
      {
        // empty properties is fine
        return props;
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// AbstractSystemMonitor
////////////////////////////////////////////////////////////////

  protected String getToNormalText() { return "%lexicon(systemMonitor:platformToNormal)%"; }
  
  protected String getToOffnormalText() { return "%lexicon(systemMonitor:platformToOffnormal)%"; }

  public void doRunCheck()
  {
    checkPlatformRunning();
  }

////////////////////////////////////////////////////////////////
// Updates
////////////////////////////////////////////////////////////////
  
  private void checkPlatformRunning()
  {
    int port = getPlatformPort();
    // Guards against the -1 default, which means no port was ever set.
    if (port > -1)
    {
      boolean connectOk = false;
      Socket s = null;
      try
      {
        // Only the connection itself is tested; no data is sent or read, so any listener on the
        // port counts as the platform running.
        s = new Socket("127.0.0.1", port);
        connectOk = true;
      } 
      catch (Exception e)
      {
        // this is fine
      }
      finally
      {
        // The socket is closed whether or not the connect succeeded; a close failure is ignored
        // and does not change connectOk.
        try
        {
          if (s != null)
          {
            s.close();
          }
        } 
        catch (IOException e1)
        {
          // this is fine
        }
      }
      
      if (!connectOk)
      {
        BFormat msg = BFormat.make(getToOffnormalText());
        getLog().warning(msg.format(this));
        // The offnormal alarm is raised again on every failing check, with the same formatted text
        // that was logged.
        raiseAlarm(msg, true);
        if (getRebootOnError())
        {
          getLog().warning("Platform System Monitor Service could not detect platform. Attempting reboot!");
          // The reboot comes after the alarm and warning, so both are recorded before the reboot
          // starts.
          reboot();
        }
      }
      else
      {
        // A successful connection returns the monitor to normal.
        raiseAlarm(false);
      }
    } 
    else
    {
      // Logged on every check while the port is invalid; no alarm is raised or cleared in this
      // case.
      getLog().error("Could not find valid platform port");
    }
  }
}
