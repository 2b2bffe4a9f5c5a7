package com.tridium.aaphp.datatypes;

import com.tridium.aaphp.enums.BAaPhpDataTypesEnum;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * These are the limits for a point learn. Each pair of a from and a to value bounds one address
 * level: sub unit 0 to 0x1F, card 0 to 0xFF, channel 0 to 0xFF, and sub channel 0 to 0xF. Every
 * from and to value defaults to 0, so by default only sub unit 0, card 0, channel 0 and sub
 * channel 0 are covered. Facets limit editor input only, and nothing here checks that a from value
 * is not greater than its to value. The fundamentalTypes filter starts with ai, ao, bi and bo
 * selected. Its type is taken from ai, the first entry, so every selected value must come from
 * BAaPhpDataTypesEnum. The sub channel facets use radix 0x10, so those values appear in hex in
 * editors, while the other levels appear in decimal. Because the default filter is built when the
 * class loads, a BAaPhpEnumFilter constructed from an empty array would fail at that point.
 */
public class BAaPhpLearnStarPointsParam
  extends BComponent
{
  
  /*-
    class BAaPhpLearnStarPointsParam
    {
      property int fromSubUnit default {0} min{0} max{0x1F} flags{}
      property int toSubUnit default {0x0} min{0} max{0x1F} flags{}
      property int fromCard default {0} min{0} max{0xFF} flags{}
      property int toCard default {0x0} min{0} max{0xFF} flags{}
      property int fromChannel default {0} min{0} max{0xFF} flags{}
      property int toChannel default {0x0} min{0} max{0xFF} flags{}
      property int fromSubChannel default {0} min{0} max{0xF} flags{}
      property int toSubChannel default {0x0} min{0} max{0xF} flags{}
      property BAaPhpEnumFilter fundamentalTypes default { @new BAaPhpEnumFilter({@new BAaPhpDataTypesEnum[]{ai, ao, bi, bo}})} flags {}
    }
  -*/
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "fromSubUnit"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>fromSubUnit</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getFromSubUnit
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setFromSubUnit
   */
  public static final Property fromSubUnit = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0x1F, 10));
  
  /**
   * Get the <code>fromSubUnit</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fromSubUnit
   */
  public int getFromSubUnit() { return getInt(fromSubUnit); }
  
  /**
   * Set the <code>fromSubUnit</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fromSubUnit
   */
  public void setFromSubUnit(int v) { setInt(fromSubUnit, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "toSubUnit"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>toSubUnit</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getToSubUnit
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setToSubUnit
   */
  public static final Property toSubUnit = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0x1F, 10));
  
  /**
   * Get the <code>toSubUnit</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#toSubUnit
   */
  public int getToSubUnit() { return getInt(toSubUnit); }
  
  /**
   * Set the <code>toSubUnit</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#toSubUnit
   */
  public void setToSubUnit(int v) { setInt(toSubUnit, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fromCard"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>fromCard</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getFromCard
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setFromCard
   */
  public static final Property fromCard = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0xFF, 10));
  
  /**
   * Get the <code>fromCard</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fromCard
   */
  public int getFromCard() { return getInt(fromCard); }
  
  /**
   * Set the <code>fromCard</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fromCard
   */
  public void setFromCard(int v) { setInt(fromCard, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "toCard"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>toCard</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getToCard
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setToCard
   */
  public static final Property toCard = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0xFF, 10));
  
  /**
   * Get the <code>toCard</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#toCard
   */
  public int getToCard() { return getInt(toCard); }
  
  /**
   * Set the <code>toCard</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#toCard
   */
  public void setToCard(int v) { setInt(toCard, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fromChannel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>fromChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getFromChannel
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setFromChannel
   */
  public static final Property fromChannel = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0xFF, 10));
  
  /**
   * Get the <code>fromChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fromChannel
   */
  public int getFromChannel() { return getInt(fromChannel); }
  
  /**
   * Set the <code>fromChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fromChannel
   */
  public void setFromChannel(int v) { setInt(fromChannel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "toChannel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>toChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getToChannel
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setToChannel
   */
  public static final Property toChannel = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0xFF, 10));
  
  /**
   * Get the <code>toChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#toChannel
   */
  public int getToChannel() { return getInt(toChannel); }
  
  /**
   * Set the <code>toChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#toChannel
   */
  public void setToChannel(int v) { setInt(toChannel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fromSubChannel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>fromSubChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getFromSubChannel
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setFromSubChannel
   */
  public static final Property fromSubChannel = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0xF, 0x10));
  
  /**
   * Get the <code>fromSubChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fromSubChannel
   */
  public int getFromSubChannel() { return getInt(fromSubChannel); }
  
  /**
   * Set the <code>fromSubChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fromSubChannel
   */
  public void setFromSubChannel(int v) { setInt(fromSubChannel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "toSubChannel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>toSubChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getToSubChannel
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setToSubChannel
   */
  public static final Property toSubChannel = newProperty(0, 0x00, BFacets.makeInt(null, 0x00, 0xF, 0x10));
  
  /**
   * Get the <code>toSubChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#toSubChannel
   */
  public int getToSubChannel() { return getInt(toSubChannel); }
  
  /**
   * Set the <code>toSubChannel</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#toSubChannel
   */
  public void setToSubChannel(int v) { setInt(toSubChannel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fundamentalTypes"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>fundamentalTypes</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#getFundamentalTypes
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#setFundamentalTypes
   */
  public static final Property fundamentalTypes = newProperty(0, new BAaPhpEnumFilter(new BAaPhpDataTypesEnum[]{BAaPhpDataTypesEnum.ai, BAaPhpDataTypesEnum.ao, BAaPhpDataTypesEnum.bi, BAaPhpDataTypesEnum.bo}), null);
  
  /**
   * Get the <code>fundamentalTypes</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fundamentalTypes
   */
  public BAaPhpEnumFilter getFundamentalTypes() { return (BAaPhpEnumFilter)get(fundamentalTypes); }
  
  /**
   * Set the <code>fundamentalTypes</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#fundamentalTypes
   */
  public void setFundamentalTypes(BAaPhpEnumFilter v) { set(fundamentalTypes, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpLearnStarPointsParam
   */
  public static final Type TYPE = Sys.loadType(BAaPhpLearnStarPointsParam.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public String toString(Context context)
  {
    // Sub channels are not included in this summary. Example output: "Sub Units 0-0, Cards 0-0,
    // Channels 0-0, Types ai,ao,bi,bo".
    return "Sub Units " + getFromSubUnit() + '-' + getToSubUnit() + ", Cards " + getFromCard() + '-' + getToCard() + ", Channels " + getFromChannel() + '-' + getToChannel() + ", Types " + getFundamentalTypes().toString(null);
  }

}
