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
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCodeCacheMemoryMonitor is a system component that is 
 * responsible for gathering statistics on the memory used
 * by the code cache.
 *
 */
@NiagaraType
/*
The used code cache memory.
 */
@NiagaraProperty(
  name = "usedCodeCacheMemory",
  type = "long",
  defaultValue = "0",
  flags = 3,
  facets = @Facet("BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1)))")
)
public final class BCodeCacheMemoryMonitor
  extends BAbstractMemoryMonitor
{
  //region Properties
  
////////////////////////////////////////////////////////////////
// Property "usedCodeCacheMemory"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code usedCodeCacheMemory} property.
   * The used code cache memory.
   * @see #getUsedCodeCacheMemory
   * @see #setUsedCodeCacheMemory
   */
  public static final Property usedCodeCacheMemory = newProperty(3, 0, BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1))));
  
  /**
   * Get the {@code usedCodeCacheMemory} property.
   * The used code cache memory.
   * @see #usedCodeCacheMemory
   */
  public long getUsedCodeCacheMemory() { return getLong(usedCodeCacheMemory); }
  
  /**
   * Set the {@code usedCodeCacheMemory} property.
   * The used code cache memory.
   * @see #usedCodeCacheMemory
   */
  public void setUsedCodeCacheMemory(long v) { setLong(usedCodeCacheMemory, v, null); }
  
//endregion Properties

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the code cache monitor.
   */
  public static final Type TYPE = Sys.loadType(BCodeCacheMemoryMonitor.class);
  
//endregion Type
  
  
  @Override
  protected String getHistoryName()
  {
    // This becomes the history name part of the id set in doStarted.
    return "usedCodeCacheMemory";
  }
  
  
  @Override
  protected String getToNormalText()
  {
    // The lexicon key is resolved when the alarm text is formatted.
    return "%lexicon(systemMonitor:codeCacheMemoryToNormal)%";
  }
  
  
  @Override
  protected String getToOffnormalText()
  {
    // The lexicon key is resolved when the alarm text is formatted.
    return "%lexicon(systemMonitor:codeCacheMemoryToOffnormal)%";
  }
  
  
  @Override
  protected long checkMemory()
  {
    // This stays 0 if no pool named "Code Cache" exists, for example on a JVM with a segmented
    // code cache.
    long usedCodeCacheSize = 0;
  
    try
    {
      List<MemoryPoolMXBean> poolList = ManagementFactory.getMemoryPoolMXBeans();
      
      // The code cache is one pool ("Code Cache", or "CodeCache" on newer JVMs) or, when the JVM
      // segments it, the "CodeHeap '...'" pools, whose usage is summed.
      for(MemoryPoolMXBean pool : poolList)
        if(pool.getName().replace(" ", "").equalsIgnoreCase("CodeCache") || pool.getName().startsWith("CodeHeap"))
        {
          MemoryUsage currentUsage = pool.getUsage();
          // Bytes are converted to whole KB by integer division. For example, 5,000,000 bytes
          // gives 4882.
          usedCodeCacheSize += currentUsage.getUsed() / 1024;
        }
      
      // The property is updated even when no pool matched, so it then reads 0.
      setUsedCodeCacheMemory(usedCodeCacheSize);
      
      if( getLog().isTraceOn() )
        getLog().trace("Used code cache space memory: " + usedCodeCacheSize + " KB");
    }
    catch(Exception e)
    {
      getLog().error("Checking code cache memory", e);
    }
    
    // If an exception occurs before the pool is found, 0 is returned and logged to history.
    return usedCodeCacheSize;
  }
}
