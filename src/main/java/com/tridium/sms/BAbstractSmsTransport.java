package com.tridium.sms;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbstractSmsTransport is the base definition for all sms
 * transports.
 *
 */
public abstract class BAbstractSmsTransport extends BComponent
{
////////////////////////////////////////////////////////////////
// BAbstractSmsTransport
////////////////////////////////////////////////////////////////

  public final boolean isParentLegal(BComponent parent) { return parent instanceof BSmsService; }

  /**
   * Transports may only be added directly under a BSmsService, because the service reaches its
   * active transport through its transport property.
   */
  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BAbstractSmsTransport.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public final BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////
// Abstract Methods
////////////////////////////////////////////////////////////////

  /**
   * Have telecom been established
   */
  public abstract boolean isCommsActive();

  /**
   * Send the message
   */
  public abstract void send(String s, String message) throws SmsException;

  /**
   * Ping the transport
   */
  public void ping() throws SmsException {}

  /**
   * Get signal strength 0 - 100
   */
  public double getSignalStrength() throws SmsException { return 100D; }

  /**
   * Read messages in from the transport
   */
  public BSmsMessage[] readMessages() throws SmsException {
    // The default transport has no inbox, so it returns an empty array rather than null.
    // BSmsService.doReadMessages fires nothing for an empty array but still marks the ping as ok.
    return new BSmsMessage[0];
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("commConfig.png");
}
