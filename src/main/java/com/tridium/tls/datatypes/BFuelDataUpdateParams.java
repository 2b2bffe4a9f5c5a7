/*
 * Pairs a station name with a component that carries that station's fuel data updates, both stored
 * as read-only property slots. The constructor with two arguments fills both slots at once. The
 * no-argument form leaves the defaults: an empty name and a fresh empty BComponent.
 */
package com.tridium.tls.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFuelDataUpdateParams holds a station name together with a component
 * containing the fuel data updates for that station.
 */
public class BFuelDataUpdateParams
  extends BComponent
{

  public String getStationName() {return getString(BFuelDataUpdateParams.stationName);}
  public void setStationName(String v) { setString(BFuelDataUpdateParams.stationName, v, null); }
  /** slot:stationName */
  public static final Property stationName = newProperty(Flags.READONLY, "", null);


  public BComponent getUpdateList() {return (BComponent)get(BFuelDataUpdateParams.updateList);}
  public void setUpdateList(BComponent v) { set(BFuelDataUpdateParams.updateList, v, null); }
  /** slot:updateList */
  public static final Property updateList = newProperty(Flags.READONLY, new BComponent(), null);


  /**
   * @return the {@link Type}.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFuelDataUpdateParams.class);

  public BFuelDataUpdateParams() {}


  /**
   * Sets the name first and then the update list. The setters write the slots even though both are
   * flagged READONLY.
   */
  public BFuelDataUpdateParams(String sn, BComponent comp)
  {
    setStationName(sn);
    setUpdateList(comp);
  }
}
