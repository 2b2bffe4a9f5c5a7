package com.tridium.nc.devices.sentience;

import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudDeviceFactory;

import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The cloud device speaking the Sentience message format.
 */
@NiagaraType
public class BCloudSentienceDevice
  extends BCloudDevice
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudSentienceDevice.class);

  @Override
  public CloudDeviceFactory getFactory() { return factory; }

  /**
   * A name missing from the table comes back unchanged and is used as its own key.
   */
  @Override
  public String getConstant(String name) { return CONSTANTS.getOrDefault(name, name); }

  /**
   * Made with this device, so all its messages use these constants.
   */
  private final CloudDeviceFactory factory = new CloudDeviceFactory(this);

  /**
   * Filled once when the class loads and only read afterwards.
   */
  private static final Map<String, String> CONSTANTS = new HashMap<>();
  static
  {
    CONSTANTS.put("CORRELATIONID", "correlationId");
    CONSTANTS.put("RESPONSE_CODE", "responseCode");
    CONSTANTS.put("ERROR_MESSAGE", "errorMessage");
    CONSTANTS.put("STATUS", "status");
    CONSTANTS.put("RESULT", "result");
    CONSTANTS.put("POINTID", "pointId");
    CONSTANTS.put("POINTIDS", "pointIds");
    CONSTANTS.put("POINTVALUES", "pointValues");
    CONSTANTS.put("POINTWRITES", "pointWrites");
    CONSTANTS.put("VALUE", "value");
    CONSTANTS.put("PRIORITY", "priority");
    CONSTANTS.put("DURATION", "duration");
  }
}
