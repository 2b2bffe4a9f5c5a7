package com.tridium.aaphp.datatypes;

import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAaPhpSendFileJobParam.
 * Carries the send-file parameters together with the bytes of the file to send.
 *
 */
public class BAaPhpSendFileJobParam
  extends BStruct
{
  
  // -----------------------------
  // ----  User Parameters -------
  // ----------------------------- 
  
  /*
  class BAaPhpSendFileJobParam
  {
    property BAaPhpSendFileParam sendFileParam
    property blob fileBytes default {} flags {}
  }
  */
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "sendFileParam"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendFileParam</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#getSendFileParam
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#setSendFileParam
   */
  public static final Property sendFileParam = newProperty(0, new BAaPhpSendFileParam(), null);
  
  /**
   * Get the <code>sendFileParam</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#sendFileParam
   */
  public BAaPhpSendFileParam getSendFileParam() { return (BAaPhpSendFileParam)get(sendFileParam); }
  
  /**
   * Set the <code>sendFileParam</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#sendFileParam
   */
  public void setSendFileParam(BAaPhpSendFileParam v) { set(sendFileParam, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fileBytes"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>fileBytes</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#getFileBytes
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#setFileBytes
   */
  public static final Property fileBytes = newProperty(0, BBlob.DEFAULT, null);
  
  /**
   * Get the <code>fileBytes</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#fileBytes
   */
  public BBlob getFileBytes() { return (BBlob)get(fileBytes); }
  
  /**
   * Set the <code>fileBytes</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#fileBytes
   */
  public void setFileBytes(BBlob v) { set(fileBytes, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpSendFileJobParam
   */
  public static final Type TYPE = Sys.loadType(BAaPhpSendFileJobParam.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  
}
