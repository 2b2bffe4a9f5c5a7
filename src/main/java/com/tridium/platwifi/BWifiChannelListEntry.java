// The Wi-Fi module's channel the radio allows in the controller's country, with its band.
package com.tridium.platwifi;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiChannelListEntry extends BStruct
{
  /**
   * The channel number alone does not tell the band. band says whether it is 2.4 GHz (band24, the
   * default) or 5 GHz.
   */
  public static final Property channel = newProperty(0, 0);
  public int getChannel() { return getInt(channel); }
  public void setChannel(int v) { setInt(channel, v, null); }
  public static final Property band = newProperty(0, BWifiFreqBandEnum.band24);
  public BWifiFreqBandEnum getBand() { return (BWifiFreqBandEnum)get(band); }
  public void setBand(BWifiFreqBandEnum v) { set(band, v, null); }

  public static final Type TYPE = Sys.loadType(BWifiChannelListEntry.class);
  public Type getType() { return TYPE; }
}
