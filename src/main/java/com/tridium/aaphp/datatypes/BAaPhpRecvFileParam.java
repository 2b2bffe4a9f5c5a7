package com.tridium.aaphp.datatypes;

import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  * These are the parameters for RecvFile: the source file name on the device
  * and the destination ord where the received file is written.
  */
public class BAaPhpRecvFileParam
  extends BStruct
{
  
  // -----------------------------
  // ----  User Parameters -------
  // ----------------------------- 
  
  /*
  class BAaPhpRecvFileParam
  {
    property string source default {""} flags {}
      facets { fieldEditor="aaphp:AaPhpFileOrdEditor" }
    property ord destination default {null}
      flags {  }
      facets { 
        allowLocalAccess=true, 
        save=true 
      }
  }
  */
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "source"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>source</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#getSource
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#setSource
   */
  public static final Property source = newProperty(0, "", BFacets.make("fieldEditor", "aaphp:AaPhpFileOrdEditor"));
  
  /**
   * Get the <code>source</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#source
   */
  public String getSource() { return getString(source); }
  
  /**
   * Set the <code>source</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#source
   */
  public void setSource(String v) { setString(source, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "destination"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>destination</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#getDestination
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#setDestination
   */
  public static final Property destination = newProperty(0, BOrd.NULL, BFacets.make(BFacets.make("allowLocalAccess", BBoolean.TRUE), BFacets.make("save", BBoolean.TRUE)));
  
  /**
   * Get the <code>destination</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#destination
   */
  public BOrd getDestination() { return (BOrd)get(destination); }
  
  /**
   * Set the <code>destination</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#destination
   */
  public void setDestination(BOrd v) { set(destination, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileParam#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpRecvFileParam
   */
  public static final Type TYPE = Sys.loadType(BAaPhpRecvFileParam.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public String toString(Context cx)
  {
    // This is only for display, for example "source=FILE dest=file:^x". A null destination ord
    // appears as the text of BOrd.NULL.
    return "source=" + getSource() + " dest=" + getDestination();
  }

}
