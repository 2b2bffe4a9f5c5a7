// The data recovery service's block states: the block written now, one reserved for the next writes, one being flushed to persistent storage, or idle.
package com.tridium.platDataRecovery.block;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDataRecoveryBlockManagerStatus extends BFrozenEnum
{
  /**
   * Ordinals 0 to 3 in the order declared; make(int) looks statuses up by them.
   */
  public static final BDataRecoveryBlockManagerStatus idle = new BDataRecoveryBlockManagerStatus(0);
  public static final BDataRecoveryBlockManagerStatus active = new BDataRecoveryBlockManagerStatus(1);
  public static final BDataRecoveryBlockManagerStatus reserved = new BDataRecoveryBlockManagerStatus(2);
  public static final BDataRecoveryBlockManagerStatus flushing = new BDataRecoveryBlockManagerStatus(3);
  /**
   * New block managers are idle until writeBlocks marks them.
   */
  public static final BDataRecoveryBlockManagerStatus DEFAULT = idle;

  /**
   * Looked up in the enum's range, for example make(1) is active and make("flushing") is flushing.
   */
  public static BDataRecoveryBlockManagerStatus make(int ordinal) { return (BDataRecoveryBlockManagerStatus)idle.getRange().get(ordinal, false); }
  public static BDataRecoveryBlockManagerStatus make(String tag) { return (BDataRecoveryBlockManagerStatus)idle.getRange().get(tag); }
  private BDataRecoveryBlockManagerStatus(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BDataRecoveryBlockManagerStatus.class);
  public Type getType() { return TYPE; }
}
