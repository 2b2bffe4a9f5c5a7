/*
 * Reads free physical memory from the platform provider, stores it in kilobytes in the read-only
 * freeSystemMemory property and returns it from checkMemory to the inherited memory-monitor logic.
 * When the reading is above 0 but below minimumSystemMemoryLimit, which defaults to 512 KB, it
 * logs a warning and raises an alarm. If the hidden rebootIfLow flag is set, it then reboots. Any
 * other successful reading clears the alarm. getHistoryName gives the same name as the
 * freeSystemMemory property.
 */
package com.tridium.sysmon;

import com.tridium.nre.platform.PlatformUtil;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * System memory monitor.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "minimumSystemMemoryLimit",
    type = "long",
    defaultValue = "512",
    facets = {
      @Facet("BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(0)))")
    }
  ),
  @NiagaraProperty(
    name = "freeSystemMemory",
    type = "long",
    defaultValue = "0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = {
      @Facet("BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1)))")
    }
  ),
  @NiagaraProperty(
    name = "rebootIfLow",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.HIDDEN
  )
})
public final class BSystemMemoryMonitor extends BAbstractMemoryMonitor
{
  ////////////////////////////////////////////////////////////////
  // Property "minimumSystemMemoryLimit"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code minimumSystemMemoryLimit} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#getMinimumSystemMemoryLimit
   * @see com.tridium.sysmon.BSystemMemoryMonitor#setMinimumSystemMemoryLimit
   */
  public static final Property minimumSystemMemoryLimit = newProperty(0, 512, BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(0L))));

  /**
   * Get the {@code minimumSystemMemoryLimit} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#minimumSystemMemoryLimit
   */
  public long getMinimumSystemMemoryLimit() { return getLong(minimumSystemMemoryLimit); }

  /**
   * Set the {@code minimumSystemMemoryLimit} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#minimumSystemMemoryLimit
   */
  public void setMinimumSystemMemoryLimit(long v) { setLong(minimumSystemMemoryLimit, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "freeSystemMemory"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code freeSystemMemory} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#getFreeSystemMemory
   * @see com.tridium.sysmon.BSystemMemoryMonitor#setFreeSystemMemory
   */
  public static final Property freeSystemMemory = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1L))));

  /**
   * Get the {@code freeSystemMemory} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#freeSystemMemory
   */
  public long getFreeSystemMemory() { return getLong(freeSystemMemory); }

  /**
   * Set the {@code freeSystemMemory} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#freeSystemMemory
   */
  public void setFreeSystemMemory(long v) { setLong(freeSystemMemory, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "rebootIfLow"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rebootIfLow} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#getRebootIfLow
   * @see com.tridium.sysmon.BSystemMemoryMonitor#setRebootIfLow
   */
  public static final Property rebootIfLow = newProperty(Flags.HIDDEN, false, null);

  /**
   * Get the {@code rebootIfLow} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#rebootIfLow
   */
  public boolean getRebootIfLow() { return getBoolean(rebootIfLow); }

  /**
   * Set the {@code rebootIfLow} property.
   * @see com.tridium.sysmon.BSystemMemoryMonitor#rebootIfLow
   */
  public void setRebootIfLow(boolean v) { setBoolean(rebootIfLow, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemMemoryMonitor.class);

  @Override
  protected String getHistoryName()
  {
     // The returned string is the same as the name of the freeSystemMemory property.
     return "freeSystemMemory";
  }

  protected String getToNormalText() { return "%lexicon(systemMonitor:systemMemoryToNormal)%"; }

  protected String getToOffnormalText() { return "%lexicon(systemMonitor:systemMemoryToOffnormal)%"; }

  protected long checkMemory()
  {
    // Stays 0 if the provider call throws, and in that case the property is not updated.
    long freeSystemMem = 0L;
    try
    {
      // The provider call runs inside doPrivileged with this code's permissions; a checked
      // exception from it arrives wrapped and is caught below. Dividing by 1024 truncates, e.g.
      // 1,000,000 bytes gives 976 KB.
      freeSystemMem =
          AccessController.<Long>doPrivileged((PrivilegedExceptionAction<Long>) () ->
              PlatformUtil.getPlatformProvider().getFreePhysicalMemoryBytes()) / 1024L;
      setFreeSystemMemory(freeSystemMem);

      if (getLog().isTraceOn())
      {
        getLog().trace("Free system memory: " + freeSystemMem + " KB");
      }
      // A reading of 0 KB, including anything under 1024 bytes after truncation, clears the alarm
      // instead of raising it. The limit test is strict: with a limit of 512, 400 KB raises the
      // alarm and 512 KB clears it.
      if ((freeSystemMem > 0L) && (freeSystemMem < getMinimumSystemMemoryLimit()))
      {
        BFormat msg = BFormat.make(getToOffnormalText() + ": " + freeSystemMem + " KB");
        getLog().warning(msg.format(this));
        // The alarm is raised again on every low reading, with the same text that was logged.
        raiseAlarm(msg, true);
        if (getRebootIfLow())
        {
          getLog().warning("Platform System Monitor Service detected low System memory. Attempting reboot!");
          // The reboot follows the alarm and warning, so both are recorded before the reboot
          // starts.
          reboot();
        }
      }
      else
      {
        raiseAlarm(false);
      }
    }
    catch (Exception e)
    {
      // Errors are logged, not rethrown, and the alarm state is left as it was.
      getLog().error("Checking system memory", e);
    }
    // Returns 0 when the read failed, which the caller cannot tell apart from a real zero reading.
    return freeSystemMem;
  }
}
