package com.tridium.sms;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSms is the entry point other modules use to send an SMS text message
 * through the station's SMS service.
 */
public final class BSms extends BObject
{
  /**
   * Never instantiated; only the static send method is used.
   */
  private BSms() {}

  /**
   * Queue the message to the numbers (separated by ';') on the station's
   * SMS service, which sends it on its queue timer.
   */
  public static void sendSMSMessage(String numbers, String msg)
  {
    // The whole number list goes into one message unsplit.
    BSmsService.getService().send(new BSmsMessage(numbers, msg));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSms.class);
}
