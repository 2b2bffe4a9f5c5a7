package com.tridium.cloud.client.iothub;

import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.cloud.client.iotdep.BIotHubMessageClient;

/**
 * The IoT Hub connector implementation: a device connection string and the message client that
 * connects with it.
 */
@NiagaraType
@NiagaraProperty(name = "connectionString", type = "baja:String", defaultValue = "")
@NiagaraProperty(name = "messageClient", type = "cloudIotHubConnector:IotHubMessageClient", defaultValue = "new BIotHubMessageClient()")
public class BIotHubConnectorImpl
  extends BAbstractIotHubConnectorImpl
{
  /**
   * With the empty default, canConnect is false until a connection string is entered.
   */
  public static final Property connectionString = newProperty(0, "", null);
  public String getConnectionString() { return getString(connectionString); }
  public void setConnectionString(String v) { setString(connectionString, v, null); }

  /**
   * The getter's cast requires this slot to hold a BMessageClient; the default is the IoT Hub
   * client.
   */
  public static final Property messageClient = newProperty(0, new BIotHubMessageClient(), null);
  public BMessageClient getMessageClient() { return (BMessageClient)get(messageClient); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIotHubConnectorImpl.class);

  /**
   * The feature is looked up on every call, by vendor "tridium" and this module's name, so a
   * licence change is seen without restart.
   */
  public Feature getLicenseFeature() { return Sys.getLicenseManager().getFeature("tridium", "cloudIotHubConnector"); }
}
