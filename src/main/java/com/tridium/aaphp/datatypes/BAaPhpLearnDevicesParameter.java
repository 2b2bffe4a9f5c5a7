package com.tridium.aaphp.datatypes;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * These are the options for a device learn. It scans unit numbers from "from" to "to", and the
 * defaults 0 and 0x1F cover all 32 addresses. sendWhoAreYou picks whether a who-are-you request is
 * sent, and timeout is the wait for each reply, one second by default. Nothing shown here checks
 * that "from" is not greater than "to". Facets limit only what editors enter, so values set in
 * code can fall outside 0 to 31.
 */
public class BAaPhpLearnDevicesParameter 
  extends BStruct
{
  /*
  class BAaPhpLearnDevicesParameter
  {
    property boolean sendWhoAreYou default {true} flags{}
    property int from default {0} min {0} max{0x1f} flags{}
    property int to default {0x1f} min {0} max{0x1f} flags{}
    property relTime timeout default {@1sec} flags{}
  }
  */

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "sendWhoAreYou"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendWhoAreYou</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#getSendWhoAreYou
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#setSendWhoAreYou
   */
  public static final Property sendWhoAreYou = newProperty(0, BBoolean.TRUE, null);
  
  /**
   * Get the <code>sendWhoAreYou</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#sendWhoAreYou
   */
  public boolean getSendWhoAreYou() { return getBoolean(sendWhoAreYou); }
  
  /**
   * Set the <code>sendWhoAreYou</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#sendWhoAreYou
   */
  public void setSendWhoAreYou(boolean v) { setBoolean(sendWhoAreYou, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "from"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>from</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#getFrom
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#setFrom
   */
  public static final Property from = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0x1F, 10));
  
  /**
   * Get the <code>from</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#from
   */
  public int getFrom() { return getInt(from); }
  
  /**
   * Set the <code>from</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#from
   */
  public void setFrom(int v) { setInt(from, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "to"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>to</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#getTo
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#setTo
   */
  public static final Property to = newProperty(0, 0x1F, BFacets.makeInt(null, 0x0, 0x1F, 10));
  
  /**
   * Get the <code>to</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#to
   */
  public int getTo() { return getInt(to); }
  
  /**
   * Set the <code>to</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#to
   */
  public void setTo(int v) { setInt(to, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "timeout"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>timeout</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#getTimeout
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#setTimeout
   */
  public static final Property timeout = newProperty(0, BRelTime.makeSeconds(1), null);
  
  /**
   * Get the <code>timeout</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#timeout
   */
  public BRelTime getTimeout() { return (BRelTime)get(timeout); }
  
  /**
   * Set the <code>timeout</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#timeout
   */
  public void setTimeout(BRelTime v) { set(timeout, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpLearnDevicesParameter
   */
  public static final Type TYPE = Sys.loadType(BAaPhpLearnDevicesParameter.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
