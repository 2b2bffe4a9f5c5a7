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
  * These are the parameters for SendFile: the source file ord and the
  * destination file name on the device. They are carried in a
  * BAaPhpSendFileJobParam.
  */
public class BAaPhpSendFileParam
  extends BStruct
{
  
  // -----------------------------
  // ----  User Parameters -------
  // ----------------------------- 
  
  /*
  class BAaPhpSendFileParam
  {
    property ord source default {null} flags { } facets { allowLocalAccess=true }
    property string destination default {""}
      flags{}
      facets { fieldEditor="aaphp:AaPhpFileOrdEditor" }
  }
  */

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "source"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>source</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#getSource
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#setSource
   */
  public static final Property source = newProperty(0, BOrd.NULL, BFacets.make("allowLocalAccess", BBoolean.TRUE));
  
  /**
   * Get the <code>source</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#source
   */
  public BOrd getSource() { return (BOrd)get(source); }
  
  /**
   * Set the <code>source</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#source
   */
  public void setSource(BOrd v) { set(source, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "destination"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>destination</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#getDestination
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#setDestination
   */
  public static final Property destination = newProperty(0, "", BFacets.make("fieldEditor", "aaphp:AaPhpFileOrdEditor"));
  
  /**
   * Get the <code>destination</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#destination
   */
  public String getDestination() { return getString(destination); }
  
  /**
   * Set the <code>destination</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#destination
   */
  public void setDestination(String v) { setString(destination, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileParam#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpSendFileParam
   */
  public static final Type TYPE = Sys.loadType(BAaPhpSendFileParam.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public String toString(Context cx)
  {
    // This is only for display. The source is an ord that is resolved where the job is built, and
    // the destination is the file name on the device. An empty destination appears as "dest=" with
    // nothing after it.
    return "source=" + getSource() + " dest=" + getDestination();
  }

}
