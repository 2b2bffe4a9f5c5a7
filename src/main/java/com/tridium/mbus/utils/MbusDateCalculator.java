/*
 * Moves a date back by a whole number of intervals, used to date storage-block history values.
 * Seconds, minutes, hours and days subtract a fixed span of milliseconds, while years and months
 * adjust the calendar fields and rebuild the date.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusUnit;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;

public final class MbusDateCalculator
{

  /**
   * Returns the input date moved back by intervalValue * inputIntervalQty units.
   */
  public static BAbsTime calc(BAbsTime inputDate, BMbusUnit inputUnits, int intervalValue, int inputIntervalQty)
  {
    BAbsTime result = null;

    if (inputUnits.equals(BMbusUnit.seconds))
    {
      BRelTime intervalHold = BRelTime.makeSeconds(intervalValue * inputIntervalQty);
      return BAbsTime.make(inputDate.getMillis() - intervalHold.getMillis());
    }

    else if (inputUnits.equals(BMbusUnit.minutes))
    {
      BRelTime intervalHold = BRelTime.makeMinutes(intervalValue * inputIntervalQty);
      return BAbsTime.make(inputDate.getMillis() - intervalHold.getMillis());
    }

    else if (inputUnits.equals(BMbusUnit.hours))
    {
      BRelTime intervalHold = BRelTime.makeHours(intervalValue * inputIntervalQty);
      return BAbsTime.make(inputDate.getMillis() - intervalHold.getMillis());
    }

    else if (inputUnits.equals(BMbusUnit.days))
    {
      // A day is taken as exactly 24 hours of milliseconds, not as a calendar day.
      BRelTime intervalHold = BRelTime.makeHours(intervalValue * inputIntervalQty * 24);
      return BAbsTime.make(inputDate.getMillis() - intervalHold.getMillis());
    }

    // Any unit other than the six handled ones falls through and the input date is rebuilt
    // unchanged.
    int year = inputDate.getYear();
    BMonth month = inputDate.getMonth();
    int day = inputDate.getDay();
    int hour = inputDate.getHour();
    int min = inputDate.getMinute();
    int sec = inputDate.getSecond();
    int milli = inputDate.getMillisecond();




    if (inputUnits.equals(BMbusUnit.years))
    {
      year -= intervalValue * inputIntervalQty;
    }


    else if (inputUnits.equals(BMbusUnit.months))
    {
      // the year only changes when going back past january
      year += (month.getOrdinal() - (intervalValue * inputIntervalQty) - 11) / 12;

      // Integer division truncates toward zero, so January (ordinal 0) minus one month gives (0 -
      // 1 - 11) / 12 = -1 year, while June minus three gives -9 / 12 = 0.
      int monthOrdinal = month.getOrdinal();
      monthOrdinal = (monthOrdinal - intervalValue * inputIntervalQty) % 12;
      // Java's remainder keeps the dividend's sign, so (0 - 1) % 12 = -1 is mapped to 11,
      // December.
      if (monthOrdinal < 0) monthOrdinal = 12 + (monthOrdinal);
      month = BMonth.make(monthOrdinal);
    }

    // The original day is kept, limited to the last day of the target month.
    day = Math.min(day, BAbsTime.getDaysInMonth(year, month));
    // March 31 minus one month becomes February 28 or 29, depending on the year.
    result = BAbsTime.make(year, month, day, hour, min, sec, milli);
    return result;
  }

}
