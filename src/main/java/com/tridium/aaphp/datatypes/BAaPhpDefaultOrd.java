package com.tridium.aaphp.datatypes;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is a raw default ord; it holds the exact address string as given.
 * 
 */
public class BAaPhpDefaultOrd
  extends BAaPhpOrd
{
  /*
  class BAaPhpDefaultOrd
  {
    property string raw default {"aaphp:|"} flags { }
  }
  */
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "raw"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>raw</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpDefaultOrd#getRaw
   * @see com.tridium.aaphp.datatypes.BAaPhpDefaultOrd#setRaw
   */
  public static final Property raw = newProperty(0, "aaphp:|", null);
  
  /**
   * Get the <code>raw</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpDefaultOrd#raw
   */
  public String getRaw() { return getString(raw); }
  
  /**
   * Set the <code>raw</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpDefaultOrd#raw
   */
  public void setRaw(String v) { setString(raw, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpDefaultOrd#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpDefaultOrd
   */
  public static final Type TYPE = Sys.loadType(BAaPhpDefaultOrd.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Creates an instance from a raw address string
   */
  public static final BAaPhpDefaultOrd make(String rawAaPhpOrd)
  {
    // The raw string is stored exactly as given, with no parsing or checking, so an empty or null
    // string is kept as it is.
    BAaPhpDefaultOrd ret = new BAaPhpDefaultOrd();
    ret.setRaw(rawAaPhpOrd);
    return ret;
  }

  /**
   * Returns the same string as getAaPhpOrd().
   */
  public String toString(Context context)
  {
    // The display text is the address itself, so two ords with the same raw string look the same.
    return getAaPhpOrd();
  }
  
  /**
   * Returns the raw address string.
   */
  public String getAaPhpOrd()
  {
    // Subclasses are expected to build their address string here. This default form just echoes
    // the stored raw property, which defaults to "aaphp:|".
    return getRaw();
  }

}
