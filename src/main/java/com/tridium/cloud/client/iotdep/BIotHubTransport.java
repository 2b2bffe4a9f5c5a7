package com.tridium.cloud.client.iotdep;

import com.microsoft.azure.sdk.iot.device.IotHubClientProtocol;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The transport a device client talks to the IoT Hub over; the ordinals follow the device client's
 * protocols.
 */
@NiagaraEnum(defaultValue = "amqps_ws",
  range = { @Range("https"), @Range("amqps"), @Range("mqtt"), @Range("amqps_ws"), @Range("mqtt_ws") }
)
public final class BIotHubTransport
  extends BFrozenEnum
{
  // Ordinals map by position onto IotHubClientProtocol.values(): https 0, amqps 1, mqtt 2,
  // amqps_ws 3, mqtt_ws 4. Reordering either list silently changes the protocol used.
  public static final BIotHubTransport https = new BIotHubTransport(0);
  public static final BIotHubTransport amqps = new BIotHubTransport(1);
  public static final BIotHubTransport mqtt = new BIotHubTransport(2);
  public static final BIotHubTransport amqps_ws = new BIotHubTransport(3);
  public static final BIotHubTransport mqtt_ws = new BIotHubTransport(4);

  // This must stay the same as the annotation's defaultValue.
  public static final BIotHubTransport DEFAULT = amqps_ws;

  // The lookup goes through the frozen range, so only the five declared ordinals resolve.
  public static BIotHubTransport make(int ordinal) { return (BIotHubTransport)https.getRange().get(ordinal, false); }

  public static BIotHubTransport make(String tag) { return (BIotHubTransport)https.getRange().get(tag); }

  private BIotHubTransport(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIotHubTransport.class);

  /** The device client's protocol of this transport. */
  public IotHubClientProtocol getProtocol() { return IotHubClientProtocol.values()[getOrdinal()]; }
}
