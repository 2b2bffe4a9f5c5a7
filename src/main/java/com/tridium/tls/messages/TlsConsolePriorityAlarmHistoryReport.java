package com.tridium.tls.messages;

import com.tridium.tls.enums.BTls350DataTypeEnum;

/**
 * The console's priority alarm history report (its latest entry).
 */
public class TlsConsolePriorityAlarmHistoryReport extends Tls350Report
{
  /**
   * Number 0 asks the console itself, so the command sent is "i11100".
   */
  public TlsConsolePriorityAlarmHistoryReport() { super(BTls350DataTypeEnum.Tls350PriAlmHisMsgType, 0); }

  @Override
  protected TlsReportResponse newResponse(TlsReceivedMessage r) { return new TlsConsolePriorityAlarmHistoryReportResponse(r); }
}
