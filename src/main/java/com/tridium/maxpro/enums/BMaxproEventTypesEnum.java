/*
 * Defines a fixed Niagara enum of three event kinds, whose tags and ordinals come from the
 * NiagaraEnum annotation. The int constants, the static instances and the annotation must keep the
 * same ordinals. Both make methods resolve a value through the range reached from the
 * motionDetected instance and return one of the shared instances.
 */
package com.tridium.maxpro.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "motionDetected", ordinal = 0),
    @Range(value = "cameraFail", ordinal = 1),
    @Range(value = "cameraRestored", ordinal = 2)
  })
public final class BMaxproEventTypesEnum extends BFrozenEnum {

  /**
   * @param    ordinal     the ordinal value for the ordinal in the range.
   * @return   BMaxproEventTypesEnum     the enum with the ordinal value.
   */
  public static BMaxproEventTypesEnum make(int ordinal) {
    // Any instance's range would serve for the lookup. For example, make(2) returns
    // cameraRestored, because that instance was built with ordinal 2.
    return (BMaxproEventTypesEnum) motionDetected.getRange().get(ordinal, false);

  }

  public static BMaxproEventTypesEnum make(String tag) {
    return (BMaxproEventTypesEnum) motionDetected.getRange().get(tag);

  }

  // The constructor is private, so the three static instances below are the only ones.
  private BMaxproEventTypesEnum(int ordinal) {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

  public static final int MOTION_DETECTED = 0;
  public static final int CAMERA_FAIL = 1;
  public static final int CAMERA_RESTORED = 2;

  //Static instaces for usage in code and Enum definitions
  public static final BMaxproEventTypesEnum motionDetected = new BMaxproEventTypesEnum(0);
  public static final BMaxproEventTypesEnum cameraFail = new BMaxproEventTypesEnum(1);
  public static final BMaxproEventTypesEnum cameraRestored = new BMaxproEventTypesEnum(2);

  // DEFAULT is the same object as motionDetected, at ordinal 0.
  public static final BMaxproEventTypesEnum DEFAULT = motionDetected;

  public static final Type TYPE = Sys.loadType(BMaxproEventTypesEnum.class);
}
