/*
 * Reads the JVM's Metaspace memory pool through the platform memory MXBeans, converts its used
 * bytes to kilobytes and stores the result in the read-only, transient usedMetaSpaceMemory
 * property. checkMemory returns that reading to the inherited memory-monitor logic, and
 * getHistoryName gives the same name as the property. Unlike the system memory monitor, this class
 * never raises an alarm or reboots on its own.
 */
package com.tridium.sysmon;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.List;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Meta space memory monitor.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "usedMetaSpaceMemory",
  type = "long",
  defaultValue = "0",
  flags = Flags.READONLY | Flags.TRANSIENT,
  facets = {
    @Facet("BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1)))")
  }
)
public final class BMetaSpaceMemoryMonitor extends BAbstractMemoryMonitor
{
  ////////////////////////////////////////////////////////////////
  // Property "usedMetaSpaceMemory"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code usedMetaSpaceMemory} property.
   * @see com.tridium.sysmon.BMetaSpaceMemoryMonitor#getUsedMetaSpaceMemory
   * @see com.tridium.sysmon.BMetaSpaceMemoryMonitor#setUsedMetaSpaceMemory
   */
  public static final Property usedMetaSpaceMemory = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1L))));
  
  /**
   * Get the {@code usedMetaSpaceMemory} property.
   * @see com.tridium.sysmon.BMetaSpaceMemoryMonitor#usedMetaSpaceMemory
   */
  public long getUsedMetaSpaceMemory() { return getLong(usedMetaSpaceMemory); }
  
  /**
   * Set the {@code usedMetaSpaceMemory} property.
   * @see com.tridium.sysmon.BMetaSpaceMemoryMonitor#usedMetaSpaceMemory
   */
  public void setUsedMetaSpaceMemory(long v) { setLong(usedMetaSpaceMemory, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMetaSpaceMemoryMonitor.class);

  // The returned string is the same as the name of the usedMetaSpaceMemory property declared
  // above.
  @Override
  protected String getHistoryName()
  {
     return "usedMetaSpaceMemory";
  }

  protected String getToNormalText() { return "%lexicon(systemMonitor:metaSpaceMemoryToNormal)%"; }

  protected String getToOffnormalText() { return "%lexicon(systemMonitor:metaSpaceToOffnormal)%"; }

  protected long checkMemory()
  {
    // Stays 0 when no pool is named Metaspace, so 0 is then both stored and returned; if the
    // lookup throws, 0 is returned but the property keeps its previous value.
    long usedMetaSpaceSize = 0L;
    List<MemoryPoolMXBean> poolList;
    try 
    {
      poolList = ManagementFactory.getMemoryPoolMXBeans();
      for(MemoryPoolMXBean pool : poolList)
      {
        // The match ignores case, and the break means only the first pool with that name is read.
        if(pool.getName().equalsIgnoreCase("Metaspace"))
        {
          MemoryUsage currentUsage = pool.getUsage();
          // Integer division drops the remainder, e.g. 52,428,900 bytes gives 51,200 KB and the
          // last 100 bytes are lost.
          usedMetaSpaceSize = currentUsage.getUsed() / 1024L;
          break;
        }
      }
      // Runs even when no Metaspace pool was found, which writes 0 into the property.
      setUsedMetaSpaceMemory(usedMetaSpaceSize);

      if (getLog().isTraceOn())
      {
        getLog().trace("Used meta space memory: " + usedMetaSpaceSize + " KB");
      }
    }
    catch (Exception e)
    {
      // Errors are only logged and not rethrown, so the caller still receives the value computed
      // so far.
      getLog().error("Checking meta space memory", e);
    }

    return usedMetaSpaceSize;
  }
}
