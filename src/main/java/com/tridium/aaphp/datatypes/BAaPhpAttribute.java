package com.tridium.aaphp.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class contains basic information pertaining and in-common to all AAPHP defined attributes
 *
 */
public class BAaPhpAttribute
    extends BComponent
{
    /*-
      class BAaPhpAttribute
      {
        property string aaPhpOrd flags { readonly }
        property int numericEncodingType default {0xff} min {0} max{0xff} flags{}
        property long rawDataHex default {0} flags{}
      }
    -*/

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    ////////////////////////////////////////////////////////////////
    // Property "aaPhpOrd"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>aaPhpOrd</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#getAaPhpOrd
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#setAaPhpOrd
     */
    public static final Property aaPhpOrd = newProperty(1, "", null);
    
    /**
     * Get the <code>aaPhpOrd</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#aaPhpOrd
     */
    public String getAaPhpOrd() { return getString(aaPhpOrd); }
    
    /**
     * Set the <code>aaPhpOrd</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#aaPhpOrd
     */
    public void setAaPhpOrd(String v) { setString(aaPhpOrd, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "numericEncodingType"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>numericEncodingType</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#getNumericEncodingType
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#setNumericEncodingType
     */
    public static final Property numericEncodingType = newProperty(0, 0xff, BFacets.makeInt(null, 0, 0xff, 16));
    
    /**
     * Get the <code>numericEncodingType</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#numericEncodingType
     */
    public int getNumericEncodingType() { return getInt(numericEncodingType); }
    
    /**
     * Set the <code>numericEncodingType</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#numericEncodingType
     */
    public void setNumericEncodingType(int v) { setInt(numericEncodingType, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "rawDataHex"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>rawDataHex</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#getRawDataHex
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#setRawDataHex
     */
    public static final Property rawDataHex = newProperty(0, 0L, null);
    
    /**
     * Get the <code>rawDataHex</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#rawDataHex
     */
    public long getRawDataHex() { return getLong(rawDataHex); }
    
    /**
     * Set the <code>rawDataHex</code> property.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#rawDataHex
     */
    public void setRawDataHex(long v) { setLong(rawDataHex, v, null); }

    //////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////
    
    /**
     * @return TYPE.
     * @see com.tridium.aaphp.datatypes.BAaPhpAttribute#TYPE
     */
    @Override
    public Type getType() { return TYPE; }
    
    /** 
     * Type for class BAaPhpAttribute
     */
    public static final Type TYPE = Sys.loadType(BAaPhpAttribute.class);
    
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
