package com.tridium.mbus.actionArgSets;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Options for a live point search discovery.
 */
public class BLivePointSearchDiscoverOptions
    extends BComponent
{
  /**
   * Slot for maxSequentialReads property.
   * Read value
   */
  public static final Property maxSequentialReads = newProperty(0, 10, null);

  /**
   * Get the maxSequentialReads property.
   * Read value
   */
  public int getMaxSequentialReads() {
    return getInt(maxSequentialReads);
  }

  /**
   * Set the maxSequentialReads property.
   */
  public void setMaxSequentialReads(int v) {
    setInt(maxSequentialReads, v, null);
  }

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLivePointSearchDiscoverOptions.class);
  //endregion
}
