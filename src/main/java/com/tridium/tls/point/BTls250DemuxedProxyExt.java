package com.tridium.tls.point;

import com.tridium.tls.enums.BTls250DataTypeEnum;
import com.tridium.tls.messages.Tls250InventoryReport;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A TLS-250 point taking one field of its tank's inventory report, by the data field's ordinal.
 */
public class BTls250DemuxedProxyExt extends BTls250ProxyExt
{
  /**
   * This defaults to the inventory report. Every type other than None reads that same report.
   */
  public static final Property messageType = newProperty(0, BTls250DataTypeEnum.Tls250InvRptMsgType, null);
  public BTls250DataTypeEnum getMessageType() { return (BTls250DataTypeEnum)get(messageType); }
  public void setMessageType(BTls250DataTypeEnum v) { set(messageType, v, null); }

  /**
   * The ordinal is the field index in the reply; it defaults to field 0.
   */
  public static final Property dataField = newProperty(0, BDynamicEnum.make(0), null);
  public BDynamicEnum getDataField() { return (BDynamicEnum)get(dataField); }
  public void setDataField(BDynamicEnum v) { set(dataField, v, null); }

  public BTls250DemuxedProxyExt() {}

  public BTls250DemuxedProxyExt(BTls250DataTypeEnum type, BDynamicEnum field)
  {
    setMessageType(type);
    setDataField(field);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls250DemuxedProxyExt.class);

  @Override
  public void poll()
  {
    // A stopped or disabled point, device or extension is skipped without marking a read failure.
    if (!isRunning() || !getDevice().getEnabled() || !getEnabled()) return;
    // None fails the read instead of sending a request.
    if (getMessageType() == BTls250DataTypeEnum.None) { readFail("no message type"); return; }
    readField(new Tls250InventoryReport(tankNumber()), getDataField().getOrdinal());
  }
}
