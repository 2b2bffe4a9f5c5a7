/*
 * Groups seven control points, and each one shows one field of a TLS-350 alarm history message of
 * type Tls350PriAlmHisMsgType. On every start, started() gives each point a new demuxed proxy
 * extension built from that message type and one ordinal from the BTlsPriAlmHisDataTypeEnum range.
 * The ordinals run from 0 to 6 and follow the order in which the properties are declared. That
 * order therefore has to match the enum, because changing one without the other would send fields
 * to the wrong points. Only tankSensorNumber is a numeric point, so it alone gets a precision
 * facet. All the other fields are kept as strings, including the dates and times.
 */
package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.enums.BTlsPriAlmHisDataTypeEnum;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTls350PahDemuxedPointsFolder extends BTlsPointFolder
{
  /*
  BTls350PahDemuxedPointsFolder
  {
    properties
    {
      dateTimeRetrieved    :  BStringPoint
         -> default { make() }
      alarmWarningCategory :  BStringPoint
         -> default { make() }
      sensorCategory       :  BStringPoint
         -> default { make() }
      alarmType           :  BStringPoint
         -> default { make() }
      tankSensorNumber :  BNumericPoint
         -> default { make() }
      alarmState      :  BStringPoint
         -> default { make() }
      dateTimeOccurred :  BStringPoint
         -> default { make() }

    }
    
  }
  */
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
public static final Property dateTimeRetrieved = newProperty(0, new BStringPoint(), null);
/**
 * String point bound to field ordinal 0.
 */
public BStringPoint getDateTimeRetrieved() { return (BStringPoint)get(dateTimeRetrieved); }
public void setDateTimeRetrieved(BStringPoint v) { set(dateTimeRetrieved, v, null); }
public static final Property alarmWarningCategory = newProperty(0, new BStringPoint(), null);
/**
 * String point bound to field ordinal 1.
 */
public BStringPoint getAlarmWarningCategory() { return (BStringPoint)get(alarmWarningCategory); }
public void setAlarmWarningCategory(BStringPoint v) { set(alarmWarningCategory, v, null); }
public static final Property sensorCategory = newProperty(0, new BStringPoint(), null);
/**
 * String point bound to field ordinal 2.
 */
public BStringPoint getSensorCategory() { return (BStringPoint)get(sensorCategory); }
public void setSensorCategory(BStringPoint v) { set(sensorCategory, v, null); }
public static final Property alarmType = newProperty(0, new BStringPoint(), null);
/**
 * String point bound to field ordinal 3.
 */
public BStringPoint getAlarmType() { return (BStringPoint)get(alarmType); }
public void setAlarmType(BStringPoint v) { set(alarmType, v, null); }
public static final Property tankSensorNumber = newProperty(0, new BNumericPoint(), null);
/**
 * Numeric point bound to field ordinal 4; started() gives it a precision of 0.
 */
public BNumericPoint getTankSensorNumber() { return (BNumericPoint)get(tankSensorNumber); }
public void setTankSensorNumber(BNumericPoint v) { set(tankSensorNumber, v, null); }
public static final Property alarmState = newProperty(0, new BStringPoint(), null);
/**
 * String point bound to field ordinal 5.
 */
public BStringPoint getAlarmState() { return (BStringPoint)get(alarmState); }
public void setAlarmState(BStringPoint v) { set(alarmState, v, null); }
public static final Property dateTimeOccurred = newProperty(0, new BStringPoint(), null);
/**
 * String point bound to field ordinal 6, the last one in this folder.
 */
public BStringPoint getDateTimeOccurred() { return (BStringPoint)get(dateTimeOccurred); }
public void setDateTimeOccurred(BStringPoint v) { set(dateTimeOccurred, v, null); }

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
 
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350PahDemuxedPointsFolder.class);  
   
  /**
   * Runs on every start and replaces the proxy extension on all seven points, then sets the facets
   * on the numeric point.
   */
  @Override
  public void started()
  {
    //Alarm Fields
    getDateTimeRetrieved().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350PriAlmHisMsgType, BDynamicEnum.make(0, BEnumRange.make(BTlsPriAlmHisDataTypeEnum.TYPE))));
    getAlarmWarningCategory().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350PriAlmHisMsgType, BDynamicEnum.make(1, BEnumRange.make(BTlsPriAlmHisDataTypeEnum.TYPE))));
    getSensorCategory().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350PriAlmHisMsgType, BDynamicEnum.make(2, BEnumRange.make(BTlsPriAlmHisDataTypeEnum.TYPE))));
    getAlarmType().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350PriAlmHisMsgType, BDynamicEnum.make(3, BEnumRange.make(BTlsPriAlmHisDataTypeEnum.TYPE))));
    // Ordinal 4 is sent to the numeric point, so the demuxed value for that field has to be
    // numeric.
    getTankSensorNumber().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350PriAlmHisMsgType, BDynamicEnum.make(4, BEnumRange.make(BTlsPriAlmHisDataTypeEnum.TYPE))));
    getAlarmState().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350PriAlmHisMsgType, BDynamicEnum.make(5, BEnumRange.make(BTlsPriAlmHisDataTypeEnum.TYPE))));
    // Ordinal 6 ends the range used here; an enum entry beyond it would get no point.
    getDateTimeOccurred().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350PriAlmHisMsgType, BDynamicEnum.make(6, BEnumRange.make(BTlsPriAlmHisDataTypeEnum.TYPE))));

    // tank/sensor number is shown without decimals
    getTankSensorNumber().setFacets(BFacets.make("precision", BInteger.make(0)));

  }  

}
