// The data recovery service's configuration: the total size of its blocks (bytes) and their number, the active and persistent directories (below the user home), the policy when full and the persistent storage capacity.
package com.tridium.platDataRecovery.config;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataRecoveryConfig extends BComponent
{
  /**
   * Total bytes over all blocks: 262144 over 4 blocks gives each block 65536.
   */
  public static final Property dataRecoverySize = newProperty(0, 262144);
  public int getDataRecoverySize() { return getInt(dataRecoverySize); }
  public void setDataRecoverySize(int v) { setInt(dataRecoverySize, v, null); }
  /**
   * At least 1 in the editor. The service divides the total size by this count.
   */
  public static final Property numberBlocks = newProperty(0, 4, BFacets.make(BFacets.MIN, BInteger.make(1)));
  public int getNumberBlocks() { return getInt(numberBlocks); }
  public void setNumberBlocks(int v) { setInt(numberBlocks, v, null); }
  /**
   * Relative to the user home, where the service makes the block files.
   */
  public static final Property activeDirectory = newProperty(0, "dataRecovery/active");
  public String getActiveDirectory() { return getString(activeDirectory); }
  public void setActiveDirectory(String v) { setString(activeDirectory, v, null); }
  public static final Property persistentDirectory = newProperty(0, "dataRecovery/persistent");
  public String getPersistentDirectory() { return getString(persistentDirectory); }
  public void setPersistentDirectory(String v) { setString(persistentDirectory, v, null); }
  /**
   * Flush when full, by default.
   */
  public static final Property activeFullPolicy = newProperty(0, BDataRecoveryFullPolicy.flush);
  public BDataRecoveryFullPolicy getActiveFullPolicy() { return (BDataRecoveryFullPolicy)get(activeFullPolicy); }
  public void setActiveFullPolicy(BDataRecoveryFullPolicy v) { set(activeFullPolicy, v, null); }
  /**
   * Unlimited by default.
   */
  public static final Property persistentStorageCapacity = newProperty(0, BDataRecoveryPersistenceCapacity.UNLIMITED);
  public BDataRecoveryPersistenceCapacity getPersistentStorageCapacity() { return (BDataRecoveryPersistenceCapacity)get(persistentStorageCapacity); }
  public void setPersistentStorageCapacity(BDataRecoveryPersistenceCapacity v) { set(persistentStorageCapacity, v, null); }

  public static final Type TYPE = Sys.loadType(BDataRecoveryConfig.class);
  public Type getType() { return TYPE; }
}
