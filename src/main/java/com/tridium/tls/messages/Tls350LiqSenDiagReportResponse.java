package com.tridium.tls.messages;

/**
 * A liquid sensor's diagnostic report: sensor number, average and last channel reading.
 */
public class Tls350LiqSenDiagReportResponse extends TlsReportResponse
{
  public Tls350LiqSenDiagReportResponse(TlsReceivedMessage r) { super(r); }

  /**
   * Each getter throws when the reply lacks its field or the field is not a number.
   */
  public int getSensorNumber() { return getInt(0); }

  public float getLiqChanAvgRead() { return getFloat(1); }

  public float getLiqChanLastRead() { return getFloat(2); }
}
