package com.tridium.tls.messages;

/**
 * The console's latest priority alarm: retrieved, category, sensor category, type, tank or sensor
 * number, state, occurred.
 */
public class TlsConsolePriorityAlarmHistoryReportResponse extends TlsReportResponse
{
  /**
   * It holds one field only when the reply carried just the retrieval date.
   */
  public TlsConsolePriorityAlarmHistoryReportResponse(TlsReceivedMessage r) { super(r); }
}
