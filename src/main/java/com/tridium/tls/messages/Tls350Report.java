package com.tridium.tls.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.util.TlsUtil;

/**
 * A TLS-350 report request for one tank (or the console, number 0), by message type.
 */
public class Tls350Report extends TlsRequest
{
  public Tls350Report(BTls350DataTypeEnum type, int number)
  {
    // function() throws for a type that has no report, so such a request is never built.
    super(function(type), number);
    this.type = type;
  }

  public BTls350DataTypeEnum getMessageType() { return type; }

  @Override
  protected Message makeResponse(TlsReceivedMessage r)
  {
    // An error reply skips newResponse, so subclasses also get a plain TlsReportResponse for it.
    if (r.isError()) return new TlsReportResponse(r);
    TlsReportResponse rsp = newResponse(r);
    // Decoding rewrites the fields in place before the response is handed out. Getters see the
    // readable texts, not the raw codes.
    decode(rsp);
    return rsp;
  }

  /** The reply as this report's response (an error reply is a plain unsuccessful one). */
  protected TlsReportResponse newResponse(TlsReceivedMessage r) { return new TlsReportResponse(r); }

  /** Dates made readable and codes turned into their texts, field by field as the report has them. */
  private void decode(TlsReportResponse r)
  {
    switch (type.getOrdinal())
    {
      // The ordinals are each report's date fields, in the order of that report's field enum.
      case BTls350DataTypeEnum.TLS_350BIR_ADJ_DEL_MSG_TYPE: r.decodeDate(1); r.decodeDate(2); break;
      case BTls350DataTypeEnum.TLS_350DEL_VAR_MSG_TYPE: r.decodeDate(3); break;
      case BTls350DataTypeEnum.TLS_350FUEL_MGMT_MSG_TYPE:
      case BTls350DataTypeEnum.TLS_350IN_TANK_INV_MSG_TYPE: r.decodeDate(1); break;
      case BTls350DataTypeEnum.TLS_350IN_TANK_STA_MSG_TYPE:
        r.decodeDate(1);
        r.setField(2, TlsUtil.getAlarmTypeString(r.getInt(2)));
        break;
      case BTls350DataTypeEnum.TLS_350PRI_ALM_HIS_MSG_TYPE:
        r.decodeDate(0);
        // A reply holding only the retrieval date has no alarm entry. The rest is skipped so that
        // getInt does not meet missing fields.
        if (r.getFieldCount() == 1) break;
        // The category is read before field 1 is replaced by its text, because the type text at
        // field 3 needs the number.
        int category = r.getInt(1);
        r.decodeDate(6);
        r.setField(1, TlsUtil.getAlarmWarningCategoryString(category));
        r.setField(2, TlsUtil.getSensorCategoryString(r.getInt(2)));
        r.setField(3, TlsUtil.getAlarmTypeNumberString(category, r.getInt(3)));
        r.setField(5, TlsUtil.getAlarmStateString(r.getInt(5)));
        break;
      case BTls350DataTypeEnum.TLS_350LIQ_SEN_ALM_HIS_MSG_TYPE:
        r.decodeDate(1);
        r.setField(2, TlsUtil.getAlarmTypeNumberString(3, r.getInt(2)));
        break;
      case BTls350DataTypeEnum.TLS_350INV_REC_ROW_MSG_TYPE: r.decodeDate(3); r.decodeDate(4); break;
      // Other reports, such as liquid sensor status, keep their fields as sent.
      default: break;
    }
  }

  private static String function(BTls350DataTypeEnum type)
  {
    switch (type.getOrdinal())
    {
      case BTls350DataTypeEnum.TLS_350BIR_ADJ_DEL_MSG_TYPE: return TLS350_BIR_ADJUSTED_DELIVERY;
      case BTls350DataTypeEnum.TLS_350DEL_VAR_MSG_TYPE: return TLS350_DELIVERY_VARIANCE;
      case BTls350DataTypeEnum.TLS_350FUEL_MGMT_MSG_TYPE: return TLS350_FUEL_MANAGEMENT;
      case BTls350DataTypeEnum.TLS_350IN_TANK_INV_MSG_TYPE: return TLS350_IN_TANK_INVENTORY;
      case BTls350DataTypeEnum.TLS_350IN_TANK_STA_MSG_TYPE: return TLS350_IN_TANK_STATUS;
      case BTls350DataTypeEnum.TLS_350PRI_ALM_HIS_MSG_TYPE: return TLS350_PRIORITY_ALARM_HISTORY;
      case BTls350DataTypeEnum.TLS_350LIQ_SEN_STA_MSG_TYPE: return TLS350_LIQ_SENSOR_STATUS;
      case BTls350DataTypeEnum.TLS_350LIQ_SEN_ALM_HIS_MSG_TYPE: return TLS350_LIQ_SENSOR_ALARM_HISTORY;
      case BTls350DataTypeEnum.TLS_350INV_REC_ROW_MSG_TYPE: return TLS350_INV_RECONCILE_ROW;
      // None, or any type without a function code, is rejected here.
      default: throw new IllegalArgumentException("no report of message type " + type);
    }
  }

  private final BTls350DataTypeEnum type;
}
