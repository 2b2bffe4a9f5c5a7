package com.tridium.platwifi.daemon.message;

import javax.baja.xml.XElem;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * Daemon request to the qnxwifi servlet that sets whether connecting the client adapter switches the default gateway to it.
 */
public class ChangeGatewaySwitchingMessage extends XmlResponseMessage
{
  public ChangeGatewaySwitchingMessage(boolean value) { this.value = value; }

  public String getMessageString() { return "qnxwifi"; }

  /**
   * The value is sent as the text "true" or "false", and the request is rebuilt on each call.
   */
  public XElem getRequest() { return new XElem("qnxwifi").setAttr("cmd", "gateway").setAttr("value", String.valueOf(value)); }

  private final boolean value;
}
