// Stand-in for the framework's alarm settings of a platform service: alarm class, source name,
// fault and normal texts (formats) and meta data; it makes the fault and to-normal records.
package com.tridium.platform.alarm;

import java.util.UUID;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BSourceState;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BPlatformAlarmSupport extends BStruct
{
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public static final Property sourceName = newProperty(0, BFormat.make("%parent.displayName%"), null);
  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public void setSourceName(BFormat v) { set(sourceName, v, null); }

  public static final Property toFaultText = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getToFaultText() { return (BFormat)get(toFaultText); }
  public void setToFaultText(BFormat v) { set(toFaultText, v, null); }

  public static final Property toNormalText = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getToNormalText() { return (BFormat)get(toNormalText); }
  public void setToNormalText(BFormat v) { set(toNormalText, v, null); }

  public static final Property metaData = newProperty(0, BFacets.NULL, null);
  public BFacets getMetaData() { return (BFacets)get(metaData); }
  public void setMetaData(BFacets v) { set(metaData, v, null); }

  public BPlatformServiceAlarmRecord makeNewFaultAlarm() { return make(BSourceState.fault, getToFaultText()); }
  public BPlatformServiceAlarmRecord makeToNormal() { return make(BSourceState.normal, getToNormalText()); }

  private BPlatformServiceAlarmRecord make(BSourceState state, BFormat text)
  {
    BPlatformServiceAlarmRecord r = new BPlatformServiceAlarmRecord();
    r.setUuid(UUID.randomUUID().toString());
    r.setTimestamp(BAbsTime.now());
    r.setSourceState(state);
    r.setAckState(BAckState.unacked);
    r.setAlarmClass(getAlarmClass());
    r.setAlarmData(BFacets.make(BFacets.make("sourceName", BString.make(getSourceName().format(this)), "msgText", BString.make(text.format(this))), getMetaData()));
    return r;
  }

  public static final Type TYPE = Sys.loadType(BPlatformAlarmSupport.class);
  public Type getType() { return TYPE; }
}
