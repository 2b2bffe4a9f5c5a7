/*
 * Holds six control points for delivery variance data and, on start, binds each to a demuxed proxy
 * extension that selects one field of the delivery-variance message type. Each point is a frozen
 * property with a typed getter and setter. started() builds a fresh extension per point, pairing
 * the shared message type with an ordinal from BTlsDelVarDataTypeEnum, then replaces the display
 * facets of the numeric points. The extensions and facets are rebuilt on every start, so edits
 * made to them directly on the points do not survive a restart.
 */
package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.enums.BTlsDelVarDataTypeEnum;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The container for delivery variance demuxed points
 *
 */
public class BTls350DvDemuxedPointsFolder extends BTlsPointFolder
{
///////////////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////////////////
  /** product */ 
  public BStringPoint getProduct()
  { 
    return (BStringPoint) get(product); 
  }
  public void setProduct(BStringPoint v)
  {
    set(product, v, null); 
  }
  /**
   * Declared with flags 0, a new string point as default and no facets; the declaration order of
   * these six properties matches the ordinal order used in started().
   */
  public static final Property product = newProperty(0, new BStringPoint(), null);

  /** probe number */
  public BNumericPoint getProbe()
  { 
    return (BNumericPoint) get(probe); 
  }
  public void setProbe(BNumericPoint v)
  {
    set(probe, v, null); 
  }
  /**
   * Numeric point that started() formats with precision 0, so a probe number displays without
   * decimals.
   */
  public static final Property probe = newProperty(0, new BNumericPoint(), null);

  /** delivery time */ 
  public BStringPoint getDeliveryTime()
  {
    return (BStringPoint) get(deliveryTime); 
  }
  public void setDeliveryTime(BStringPoint v)
  {
    set(deliveryTime, v, null); 
  }
  public static final Property deliveryTime = newProperty(0, new BStringPoint(), null);

  /** ticket volume */ 
  public BNumericPoint getTicketVolume()
  {
    return (BNumericPoint) get(ticketVolume); 
  }
  public void setTicketVolume(BNumericPoint v)
  {
    set(ticketVolume, v, null); 
  }
  public static final Property ticketVolume = newProperty(0, new BNumericPoint(), null);

  /** gauged volume */ 
  public BNumericPoint getGuagedVolume()
  {
    return (BNumericPoint) get(guagedVolume); 
  }
  public void setGuagedVolume(BNumericPoint v)
  {
    set(guagedVolume, v, null); 
  }
  public static final Property guagedVolume = newProperty(0, new BNumericPoint(), null);

  /** delivery variance */ 
  public BNumericPoint getDeliveryVariance()
  {
    return (BNumericPoint) get(deliveryVariance); 
  }
  public void setDeliveryVariance(BNumericPoint v)
  {
    set(deliveryVariance, v, null); 
  }
  public static final Property deliveryVariance = newProperty(0, new BNumericPoint(), null);

///////////////////////////////////////////////////////////////////////////
// Reflection
///////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Registers the class with the type system; getType returns it so reflection sees this folder's
   * frozen properties.
   */
  public static final Type TYPE = Sys.loadType(BTls350DvDemuxedPointsFolder.class);

///////////////////////////////////////////////////////////////////////////
// Lifecycle
///////////////////////////////////////////////////////////////////////////

  /**
   * Sets the demuxed proxy extension of each point and the display facets
   */
  public void started()
  {
    // Ordinals 1 through 6 follow the property order, product through deliveryVariance, and each
    // selects the BTlsDelVarDataTypeEnum entry that this extension picks out of a
    // delivery-variance message; changing or reusing a number routes another field's value into
    // this point.
    getProduct().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350DelVarMsgType, BDynamicEnum.make(1, BEnumRange.make(BTlsDelVarDataTypeEnum.TYPE)) ) );
    getProbe().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350DelVarMsgType, BDynamicEnum.make(2, BEnumRange.make(BTlsDelVarDataTypeEnum.TYPE)) ) );
    getDeliveryTime().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350DelVarMsgType, BDynamicEnum.make(3, BEnumRange.make(BTlsDelVarDataTypeEnum.TYPE)) ) );
    getTicketVolume().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350DelVarMsgType, BDynamicEnum.make(4, BEnumRange.make(BTlsDelVarDataTypeEnum.TYPE)) ) );
    getGuagedVolume().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350DelVarMsgType, BDynamicEnum.make(5, BEnumRange.make(BTlsDelVarDataTypeEnum.TYPE)) ) );
    getDeliveryVariance().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350DelVarMsgType, BDynamicEnum.make(6, BEnumRange.make(BTlsDelVarDataTypeEnum.TYPE)) ) );

    //Modify facets
    getProbe().setFacets(
        BFacets.make("precision", BInteger.make(0))
    );
    // Volumes get gallon units and precision 1, so 1234.56 displays as 1234.6 in gallons;
    // setFacets replaces the whole facet set, so any other facet put on the point is dropped at
    // each start.
    getTicketVolume().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    getGuagedVolume().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    getDeliveryVariance().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
  }

}
