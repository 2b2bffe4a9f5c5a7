package com.tridium.platDataRecovery.config;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The capacity of the data recovery service's persistent storage: unlimited, or a number of bytes.
 * Encoded as "unlimited" or the byte count.
 */
public final class BDataRecoveryPersistenceCapacity extends BSimple
{
  /**
   * Any negative byte count is unlimited, so makeByStorageSize(-5) encodes as "unlimited" too.
   */
  public static final BDataRecoveryPersistenceCapacity UNLIMITED = new BDataRecoveryPersistenceCapacity(-1);
  public static final BDataRecoveryPersistenceCapacity DEFAULT = UNLIMITED;

  public static BDataRecoveryPersistenceCapacity makeByStorageSize(long bytes) { return new BDataRecoveryPersistenceCapacity(bytes); }

  private BDataRecoveryPersistenceCapacity(long maxStorage) { this.maxStorage = maxStorage; }

  public boolean isUnlimited() { return maxStorage < 0; }
  /**
   * Zero counts as a capacity by storage size, not as unlimited.
   */
  public boolean isByStorageSize() { return maxStorage >= 0; }
  /** The capacity in bytes (of a capacity by storage size). */
  public long getMaxStorage() { return maxStorage; }

  /**
   * For example, 1048576 bytes encodes as "1048576".
   */
  public String encodeToString() { return isUnlimited() ? "unlimited" : String.valueOf(maxStorage); }
  /**
   * Surrounding spaces are trimmed. Text other than "unlimited" must be a whole number, or
   * Long.parseLong throws.
   */
  public BObject decodeFromString(String s) { return s.trim().equals("unlimited") ? UNLIMITED : new BDataRecoveryPersistenceCapacity(Long.parseLong(s.trim())); }
  /**
   * Equal by byte count alone; hashCode agrees with it.
   */
  public boolean equals(Object o) { return o instanceof BDataRecoveryPersistenceCapacity && ((BDataRecoveryPersistenceCapacity)o).maxStorage == maxStorage; }
  public int hashCode() { return Long.hashCode(maxStorage); }

  private final long maxStorage;

  public static final Type TYPE = Sys.loadType(BDataRecoveryPersistenceCapacity.class);
  public Type getType() { return TYPE; }
}
