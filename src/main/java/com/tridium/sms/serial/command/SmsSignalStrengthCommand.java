package com.tridium.sms.serial.command;

/**
 * SmsSignalStrengthCommand reads the signal quality (AT+CSQ, "+CSQ: rssi,ber")
 * as a percent: rssi 0-31 is 0-100, 99 (not known) is 0.
 */
public class SmsSignalStrengthCommand extends SmsCommand
{
  public SmsSignalStrengthCommand(ICommsImplementer impl) { super(impl); }

  protected boolean process() throws Exception
  {
    if (!ok("AT+CSQ\r", OK)) return false;
    int i = response.indexOf("+CSQ:");
    if (i < 0) return false;
    // A reply with no comma after +CSQ throws, which run reports as failure.
    int rssi = Integer.parseInt(response.substring(i + 5, response.indexOf(',', i)).trim());
    // For example, rssi 15 gives 15 * 100 / 31 ≈ 48.4; 99 and anything above 31 give 0.
    strength = rssi > 31 ? 0 : rssi * 100.0 / 31;
    return true;
  }

  public double getSignalStrength() { return strength; }

  private double strength;
}
