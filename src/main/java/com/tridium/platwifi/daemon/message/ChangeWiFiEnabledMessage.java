package com.tridium.platwifi.daemon.message;

import javax.baja.xml.XElem;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * Daemon request to the qnxwifi servlet that switches the controller's Wi-Fi on or off.
 */
public class ChangeWiFiEnabledMessage extends XmlResponseMessage
{
  public ChangeWiFiEnabledMessage(boolean value) { this.value = value; }

  public String getMessageString() { return "qnxwifi"; }

  /**
   * The value is sent as the text "true" or "false" with the enable command.
   */
  public XElem getRequest() { return new XElem("qnxwifi").setAttr("cmd", "enable").setAttr("value", String.valueOf(value)); }

  private final boolean value;
}
