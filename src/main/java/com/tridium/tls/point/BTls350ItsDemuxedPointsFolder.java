package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.enums.BTlsInTankStaDataTypeEnum;

import javax.baja.control.BStringPoint;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Folder of the points fed from the in-tank status report (Tls350InTankStaMsgType): the read
 * time and the tank's alarm, bound in started(). As in the in-tank inventory folder, the tank
 * field (ordinal 0) has no point: the device is the tank.
 */
public class BTls350ItsDemuxedPointsFolder extends BTlsPointFolder
{
  /**
   * The points are created with the folder. Their extensions are assigned in started().
   */
  public static final Property readTime = newProperty(0, new BStringPoint(), null);
  public BStringPoint getReadTime() { return (BStringPoint)get(readTime); }
  public void setReadTime(BStringPoint v) { set(readTime, v, null); }

  public static final Property inTankAlarmType = newProperty(0, new BStringPoint(), null);
  public BStringPoint getInTankAlarmType() { return (BStringPoint)get(inTankAlarmType); }
  public void setInTankAlarmType(BStringPoint v) { set(inTankAlarmType, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350ItsDemuxedPointsFolder.class);

  @Override
  public void started()
  {
    // The extensions are replaced on every start, so edits to them are lost on restart. Ordinals 1
    // and 2 are the fields Tls350Report decodes as the date and the alarm text.
    getReadTime().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankStaMsgType, BDynamicEnum.make(1, BEnumRange.make(BTlsInTankStaDataTypeEnum.TYPE))));
    getInTankAlarmType().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankStaMsgType, BDynamicEnum.make(2, BEnumRange.make(BTlsInTankStaDataTypeEnum.TYPE))));
  }
}
