package com.tridium.tls.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.tls.point.BTls350LiqSenStaProxyExt;

/**
 * The diagnostic report of one liquid sensor.
 */
public class Tls350LiqSenDiagReport extends TlsRequest
{
  public Tls350LiqSenDiagReport(int sensor, BTls350LiqSenStaProxyExt ext) { super(TLS350_LIQ_SENSOR_DIAGNOSTIC, sensor); }

  /**
   * A "9999" reply also becomes this type, with no fields. Check getSuccessfulResponse before
   * using the getters.
   */
  @Override
  protected Message makeResponse(TlsReceivedMessage r) { return new Tls350LiqSenDiagReportResponse(r); }
}
