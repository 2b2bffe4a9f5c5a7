package com.tridium.platHwScan.util;

import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHardwareRef is a struct describing a piece of hardware: its reference, location,
 * description, port type and scan status.
 */
public class BHardwareRef
  extends BStruct
{
// Reference
/*@ $com.tridium.platHwScan.util.BHardwareRef(4834426). @*/
                            
////////////////////////////////////////////////////////////////
// Property "reference"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>reference</code> property
   *
   *@noinspection MagicNumber 
   */
  public static final Property reference = newProperty(1, "", null);

  /**
   * Get the value of the <code>reference</code> property.
   *@noinspection MagicNumber 
   */
  public String getReference() { return getString(reference); }

  /**
   * Set the value of the <code>reference</code> property.
   *setReference() should not be used as this property is read only.
   *@noinspection MagicNumber 
   * */
  public void setReference(String v) { setString(reference, v, null); }


////////////////////////////////////////////////////////////////
// Property "location"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>location</code> property
   *
   */
  public static final Property location = newProperty(1, "", null);

  /**
   * Get the value of the <code>location</code> property.
   */
  public String getLocation() { return getString(location); }

  /**
   * Set the value of the <code>location</code> property.
   *setLocation() should not be used as this property is read only.
   */
  public void setLocation(String v) { setString(location, v, null); }


////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>description</code> property
   *
   *@noinspection MagicNumber
   */
  public static final Property description = newProperty(1, "", null);

  /**
   * Get the value of the <code>description</code> property.
   *@noinspection MagicNumber
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the value of the <code>description</code> property.
   *setDescription() should not be used as this property is read only.
   *@noinspection MagicNumber
   */
  public void setDescription(String v) { setString(description, v, null); }


////////////////////////////////////////////////////////////////
// Property "portType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>portType</code> property
   *
   *@noinspection MagicNumber
   */
  public static final Property portType = newProperty(1, BPortTypeEnum.noPort, null);

  /**
   * Get the value of the <code>portType</code> property.
   *@noinspection MagicNumber
   */
  public BPortTypeEnum getPortType() { return (BPortTypeEnum)get(portType); }

  /**
   * Set the value of the <code>portType</code> property.
   *setPortType() should not be used as this property is read only.
   *@noinspection MagicNumber
   */
  public void setPortType(BPortTypeEnum v) { set(portType, v, null); }


////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>status</code> property
   *
   *@noinspection MagicNumber
   */
  public static final Property status = newProperty(1, BHwScanStatusEnum.none, null);

  /**
   * Get the value of the <code>status</code> property.
   *@noinspection MagicNumber
   */
  public BHwScanStatusEnum getStatus() { return (BHwScanStatusEnum)get(status); }

  /**
   * Set the value of the <code>status</code> property.
   *setStatus() should not be used as this property is read only.
   *@noinspection MagicNumber
   */
  public void setStatus(BHwScanStatusEnum v) { set(status, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
        public Type getType() { return TYPE; }
        /**
         * Type definition for BHardwareRef
         */
        public static final Type TYPE = Sys.loadType(BHardwareRef.class);
        /**
         * No-argument form leaves every property at its slot default: empty strings, noPort and
         * none status.
         */
        public BHardwareRef()
        {
        }

        /**
         * The numeric reference is stored as its decimal text, so 12 and "12" give equal
         * references; port type and status keep their defaults.
         */
        public BHardwareRef(int reference, String location, String description)
        {
            setReference(String.valueOf(reference));
            setLocation(location);
            setDescription(description);
        }

        /**
         * Port type and status stay at noPort and none; only the three string properties are set.
         */
        public BHardwareRef(String reference, String location, String description)
        {
            setReference(reference);
            setLocation(location);
            setDescription(description);
        }

  /**
   * Same as the string form below except that the reference is converted with String.valueOf, e.g.
   * 7 becomes "7".
   */
  public BHardwareRef(int reference, String location, String description, BPortTypeEnum portType, BHwScanStatusEnum status)
  {
    setReference(String.valueOf(reference));
    setLocation(location);
    setDescription(description);
    setPortType(portType);
    setStatus(status);
  }

  /**
   * Each value goes through the ordinary setter, so the properties are written even though their
   * setter comments describe them as read only.
   */
  public BHardwareRef(String reference, String location, String description, BPortTypeEnum portType, BHwScanStatusEnum status)
  {
    setReference(reference);
    setLocation(location);
    setDescription(description);
    setPortType(portType);
    setStatus(status);
  }
}
