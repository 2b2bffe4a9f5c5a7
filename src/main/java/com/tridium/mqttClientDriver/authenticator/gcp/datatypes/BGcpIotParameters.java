package com.tridium.mqttClientDriver.authenticator.gcp.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The device's identity at the cloud: its MQTT client id
 * (projects/PROJECT/locations/REGION/registries/REGISTRY/devices/DEVICE) and the project id, the
 * audience of its tokens.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "clientId", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "projectId", type = "String", defaultValue = "\"\"")
})
public class BGcpIotParameters
  extends BComponent
{
  // Full path form; the client takes the text after the last '/' as the device id for its topics,
  // e.g. .../devices/dev1 gives /devices/dev1/config.
  public static final Property clientId = newProperty(0, "", null);
  public String getClientId() { return getString(clientId); }
  public void setClientId(String v) { setString(clientId, v, null); }

  public static final Property projectId = newProperty(0, "", null);
  public String getProjectId() { return getString(projectId); }
  public void setProjectId(String v) { setString(projectId, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGcpIotParameters.class);
}
