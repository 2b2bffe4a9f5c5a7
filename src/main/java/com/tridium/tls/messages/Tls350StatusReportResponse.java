package com.tridium.tls.messages;

/**
 * The in-tank status report of a TLS-350 tank: tank, read time, alarm type.
 */
public class Tls350StatusReportResponse extends TlsReportResponse
{
  /**
   * Tls350Report has already turned field 1 into a date and field 2 into the alarm text.
   */
  public Tls350StatusReportResponse(TlsReceivedMessage r) { super(r); }
}
