package javax.baja.mqttClientDriver.authenticator;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.ndriver.BNDevice;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the authenticators that connect an MQTT device to its broker: the broker's endpoint and
 * port, the client id, and the MQTT action the device asked for last.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "brokerEndpoint", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "brokerPort", type = "int", defaultValue = "8883"),
  @NiagaraProperty(name = "clientID", type = "String", defaultValue = "\"\"")
})
public abstract class BAbstractMqttAuthenticator
  extends BComponent
{
  // These slots match the annotation: an empty endpoint and client id, and port 8883, the usual
  // port for MQTT over TLS.
  public static final Property brokerEndpoint = newProperty(0, "", null);
  public String getBrokerEndpoint() { return getString(brokerEndpoint); }
  public void setBrokerEndpoint(String v) { setString(brokerEndpoint, v, null); }

  public static final Property brokerPort = newProperty(0, 8883, null);
  public int getBrokerPort() { return getInt(brokerPort); }
  public void setBrokerPort(int v) { setInt(brokerPort, v, null); }

  public static final Property clientID = newProperty(0, "", null);
  // A subclass may override the clientID slot, so it is read by name.
  public String getClientID() { return ((BString)get(clientID.getName())).getString(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractMqttAuthenticator.class);

  /** Connects the device to the broker; returns the client. */
  public abstract INiagaraMqttClient connect(BAbstractMqttDevice device) throws Exception;

  public abstract void disconnect() throws Exception;

  public abstract void enableAndDisableFields(int flags);

  public abstract String getCertificateAlias();

  // The authenticator must sit directly under its device; under any other parent this cast fails.
  public BNDevice getDevice() { return (BNDevice)getParent(); }

  /** The MQTT action the device asked for last (connect or disconnect). */
  public MqttActions getCurrentMqttAction() { return currentMqttAction; }
  // Only records the action; connecting and disconnecting are left to the subclasses.
  public void setCurrentMqttAction(MqttActions action) { currentMqttAction = action; }

  // Volatile, so a value set on one thread is seen on another. It starts as DISCONNECT before
  // anything is asked for.
  private volatile MqttActions currentMqttAction = MqttActions.DISCONNECT;
}
