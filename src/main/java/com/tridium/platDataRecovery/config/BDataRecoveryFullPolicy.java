// The data recovery service's policy when the active blocks are full: flush them to persistent storage, or stop recording.
package com.tridium.platDataRecovery.config;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDataRecoveryFullPolicy extends BFrozenEnum
{
  /**
   * Ordinals 0 and 1: make(0) is flush, make(1) is stopRecording.
   */
  public static final BDataRecoveryFullPolicy flush = new BDataRecoveryFullPolicy(0);
  public static final BDataRecoveryFullPolicy stopRecording = new BDataRecoveryFullPolicy(1);
  public static final BDataRecoveryFullPolicy DEFAULT = flush;

  public static BDataRecoveryFullPolicy make(int ordinal) { return (BDataRecoveryFullPolicy)flush.getRange().get(ordinal, false); }
  public static BDataRecoveryFullPolicy make(String tag) { return (BDataRecoveryFullPolicy)flush.getRange().get(tag); }
  private BDataRecoveryFullPolicy(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BDataRecoveryFullPolicy.class);
  public Type getType() { return TYPE; }
}
