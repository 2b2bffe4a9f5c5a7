package com.tridium.sysmon;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;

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
 * This monitor counts loaded classes, not bytes, even though it extends BAbstractMemoryMonitor, so
 * it has no KB units.
 */
@NiagaraType
@NiagaraProperty(
  name = "classesLoaded",
  type = "long"  ,
  defaultValue = "0",
  flags = Flags.READONLY | Flags.TRANSIENT,
  facets = @Facet("BFacets.make(BFacets.MIN, BLong.make(-1))")
)
public final class BLoadedClassesMonitor extends BAbstractMemoryMonitor
{  

//region ///Property: classesLoaded
/*Current number of loaded classes.*/
public static final Property classesLoaded = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, BFacets.make(BFacets.MIN, BLong.make(-1)));

/**
 * Get the {@code classesLoaded} property.
 * Current number of loaded classes.
 * @see #classesLoaded
 */
public long getClassesLoaded() { return getLong(classesLoaded); }

/**
 * Set the {@code classesLoaded} property.
 * Current number of loaded classes.
 * @see #classesLoaded
 */
public void setClassesLoaded(long v) { setLong(classesLoaded, v, null); }
//endregion

//region Type
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BLoadedClassesMonitor.class);
//endregion

  /**
   * Return the value for the BHistory Id when logging Loaded Classes.
   *
   * @return "loadedClasses".
   */
@Override
protected String getHistoryName() {
    return "loadedClasses";
  }

  /**
   * Return the alarm text used when an alarm is cleared.
   *
   * @return "%lexicon(systemMonitor:loadedClassesToNormal)%".
   */
@Override
protected String getToNormalText() {
    return "%lexicon(systemMonitor:loadedClassesToNormal)%";
  }

  /**
   * Return the alarm text used when an alarm is raised.
   *
   * @return "%lexicon(systemMonitor:loadedClassesToOffnormal)%".
   */
  @Override
protected String getToOffnormalText() {
    return "%lexicon(systemMonitor:loadedClassesToOffnormal)%";
  }

  /**
   * Record the number of currently loaded classes.
   *
   * @return the number of currently loaded classes.
   */
@Override
protected long checkMemory() {
    long loadedClasses = 0;

    try {
      ClassLoadingMXBean classLoadingBean = ManagementFactory.getClassLoadingMXBean();
      
      // The count is of classes currently loaded in this VM. Unloaded classes are not included.
      loadedClasses = classLoadingBean.getLoadedClassCount();
      setClassesLoaded(loadedClasses);

      if (getLog().isTraceOn()) {
        getLog().trace("Loaded classes: " + loadedClasses);
      }
    }
    catch (Exception e) {
      getLog().error("Checking loaded classes memory", e);
    }

    // This returns 0 when the bean call throws, and classesLoaded then keeps its last value.
    return loadedClasses;
  }
}
