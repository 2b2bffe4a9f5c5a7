package com.tridium.tls.point;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.tls.BTlsConsole;
import com.tridium.tls.BTlsDevice;
import com.tridium.tls.devices.BTls250FuelTankDevice;
import com.tridium.tls.devices.BTls350FuelTankDevice;
import com.tridium.tls.messages.TlsReportResponse;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension base of the console's points: read-only, polled by the network's poll
 * scheduler at its poll frequency.
 */
public abstract class BTlsProxyExt extends BBasicProxyExt implements BIBasicPollable
{
  /**
   * Decides which bucket of the network's poll scheduler polls this point; normal unless set.
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsProxyExt.class);

  /**
   * Always read-only, whatever the point type.
   */
  @Override
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  /**
   * These casts expect a console network and a console device above the point; any other type
   * fails the cast.
   */
  public BTlsConsole network() { return (BTlsConsole)getNetwork(); }

  public BTlsDevice device() { return (BTlsDevice)getDevice(); }

  public Log getLog() { return network().getLog(); }

  public boolean isTraceOn() { return getLog().isTraceOn(); }

  /** True, and the interval restarts, when at least interval millis passed since the last true. */
  public boolean pollIntervalCheck(long interval)
  {
    long now = Clock.millis();
    // A lastPoll of 0 means never polled, so the first check passes. Example: interval 5000, last
    // true at 10000: a check at 14000 gives false, one at 15000 gives true and restarts.
    if (lastPoll != 0 && now - lastPoll < interval) return false;
    lastPoll = now;
    return true;
  }

  /** The tank number of the device (0: the console). */
  protected int tankNumber()
  {
    // Only the two fuel tank device types carry a tank number; any other device reads as 0.
    if (device() instanceof BTls350FuelTankDevice) return ((BTls350FuelTankDevice)device()).getTankNumber();
    if (device() instanceof BTls250FuelTankDevice) return ((BTls250FuelTankDevice)device()).getTankNumber();
    return 0;
  }

  /** Sends the report request and reads the field of that ordinal into the point. */
  protected void readField(Message request, int ordinal)
  {
    Message rsp;
    // A failed send faults the point; String.valueOf turns a null message into "null".
    try { rsp = network().sendSync(request); }
    catch (Exception e) { readFail(String.valueOf(e.getMessage())); return; }
    // A missing response, one of another type, or an error response each fault the point.
    if (!(rsp instanceof TlsReportResponse)) { readFail("no response to " + request); return; }
    TlsReportResponse r = (TlsReportResponse)rsp;
    if (!r.getSuccessfulResponse()) { readFail("error response to " + request); return; }
    // Set after any successful report, even when the field then turns out to be missing.
    device().setPollSinceLastPingFlag();
    String text = r.getField(ordinal);
    if (text == null) { readFail("no field " + ordinal + " in " + request); return; }
    // The field is trimmed before parsing; a number that does not parse faults the point instead
    // of throwing.
    try { readOk(toStatusValue(text.trim())); }
    catch (NumberFormatException e) { readFail("field " + ordinal + " [" + text + "] is no number"); }
  }

  /** The field's text as the parent point's value. */
  private BStatusValue toStatusValue(String text)
  {
    BControlPoint p = getParentPoint();
    // The parent point's kind picks the parse. Boolean is false only for exactly "0", so "0.0"
    // reads true. Enum needs a whole number, so "2.5" faults the point.
    if (p instanceof BNumericPoint) return new BStatusNumeric(Double.parseDouble(text));
    if (p instanceof BBooleanPoint) return new BStatusBoolean(!text.equals("0"));
    if (p instanceof BEnumPoint) return new BStatusEnum(BDynamicEnum.make(Integer.parseInt(text)));
    return new BStatusString(text);
  }

  /**
   * Millis at which the current interval started; 0 until the first check.
   */
  private long lastPoll;
}
