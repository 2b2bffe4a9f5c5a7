package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.messages.Tls350Report;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A TLS-350 point taking one field of a report: the message type names the report (asked of the
 * device's tank, or of the console), the data field's ordinal the field.
 */
public class BTls350DemuxedProxyExt extends BTls350ProxyExt
{
  /**
   * This defaults to None, so a new point fails its reads until a report is chosen.
   */
  public static final Property messageType = newProperty(0, BTls350DataTypeEnum.None, null);
  public BTls350DataTypeEnum getMessageType() { return (BTls350DataTypeEnum)get(messageType); }
  public void setMessageType(BTls350DataTypeEnum v) { set(messageType, v, null); }

  public static final Property dataField = newProperty(0, BDynamicEnum.make(0), null);
  public BDynamicEnum getDataField() { return (BDynamicEnum)get(dataField); }
  public void setDataField(BDynamicEnum v) { set(dataField, v, null); }

  public BTls350DemuxedProxyExt() {}

  public BTls350DemuxedProxyExt(BTls350DataTypeEnum type, BDynamicEnum field)
  {
    setMessageType(type);
    setDataField(field);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350DemuxedProxyExt.class);

  @Override
  public void poll()
  {
    // A stopped or disabled point, device or extension is skipped without marking a read failure.
    if (!isRunning() || !getDevice().getEnabled() || !getEnabled()) return;
    if (getMessageType() == BTls350DataTypeEnum.None) { readFail("no message type"); return; }
    // Takes the report field at the data field's ordinal; for example, ordinal 2 of in-tank status
    // is the alarm text.
    readField(new Tls350Report(getMessageType(), tankNumber()), getDataField().getOrdinal());
  }
}
