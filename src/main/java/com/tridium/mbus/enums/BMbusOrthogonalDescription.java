package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** What a VIFE adds to a record's meaning (the orthogonal VIF extension). */
public final class BMbusOrthogonalDescription extends BFrozenEnum
{
  /**
   * none means the VIFE adds nothing to the record's meaning.
   */
  public static final BMbusOrthogonalDescription none = new BMbusOrthogonalDescription(0);
  public static final BMbusOrthogonalDescription startDate = new BMbusOrthogonalDescription(1);
  public static final BMbusOrthogonalDescription endDate = new BMbusOrthogonalDescription(2);
  /**
   * perSecond through perYear are the time bases, in ascending order of length, ordinals 3-9.
   */
  public static final BMbusOrthogonalDescription perSecond = new BMbusOrthogonalDescription(3);
  public static final BMbusOrthogonalDescription perMinute = new BMbusOrthogonalDescription(4);
  public static final BMbusOrthogonalDescription perHour = new BMbusOrthogonalDescription(5);
  public static final BMbusOrthogonalDescription perDay = new BMbusOrthogonalDescription(6);
  public static final BMbusOrthogonalDescription perWeek = new BMbusOrthogonalDescription(7);
  public static final BMbusOrthogonalDescription perMonth = new BMbusOrthogonalDescription(8);
  public static final BMbusOrthogonalDescription perYear = new BMbusOrthogonalDescription(9);
  public static final BMbusOrthogonalDescription perRevolution = new BMbusOrthogonalDescription(10);
  public static final BMbusOrthogonalDescription incrementInput = new BMbusOrthogonalDescription(11);
  public static final BMbusOrthogonalDescription decrementOutput = new BMbusOrthogonalDescription(12);
  public static final BMbusOrthogonalDescription accumulationPositive = new BMbusOrthogonalDescription(13);
  public static final BMbusOrthogonalDescription accumulationNegative = new BMbusOrthogonalDescription(14);
  public static final BMbusOrthogonalDescription timeStep = new BMbusOrthogonalDescription(15);
  /**
   * differenceValue and multiplicativeCorrection change how the value is read, not its time base.
   */
  public static final BMbusOrthogonalDescription differenceValue = new BMbusOrthogonalDescription(16);
  public static final BMbusOrthogonalDescription multiplicativeCorrection = new BMbusOrthogonalDescription(17);
  /**
   * manufacturerSpecific is last at 18. New entries appended after it keep every earlier ordinal.
   */
  public static final BMbusOrthogonalDescription manufacturerSpecific = new BMbusOrthogonalDescription(18);
  public static final BMbusOrthogonalDescription DEFAULT = none;

  /**
   * The ordinal must be 0-18.
   */
  public static BMbusOrthogonalDescription make(int ordinal) { return (BMbusOrthogonalDescription)DEFAULT.getRange().get(ordinal); }

  private BMbusOrthogonalDescription(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusOrthogonalDescription.class);
}
