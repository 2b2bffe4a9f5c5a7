package com.tridium.tls.messages;

import com.tridium.tls.enums.BTls350DataTypeEnum;

/**
 * The in-tank status report of one TLS-350 tank.
 */
public class Tls350StatusReport extends Tls350Report
{
  public Tls350StatusReport(int tank) { super(BTls350DataTypeEnum.Tls350InTankStaMsgType, tank); }

  @Override
  protected TlsReportResponse newResponse(TlsReceivedMessage r) { return new Tls350StatusReportResponse(r); }
}
