package com.tridium.tls.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.tls.point.BTls350LiqSenStaProxyExt;

/**
 * The status request of one liquid sensor.
 */
public class Tls350LiqSenStaRequest extends TlsRequest
{
  public Tls350LiqSenStaRequest(int sensor, BTls350LiqSenStaProxyExt ext) { super(TLS350_LIQ_SENSOR_STATUS, sensor); }

  /**
   * A "9999" reply also becomes this type, with no fields. Check getSuccessfulResponse before
   * using the getters.
   */
  @Override
  protected Message makeResponse(TlsReceivedMessage r) { return new Tls350LiqSenStaResponse(r); }
}
