package com.tridium.tls.messages;

import com.tridium.tls.enums.BTlsLiquidSensorStatusEnum;

/**
 * A liquid sensor's status: sensor number, status S0-S9.
 */
public class Tls350LiqSenStaResponse extends TlsReportResponse
{
  public Tls350LiqSenStaResponse(TlsReceivedMessage r) { super(r); }

  public int getSensorNumber() { return getInt(0); }

  /**
   * The field is parsed as an int and passed to make unchanged. Parsing throws when the field is
   * missing.
   */
  public BTlsLiquidSensorStatusEnum getSensorStatus() { return BTlsLiquidSensorStatusEnum.make(getInt(1)); }
}
