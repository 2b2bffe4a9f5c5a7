/*
 * Tells the discovery framework to build BMaxproCameraDiscoveryLeaf objects for camera discovery
 * and to run discovery as a job.
 */
package com.tridium.maxpro.camera;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BMaxproCameraDiscoveryPreferences extends BNDiscoveryPreferences
{
  ////////////////////////////////////////////////////////////////
  // BNDiscoveryPreferences
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getDiscoveryLeafType() { return BMaxproCameraDiscoveryLeaf.TYPE; }

  /**
   * Returns true unconditionally, so camera discovery always runs as a job; the override stays
   * marked deprecated.
   */
  @Deprecated
  @Override
  public boolean getNeedsJob() { return true; }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproCameraDiscoveryPreferences.class);

}
