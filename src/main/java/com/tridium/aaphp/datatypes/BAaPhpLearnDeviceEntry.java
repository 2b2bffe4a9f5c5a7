package com.tridium.aaphp.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This describes one device found by a learn. The unit number is limited to 0 to 0x1F (31) by its
 * facets, and the device name is a free label.
 */
public class BAaPhpLearnDeviceEntry
  extends BComponent
{
  /*-
    class BAaPhpLearnDeviceEntry
    {
      property int unitNumberAddress default {0} min {0} max {0x1F} flags { }
      property string deviceName default {"Device00"} flags { }
    }
  -*/
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ///Constructor with parameters
  public BAaPhpLearnDeviceEntry(int unitNumberAddress, String label)
  {
    // The setters run after super(), so the property defaults are replaced. A unit number outside
    // 0 to 31 is not rejected here, because facets only limit what editors allow.
    super();
    this.setUnitNumberAddress(unitNumberAddress);
    this.setDeviceName(label);
  }

  /**
   * Baja needs this no-argument constructor to create instances when loading or copying the type.
   */
  public BAaPhpLearnDeviceEntry() {}

  ////////////////////////////////////////////////////////////////
  // Property "unitNumberAddress"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>unitNumberAddress</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#getUnitNumberAddress
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#setUnitNumberAddress
   */
  public static final Property unitNumberAddress = newProperty(0, 0x0, BFacets.makeInt(null, 0x0, 0x1F, 10));
  
  /**
   * Get the <code>unitNumberAddress</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#unitNumberAddress
   */
  public int getUnitNumberAddress() { return getInt(unitNumberAddress); }
  
  /**
   * Set the <code>unitNumberAddress</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#unitNumberAddress
   */
  public void setUnitNumberAddress(int v) { setInt(unitNumberAddress, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "deviceName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>deviceName</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#getDeviceName
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#setDeviceName
   */
  public static final Property deviceName = newProperty(0, "Device00", null);
  
  /**
   * Get the <code>deviceName</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#deviceName
   */
  public String getDeviceName() { return getString(deviceName); }
  
  /**
   * Set the <code>deviceName</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#deviceName
   */
  public void setDeviceName(String v) { setString(deviceName, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpLearnDeviceEntry
   */
  public static final Type TYPE = Sys.loadType(BAaPhpLearnDeviceEntry.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
