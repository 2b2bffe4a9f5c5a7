package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.enums.BTlsAdjDelDataTypeEnum;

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
 * TLS350 folder of points demuxed from the adjusted delivery message.
 */
public class BTls350BadDemuxedPointsFolder
    extends BTlsPointFolder
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "startDateTime"

  /**
   * Slot for the {@code startDateTime} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartDateTime
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartDateTime
   */
  public static final Property startDateTime = newProperty(0, new BStringPoint(),
      null);

  /**
   * Get the {@code startDateTime} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startDateTime
   */
  public BStringPoint getStartDateTime()
  {
    return (BStringPoint) get(startDateTime);
  }

  /**
   * Set the {@code startDateTime} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startDateTime
   */
  public void setStartDateTime(BStringPoint v)
  {
    set(startDateTime, v, null);
  }

  //endregion Property "startDateTime"

  //region Property "endDateTime"

  /**
   * Slot for the {@code endDateTime} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndDateTime
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndDateTime
   */
  public static final Property endDateTime = newProperty(0, new BStringPoint(),
      null);

  /**
   * Get the {@code endDateTime} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endDateTime
   */
  public BStringPoint getEndDateTime()
  {
    return (BStringPoint) get(endDateTime);
  }

  /**
   * Set the {@code endDateTime} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endDateTime
   */
  public void setEndDateTime(BStringPoint v)
  {
    set(endDateTime, v, null);
  }

  //endregion Property "endDateTime"

  //region Property "startVolume"

  /**
   * Slot for the {@code startVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartVolume
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartVolume
   */
  public static final Property startVolume = newProperty(0, new BNumericPoint(),
      null);

  /**
   * Get the {@code startVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startVolume
   */
  public BNumericPoint getStartVolume()
  {
    return (BNumericPoint) get(startVolume);
  }

  /**
   * Set the {@code startVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startVolume
   */
  public void setStartVolume(BNumericPoint v)
  {
    set(startVolume, v, null);
  }

  //endregion Property "startVolume"

  //region Property "endVolume"

  /**
   * Slot for the {@code endVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndVolume
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndVolume
   */
  public static final Property endVolume = newProperty(0, new BNumericPoint(),
      null);

  /**
   * Get the {@code endVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endVolume
   */
  public BNumericPoint getEndVolume()
  {
    return (BNumericPoint) get(endVolume);
  }

  /**
   * Set the {@code endVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endVolume
   */
  public void setEndVolume(BNumericPoint v)
  {
    set(endVolume, v, null);
  }

  //endregion Property "endVolume"

  //region Property "adjustedDelVolume"

  /**
   * Slot for the {@code adjustedDelVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getAdjustedDelVolume
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setAdjustedDelVolume
   */
  public static final Property adjustedDelVolume = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code adjustedDelVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#adjustedDelVolume
   */
  public BNumericPoint getAdjustedDelVolume()
  {
    return (BNumericPoint) get(adjustedDelVolume);
  }

  /**
   * Set the {@code adjustedDelVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#adjustedDelVolume
   */
  public void setAdjustedDelVolume(BNumericPoint v)
  {
    set(adjustedDelVolume, v, null);
  }

  //endregion Property "adjustedDelVolume"

  //region Property "adjustedTcDelVolume"

  /**
   * Slot for the {@code adjustedTcDelVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getAdjustedTcDelVolume
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setAdjustedTcDelVolume
   */
  public static final Property adjustedTcDelVolume = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code adjustedTcDelVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#adjustedTcDelVolume
   */
  public BNumericPoint getAdjustedTcDelVolume()
  {
    return (BNumericPoint) get(adjustedTcDelVolume);
  }

  /**
   * Set the {@code adjustedTcDelVolume} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#adjustedTcDelVolume
   */
  public void setAdjustedTcDelVolume(BNumericPoint v)
  {
    set(adjustedTcDelVolume, v, null);
  }

  //endregion Property "adjustedTcDelVolume"

  //region Property "startFuelHeight"

  /**
   * Slot for the {@code startFuelHeight} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartFuelHeight
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartFuelHeight
   */
  public static final Property startFuelHeight = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code startFuelHeight} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelHeight
   */
  public BNumericPoint getStartFuelHeight()
  {
    return (BNumericPoint) get(startFuelHeight);
  }

  /**
   * Set the {@code startFuelHeight} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelHeight
   */
  public void setStartFuelHeight(BNumericPoint v)
  {
    set(startFuelHeight, v, null);
  }

  //endregion Property "startFuelHeight"

  //region Property "startFuelTemp1"

  /**
   * Slot for the {@code startFuelTemp1} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartFuelTemp1
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartFuelTemp1
   */
  public static final Property startFuelTemp1 = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code startFuelTemp1} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp1
   */
  public BNumericPoint getStartFuelTemp1()
  {
    return (BNumericPoint) get(startFuelTemp1);
  }

  /**
   * Set the {@code startFuelTemp1} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp1
   */
  public void setStartFuelTemp1(BNumericPoint v)
  {
    set(startFuelTemp1, v, null);
  }

  //endregion Property "startFuelTemp1"

  //region Property "startFuelTemp2"

  /**
   * Slot for the {@code startFuelTemp2} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartFuelTemp2
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartFuelTemp2
   */
  public static final Property startFuelTemp2 = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code startFuelTemp2} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp2
   */
  public BNumericPoint getStartFuelTemp2()
  {
    return (BNumericPoint) get(startFuelTemp2);
  }

  /**
   * Set the {@code startFuelTemp2} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp2
   */
  public void setStartFuelTemp2(BNumericPoint v)
  {
    set(startFuelTemp2, v, null);
  }

  //endregion Property "startFuelTemp2"

  //region Property "startFuelTemp3"

  /**
   * Slot for the {@code startFuelTemp3} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartFuelTemp3
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartFuelTemp3
   */
  public static final Property startFuelTemp3 = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code startFuelTemp3} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp3
   */
  public BNumericPoint getStartFuelTemp3()
  {
    return (BNumericPoint) get(startFuelTemp3);
  }

  /**
   * Set the {@code startFuelTemp3} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp3
   */
  public void setStartFuelTemp3(BNumericPoint v)
  {
    set(startFuelTemp3, v, null);
  }

  //endregion Property "startFuelTemp3"

  //region Property "startFuelTemp4"

  /**
   * Slot for the {@code startFuelTemp4} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartFuelTemp4
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartFuelTemp4
   */
  public static final Property startFuelTemp4 = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code startFuelTemp4} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp4
   */
  public BNumericPoint getStartFuelTemp4()
  {
    return (BNumericPoint) get(startFuelTemp4);
  }

  /**
   * Set the {@code startFuelTemp4} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp4
   */
  public void setStartFuelTemp4(BNumericPoint v)
  {
    set(startFuelTemp4, v, null);
  }

  //endregion Property "startFuelTemp4"

  //region Property "startFuelTemp5"

  /**
   * Slot for the {@code startFuelTemp5} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartFuelTemp5
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartFuelTemp5
   */
  public static final Property startFuelTemp5 = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code startFuelTemp5} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp5
   */
  public BNumericPoint getStartFuelTemp5()
  {
    return (BNumericPoint) get(startFuelTemp5);
  }

  /**
   * Set the {@code startFuelTemp5} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp5
   */
  public void setStartFuelTemp5(BNumericPoint v)
  {
    set(startFuelTemp5, v, null);
  }

  //endregion Property "startFuelTemp5"

  //region Property "startFuelTemp6"

  /**
   * Slot for the {@code startFuelTemp6} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartFuelTemp6
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartFuelTemp6
   */
  public static final Property startFuelTemp6 = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code startFuelTemp6} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp6
   */
  public BNumericPoint getStartFuelTemp6()
  {
    return (BNumericPoint) get(startFuelTemp6);
  }

  /**
   * Set the {@code startFuelTemp6} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTemp6
   */
  public void setStartFuelTemp6(BNumericPoint v)
  {
    set(startFuelTemp6, v, null);
  }

  //endregion Property "startFuelTemp6"

  //region Property "endFuelHeight"

  /**
   * Slot for the {@code endFuelHeight} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndFuelHeight
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndFuelHeight
   */
  public static final Property endFuelHeight = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code endFuelHeight} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelHeight
   */
  public BNumericPoint getEndFuelHeight()
  {
    return (BNumericPoint) get(endFuelHeight);
  }

  /**
   * Set the {@code endFuelHeight} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelHeight
   */
  public void setEndFuelHeight(BNumericPoint v)
  {
    set(endFuelHeight, v, null);
  }

  //endregion Property "endFuelHeight"

  //region Property "endFuelTemp1"

  /**
   * Slot for the {@code endFuelTemp1} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndFuelTemp1
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndFuelTemp1
   */
  public static final Property endFuelTemp1 = newProperty(0, new BNumericPoint(),
      null);

  /**
   * Get the {@code endFuelTemp1} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp1
   */
  public BNumericPoint getEndFuelTemp1()
  {
    return (BNumericPoint) get(endFuelTemp1);
  }

  /**
   * Set the {@code endFuelTemp1} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp1
   */
  public void setEndFuelTemp1(BNumericPoint v)
  {
    set(endFuelTemp1, v, null);
  }

  //endregion Property "endFuelTemp1"

  //region Property "endFuelTemp2"

  /**
   * Slot for the {@code endFuelTemp2} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndFuelTemp2
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndFuelTemp2
   */
  public static final Property endFuelTemp2 = newProperty(0, new BNumericPoint(),
      null);

  /**
   * Get the {@code endFuelTemp2} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp2
   */
  public BNumericPoint getEndFuelTemp2()
  {
    return (BNumericPoint) get(endFuelTemp2);
  }

  /**
   * Set the {@code endFuelTemp2} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp2
   */
  public void setEndFuelTemp2(BNumericPoint v)
  {
    set(endFuelTemp2, v, null);
  }

  //endregion Property "endFuelTemp2"

  //region Property "endFuelTemp3"

  /**
   * Slot for the {@code endFuelTemp3} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndFuelTemp3
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndFuelTemp3
   */
  public static final Property endFuelTemp3 = newProperty(0, new BNumericPoint(),
      null);

  /**
   * Get the {@code endFuelTemp3} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp3
   */
  public BNumericPoint getEndFuelTemp3()
  {
    return (BNumericPoint) get(endFuelTemp3);
  }

  /**
   * Set the {@code endFuelTemp3} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp3
   */
  public void setEndFuelTemp3(BNumericPoint v)
  {
    set(endFuelTemp3, v, null);
  }

  //endregion Property "endFuelTemp3"

  //region Property "endFuelTemp4"

  /**
   * Slot for the {@code endFuelTemp4} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndFuelTemp4
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndFuelTemp4
   */
  public static final Property endFuelTemp4 = newProperty(0, new BNumericPoint(),
      null);

  /**
   * Get the {@code endFuelTemp4} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp4
   */
  public BNumericPoint getEndFuelTemp4()
  {
    return (BNumericPoint) get(endFuelTemp4);
  }

  /**
   * Set the {@code endFuelTemp4} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp4
   */
  public void setEndFuelTemp4(BNumericPoint v)
  {
    set(endFuelTemp4, v, null);
  }

  //endregion Property "endFuelTemp4"

  //region Property "endFuelTemp5"

  /**
   * Slot for the {@code endFuelTemp5} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndFuelTemp5
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndFuelTemp5
   */
  public static final Property endFuelTemp5 = newProperty(0, new BNumericPoint(),
      null);

  /**
   * Get the {@code endFuelTemp5} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp5
   */
  public BNumericPoint getEndFuelTemp5()
  {
    return (BNumericPoint) get(endFuelTemp5);
  }

  /**
   * Set the {@code endFuelTemp5} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp5
   */
  public void setEndFuelTemp5(BNumericPoint v)
  {
    set(endFuelTemp5, v, null);
  }

  //endregion Property "endFuelTemp5"

  //region Property "endFuelTemp6"

  /**
   * Slot for the {@code endFuelTemp6} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndFuelTemp6
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndFuelTemp6
   */
  public static final Property endFuelTemp6 = newProperty(0, new BNumericPoint(),
      null);

  /**
   * Get the {@code endFuelTemp6} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp6
   */
  public BNumericPoint getEndFuelTemp6()
  {
    return (BNumericPoint) get(endFuelTemp6);
  }

  /**
   * Set the {@code endFuelTemp6} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTemp6
   */
  public void setEndFuelTemp6(BNumericPoint v)
  {
    set(endFuelTemp6, v, null);
  }

  //endregion Property "endFuelTemp6"

  //region Property "totDispensedDurDel"

  /**
   * Slot for the {@code totDispensedDurDel} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getTotDispensedDurDel
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setTotDispensedDurDel
   */
  public static final Property totDispensedDurDel = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code totDispensedDurDel} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#totDispensedDurDel
   */
  public BNumericPoint getTotDispensedDurDel()
  {
    return (BNumericPoint) get(totDispensedDurDel);
  }

  /**
   * Set the {@code totDispensedDurDel} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#totDispensedDurDel
   */
  public void setTotDispensedDurDel(BNumericPoint v)
  {
    set(totDispensedDurDel, v, null);
  }

  //endregion Property "totDispensedDurDel"

  //region Property "startFuelTempAvg"

  /**
   * Slot for the {@code startFuelTempAvg} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getStartFuelTempAvg
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setStartFuelTempAvg
   */
  public static final Property startFuelTempAvg = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code startFuelTempAvg} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTempAvg
   */
  public BNumericPoint getStartFuelTempAvg()
  {
    return (BNumericPoint) get(startFuelTempAvg);
  }

  /**
   * Set the {@code startFuelTempAvg} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#startFuelTempAvg
   */
  public void setStartFuelTempAvg(BNumericPoint v)
  {
    set(startFuelTempAvg, v, null);
  }

  //endregion Property "startFuelTempAvg"

  //region Property "endFuelTempAvg"

  /**
   * Slot for the {@code endFuelTempAvg} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#getEndFuelTempAvg
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#setEndFuelTempAvg
   */
  public static final Property endFuelTempAvg = newProperty(0,
      new BNumericPoint(), null);

  /**
   * Get the {@code endFuelTempAvg} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTempAvg
   */
  public BNumericPoint getEndFuelTempAvg()
  {
    return (BNumericPoint) get(endFuelTempAvg);
  }

  /**
   * Set the {@code endFuelTempAvg} property.
   *
   * @see com.tridium.tls.point.BTls350BadDemuxedPointsFolder#endFuelTempAvg
   */
  public void setEndFuelTempAvg(BNumericPoint v)
  {
    set(endFuelTempAvg, v, null);
  }

  //endregion Property "endFuelTempAvg"

  //region Type

  @Override
  public Type getType()
  {
    // The instance returns the static TYPE so that every instance reports the same type that was
    // registered for this class.
    return TYPE;
  }

  /**
   * The type is loaded from this class so the framework can read the property slots declared
   * above; the proxy extensions and facets are then applied to those slot values in started().
   */
  public static final Type TYPE = Sys.loadType(BTls350BadDemuxedPointsFolder.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/**
	 *
	 * Prepares the needed proxy extensions to configure the demuxed points and all
	 * desired facets.
	 */

public void started()
  {
    // proxyExt: each point is bound to its ordinal in the adjusted delivery data type range

    getStartDateTime().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(1, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    // Each ordinal passed to BDynamicEnum.make selects which field of the adjusted delivery
    // message this point reads; the ordinals run 1 to 23 in the same order the properties are
    // declared, so reordering or inserting a property here means renumbering every later line.
    getEndDateTime().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(2, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    // Ordinal 3 is the start volume field; the ordinals must stay unique within this folder, since
    // two points given the same ordinal would both show the same message field and the other field
    // would have no point.
    getStartVolume().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(3, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getEndVolume().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(4, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getAdjustedDelVolume().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(5, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getAdjustedTcDelVolume().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(6, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    // Ordinals 7 through 13 cover the start block: fuel height, then six separate temperature
    // readings numbered 1 to 6; the end block from 14 to 20 repeats that exact layout, so start
    // temp N is at ordinal 7 + N and end temp N is at ordinal 14 + N.
    getStartFuelHeight().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(7, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getStartFuelTemp1().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(8, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getStartFuelTemp2().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(9, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getStartFuelTemp3().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(10, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getStartFuelTemp4().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(11, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getStartFuelTemp5().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(12, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getStartFuelTemp6().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(13, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getEndFuelHeight().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(14, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    // End fuel temp 1 is ordinal 15, that is 14 + 1, matching the start block where temp 1 is 7 +
    // 1 = 8.
    getEndFuelTemp1().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(15, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getEndFuelTemp2().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(16, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getEndFuelTemp3().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(17, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getEndFuelTemp4().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(18, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getEndFuelTemp5().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(19, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getEndFuelTemp6().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(20, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    // Ordinals 21 to 23 come after both blocks, so the averages are not next to the per-sensor
    // temperatures they summarise.
    getTotDispensedDurDel().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(21, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getStartFuelTempAvg().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(22, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));
    getEndFuelTempAvg().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350BirAdjDelMsgType, BDynamicEnum.make(23, BEnumRange.make(BTlsAdjDelDataTypeEnum.TYPE))));



    // Facets are applied every time the folder starts, so anything an operator edits in units or
    // precision on these points is replaced by these values at the next start.
    getStartVolume().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(1)));
    getEndVolume().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(1)));
    getAdjustedDelVolume().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(1)));
    getAdjustedTcDelVolume().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(1)));
    // Fuel heights are shown in inches, while the volumes and totDispensedDurDel are in gallons
    // and every temperature is in fahrenheit; each point gets one decimal place.
    getStartFuelHeight().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("inch"), BFacets.PRECISION, BInteger.make(1)));
    getStartFuelTemp1().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getStartFuelTemp2().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getStartFuelTemp3().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getStartFuelTemp4().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getStartFuelTemp5().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getStartFuelTemp6().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getEndFuelHeight().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("inch"), BFacets.PRECISION, BInteger.make(1)));
    getEndFuelTemp1().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getEndFuelTemp2().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getEndFuelTemp3().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getEndFuelTemp4().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getEndFuelTemp5().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getEndFuelTemp6().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    // The total dispensed during delivery is a volume, so it takes gallons just like the four
    // delivery volume points.
    getTotDispensedDurDel().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(1)));
    getStartFuelTempAvg().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
    getEndFuelTempAvg().setFacets(
            BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"), BFacets.PRECISION,
                    BInteger.make(1)));
  }

}
