/*
 * Groups three control points that each show one field of a liquid sensor alarm history message.
 * Every time the folder starts, started() gives each point a new demuxed proxy extension built
 * from two values. One value is the message type Tls350LiqSenAlmHisMsgType, and the other is an
 * ordinal in the BTlsLiqSenAlmHisDataTypeEnum range that chooses the field. The ordinals 0, 1 and
 * 2 follow the order in which the properties are declared.
 */
package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.enums.BTlsLiqSenAlmHisDataTypeEnum;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTls350LsaDemuxedPointsFolder extends BTlsPointFolder
{
  /*
  BTls350LsaDemuxedPointsFolder
  {
    properties
    {
      sensor          :  BNumericPoint
         -> default { make() }
      dateTimeOccurred :  BStringPoint
         -> default { make() }
      alarmType       :  BStringPoint
         -> default { make() }

    }
    
  }
  */
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
public static final Property sensor = newProperty(0, new BNumericPoint(), null);
/**
 * Numeric point that started() binds to field ordinal 0 of the liquid sensor alarm history
 * message.
 */
public BNumericPoint getSensor() { return (BNumericPoint)get(sensor); }
public void setSensor(BNumericPoint v) { set(sensor, v, null); }
public static final Property dateTimeOccurred = newProperty(0, new BStringPoint(), null);
/**
 * String point bound to field ordinal 1.
 */
public BStringPoint getDateTimeOccurred() { return (BStringPoint)get(dateTimeOccurred); }
public void setDateTimeOccurred(BStringPoint v) { set(dateTimeOccurred, v, null); }
public static final Property alarmType = newProperty(0, new BStringPoint(), null);
/**
 * String point bound to field ordinal 2.
 */
public BStringPoint getAlarmType() { return (BStringPoint)get(alarmType); }
public void setAlarmType(BStringPoint v) { set(alarmType, v, null); }

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
 
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350LsaDemuxedPointsFolder.class);  
   
  /**
   * Runs on every start and replaces each point's proxy extension, so any extension set earlier on
   * these three points is overwritten.
   */
  @Override
  public void started()
  {
    //Alarm Fields
    getSensor().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350LiqSenAlmHisMsgType, BDynamicEnum.make(0, BEnumRange.make(BTlsLiqSenAlmHisDataTypeEnum.TYPE))));
    // The field is chosen by the ordinal, so reordering the enum would change what each point
    // shows.
    getDateTimeOccurred().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350LiqSenAlmHisMsgType, BDynamicEnum.make(1, BEnumRange.make(BTlsLiqSenAlmHisDataTypeEnum.TYPE))));
    getAlarmType().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350LiqSenAlmHisMsgType, BDynamicEnum.make(2, BEnumRange.make(BTlsLiqSenAlmHisDataTypeEnum.TYPE))));

  }  

}
