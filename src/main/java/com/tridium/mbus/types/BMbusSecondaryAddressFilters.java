/*
 * Holds the secondary-address filter criteria as a Baja struct of five properties: a secondary
 * addresses string, a manufacturer string, a device type id, a version number and an
 * optimiseSpeeds flag. Each getter and setter pair reads or writes its own slot through the
 * struct's typed get and set calls with a null context, so changes go through the normal Baja slot
 * mechanism.
 */
package com.tridium.mbus.types;

import com.tridium.mbus.enums.BMbusDeviceTypeId;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This Type is a helper class containing the Secondary Address information needed for filtering in scanning and finding.
 */
public final class BMbusSecondaryAddressFilters
  extends BStruct
{

  public static final Property secondaryAddresses = newProperty(1, "", null);
  public String getSecondaryAddresses() { return getString(secondaryAddresses); }
  public void setSecondaryAddresses(String v) { setString(secondaryAddresses, v, null); }

  /**
   * The fieldWidth facet of 3 is display metadata attached to the manufacturer slot.
   */
  public static final Property manufacturer = newProperty(1, "", BFacets.make("fieldWidth", BInteger.make(3)));
  public String getManufacturer() { return getString(manufacturer); }
  public void setManufacturer(String v) { setString(manufacturer, v, null); }

  /**
   * Defaults to the reserved device type id until a caller sets a specific one.
   */
  public static final Property deviceTypeId = newProperty(0, BMbusDeviceTypeId.reserved, null);
  public BMbusDeviceTypeId getDeviceTypeId() { return (BMbusDeviceTypeId) get(deviceTypeId); }
  public void setDeviceTypeId(BMbusDeviceTypeId v) { set(deviceTypeId, v, null); }

  public static final Property versionNumber = newProperty(4, 0, null);
  public int getVersionNumber() { return getInt(versionNumber); }
  public void setVersionNumber(int pnt) { setInt(versionNumber, pnt, null); }

  public static final Property optimiseSpeeds = newProperty(0, true, null);
  public boolean getOptimiseSpeeds() { return getBoolean(optimiseSpeeds); }
  public void setOptimiseSpeeds(boolean pnt) { setBoolean(optimiseSpeeds, pnt, null); }


  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Loaded once when the class initializes and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BMbusSecondaryAddressFilters.class);
}
