package com.tridium.mbus.utils;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;

/** A record's value picked by MbusDataSort, with the time it stands for. */
public final class MbusSortedDataInformation
{
  public MbusSortedDataInformation(BStatusValue value, BAbsTime timestamp)
  {
    this.value = value;
    this.timestamp = timestamp;
  }

  /**
   * The fields are public and not final, so any holder can replace the value or the timestamp.
   */
  public BStatusValue value;
  public BAbsTime timestamp;
}
