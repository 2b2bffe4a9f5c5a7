// Stand-in for the framework's remote station under the niagara network, as the video driver
// names it (com.tridium.nd): its station name.
package com.tridium.nd;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraStation extends BComponent
{
  public static final Property stationName = newProperty(0, "", null);
  public String getStationName() { return getString(stationName); }

  public static final Type TYPE = Sys.loadType(BNiagaraStation.class);
  public Type getType() { return TYPE; }
}
