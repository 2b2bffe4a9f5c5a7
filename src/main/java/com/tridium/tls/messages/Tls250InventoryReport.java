package com.tridium.tls.messages;

import com.tridium.basicdriver.message.Message;

/**
 * The inventory report of one TLS-250 tank.
 */
public class Tls250InventoryReport extends TlsRequest
{
  public Tls250InventoryReport(int tank) { super(TLS250_INVENTORY_REPORT, tank); }

  @Override
  protected Message makeResponse(TlsReceivedMessage r)
  {
    // A "9999" reply becomes a plain unsuccessful response. It has no fields, so no date is
    // decoded.
    if (r.isError()) return new TlsReportResponse(r);
    Tls250InventoryReportResponse rsp = new Tls250InventoryReportResponse(r);
    // In this report only field 0 is a date.
    rsp.decodeDate(0);
    return rsp;
  }
}
