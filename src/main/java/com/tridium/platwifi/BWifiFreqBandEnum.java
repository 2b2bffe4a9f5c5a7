// The Wi-Fi module's frequency bands: 2.4 GHz (ordinal 0) and 5 GHz.
package com.tridium.platwifi;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWifiFreqBandEnum extends BFrozenEnum
{
  /**
   * Ordinals are the stored values. band24 (0) is the default for channel entries and for
   * sapFreqBand.
   */
  public static final BWifiFreqBandEnum band24 = new BWifiFreqBandEnum(0);
  public static final BWifiFreqBandEnum band50 = new BWifiFreqBandEnum(1);
  public static final BWifiFreqBandEnum DEFAULT = band24;

  public static BWifiFreqBandEnum make(int ordinal) { return (BWifiFreqBandEnum)band24.getRange().get(ordinal, false); }
  public static BWifiFreqBandEnum make(String tag) { return (BWifiFreqBandEnum)band24.getRange().get(tag); }
  private BWifiFreqBandEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BWifiFreqBandEnum.class);
  public Type getType() { return TYPE; }
}
