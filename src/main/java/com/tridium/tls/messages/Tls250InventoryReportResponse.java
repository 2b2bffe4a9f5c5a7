package com.tridium.tls.messages;

/**
 * The inventory report of a TLS-250 tank, its fields in the order of BTlsInvRptDataTypeEnum.
 */
public class Tls250InventoryReportResponse extends TlsReportResponse
{
  /**
   * Fields are read by ordinal through TlsReportResponse; this type only names the report.
   */
  public Tls250InventoryReportResponse(TlsReceivedMessage r) { super(r); }
}
