package com.tridium.sysmon;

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
 * Monitors the Vm's HeapMemory usage and creates an Alarm if the free heap memory
 * is at or below the limit set by {@link #minimumHeapMemoryLimit}.
 */
@NiagaraType
@NiagaraProperties(
  {
    // Every size below is in kilobytes. The readonly values are transient and refilled on each
    // check, so their 0 default and -1 minimum are never saved with the station.
    @NiagaraProperty(
      name = "garbageCollectionOnCheckSystem",
      type = "boolean",
      defaultValue = "true"
    ),
    @NiagaraProperty(
      name = "minimumHeapMemoryLimit",
      type = "long",
      defaultValue = "512",
      facets = @Facet("BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(0)))")
    ),
    @NiagaraProperty(
      name = "totalHeapMemory",
      type = "long",
      defaultValue = "0",
      flags = Flags.READONLY | Flags.TRANSIENT,
      facets = @Facet("BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1)))")
    ),    
    @NiagaraProperty(
      name = "freeHeapMemory",
      type = "long",
      defaultValue = "0",
      flags = Flags.READONLY | Flags.TRANSIENT,
      facets = @Facet("BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1)))")
    ),    
    @NiagaraProperty(
      name = "usedHeapMemory",
      type = "long",
      defaultValue = "0",
      flags = Flags.READONLY | Flags.TRANSIENT,
      facets = @Facet("BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1)))")
    ),
    @NiagaraProperty(
      name = "rebootIfLow",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.HIDDEN
    )
  }
)
public final class BHeapMemoryMonitor extends BAbstractMemoryMonitor
{  

//region ///Property: garbageCollectionOnCheckSystem
/*Perform explicit garbage collection when checking memory.*/
public static final Property garbageCollectionOnCheckSystem = newProperty(0, true, null);

/**
 * Get the {@code garbageCollectionOnCheckSystem} property.
 * Perform explicit garbage collection when checking memory.
 * @see #garbageCollectionOnCheckSystem
 */
public boolean getGarbageCollectionOnCheckSystem() { return getBoolean(garbageCollectionOnCheckSystem); }

/**
 * Set the {@code garbageCollectionOnCheckSystem} property.
 * Perform explicit garbage collection when checking memory.
 * @see #garbageCollectionOnCheckSystem
 */
public void setGarbageCollectionOnCheckSystem(boolean v) { setBoolean(garbageCollectionOnCheckSystem, v, null); }
//endregion

//region ///Property: minimumHeapMemoryLimit
/**
 * Minimum amount of free heap memory to maintain.
 * An alarm is raised when the free heap memory drops to or below this value.
 */
public static final Property minimumHeapMemoryLimit = newProperty(0, 512, BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(0))));

/**
 * Get the {@code minimumHeapMemoryLimit} property.
 * Minimum amount of free heap memory to maintain.
 * An alarm is raised when the free heap memory drops to or below this value.
 * @see #minimumHeapMemoryLimit
 */
public long getMinimumHeapMemoryLimit() { return getLong(minimumHeapMemoryLimit); }

/**
 * Set the {@code minimumHeapMemoryLimit} property.
 * Minimum amount of free heap memory to maintain.
 * An alarm is raised when the free heap memory drops to or below this value.
 * @see #minimumHeapMemoryLimit
 */
public void setMinimumHeapMemoryLimit(long v) { setLong(minimumHeapMemoryLimit, v, null); }
//endregion

//region ///Property: totalHeapMemory
/*Currently available heap size.*/
public static final Property totalHeapMemory = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1))));

/**
 * Get the {@code totalHeapMemory} property.
 * Currently available heap size.
 * @see #totalHeapMemory
 */
public long getTotalHeapMemory() { return getLong(totalHeapMemory); }

/**
 * Set the {@code totalHeapMemory} property.
 * Currently available heap size.
 * @see #totalHeapMemory
 */
public void setTotalHeapMemory(long v) { setLong(totalHeapMemory, v, null); }
//endregion

//region ///Property: freeHeapMemory
/*Total amount of free memory available to the system.*/
public static final Property freeHeapMemory = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1))));

/**
 * Get the {@code freeHeapMemory} property.
 * Total amount of free memory available to the system.
 * @see #freeHeapMemory
 */
public long getFreeHeapMemory() { return getLong(freeHeapMemory); }

/**
 * Set the {@code freeHeapMemory} property.
 * Total amount of free memory available to the system.
 * @see #freeHeapMemory
 */
public void setFreeHeapMemory(long v) { setLong(freeHeapMemory, v, null); }
//endregion

//region ///Property: usedHeapMemory
/*Total heap memory in use by the system.  
(totalHeapMemory - freeHeapMemory)*/
public static final Property usedHeapMemory = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, BFacets.make(KB_UNITS, BFacets.make(BFacets.MIN, BLong.make(-1))));

/**
 * Get the {@code usedHeapMemory} property.
 * Total heap memory in use by the system.  
 * (totalHeapMemory - freeHeapMemory)
 * @see #usedHeapMemory
 */
public long getUsedHeapMemory() { return getLong(usedHeapMemory); }

/**
 * Set the {@code usedHeapMemory} property.
 * Total heap memory in use by the system.  
 * (totalHeapMemory - freeHeapMemory)
 * @see #usedHeapMemory
 */
public void setUsedHeapMemory(long v) { setLong(usedHeapMemory, v, null); }
//endregion

//region ///Property: rebootIfLow
/**
 * If true, try to reboot if low memory alarm is triggered.
 */
public static final Property rebootIfLow = newProperty(Flags.HIDDEN, false, null);

/**
 * Get the {@code rebootIfLow} property.
 * If true, try to reboot if low memory alarm is triggered.
 * @see #rebootIfLow
 */
public boolean getRebootIfLow() { return getBoolean(rebootIfLow); }

/**
 * Set the {@code rebootIfLow} property.
 * If true, try to reboot if low memory alarm is triggered.
 * @see #rebootIfLow
 */
public void setRebootIfLow(boolean v) { setBoolean(rebootIfLow, v, null); }
//endregion

//region Type
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BHeapMemoryMonitor.class);
//endregion

  /**
   * Return "usedHeapMemory".
   *
   * @return The value for the BHistory Id when logging Heap Memory values
   */
@Override
protected String getHistoryName() {
    return "usedHeapMemory";
  }

  /**
   * Return "%lexicon(systemMonitor:heapMemoryToNormal)%".
   *
   * @return Alarm text used when an alarm is cleared.
   */
@Override
protected String getToNormalText() {
    return "%lexicon(systemMonitor:heapMemoryToNormal)%";
  }

  /**
   * Return "%lexicon(systemMonitor:heapMemoryToOffnormal)%".   
   *
   * @return Alarm text used when an alarm is raised.
   */
  @Override
protected String getToOffnormalText() {
    return "%lexicon(systemMonitor:heapMemoryToOffnormal)%";
  }

  /**
   * Check the amount of memory used/available and raise or clear an alarm as appropriate.
   *
   * @return used memory in KB.
   */
@Override
protected long checkMemory() {
    // This stays 0 if any later step throws, so a failed check returns zero used memory.
    long mem = 0;
    
    try {
      // Collecting first makes free memory reflect live data rather than garbage not yet
      // collected. With this off, free memory can read lower and reach the limit sooner.
      if (getGarbageCollectionOnCheckSystem()) {
        System.gc();
      }
      
      // Byte counts are divided by 1024 and truncated, e.g. 1,049,600 bytes becomes 1025 KB.
      int totalHeapMemKb = (int) (Runtime.getRuntime().totalMemory() / 1024);
      int freeHeapMemKb = (int) (Runtime.getRuntime().freeMemory() / 1024);
      // Both readings come from the same check, e.g. total 262144 KB and free 1000 KB give 261144
      // KB used.
      int usedHeapMemKb = totalHeapMemKb - freeHeapMemKb;
      
      if (getLog().isTraceOn()) {
        getLog().trace("Total heap memory: " + totalHeapMemKb);
        getLog().trace("Free heap memory: " + freeHeapMemKb);
        getLog().trace("Used heap memory: " + usedHeapMemKb);
      }

      // These are set before the limit test, so the properties show the reading that caused any
      // alarm.
      setTotalHeapMemory(totalHeapMemKb);
      setFreeHeapMemory(freeHeapMemKb);
      setUsedHeapMemory(usedHeapMemKb);

      // The limit is inclusive. With the default of 512, exactly 512 KB free raises the alarm.
      if (freeHeapMemKb <= getMinimumHeapMemoryLimit()) {
        // The message reports used memory, not free memory, after the offnormal lexicon text.
        BFormat msg = BFormat.make(getToOffnormalText() + ": " + usedHeapMemKb + " KB");
        getLog().warning(msg.format(this));
        // The alarm is raised before any reboot attempt, so it is recorded first.
        raiseAlarm(msg, true);
        if (getRebootIfLow()) {
          getLog().warning("Platform System Monitor Service detected low heap memory. Attempting reboot!");
          // This is reached only after the alarm above and only when rebootIfLow is true. That
          // property is hidden and defaults to false.
          reboot();
        }
      }
      else {    
        // This runs on every check above the limit and clears any earlier low-memory alarm.
        raiseAlarm(false);
      }

      // This is assigned last, so a throw anywhere above returns 0.
      mem = usedHeapMemKb;
    }
    catch (Exception e) {
      getLog().error("Checking memory", e);
    }    

    return mem;
  }
}
