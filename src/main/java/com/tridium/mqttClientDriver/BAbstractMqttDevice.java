package com.tridium.mqttClientDriver;

import com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.ndriver.BNDevice;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A device connected to an MQTT broker through its authenticator (its child). The callback
 * router under the authenticator hands the messages of its topics to its handler.
 */
@NiagaraType
@NiagaraProperty(name = "statusMessage", type = "String", defaultValue = "\"\"", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraActions({
  @NiagaraAction(name = "connect"),
  @NiagaraAction(name = "disconnect")
})
public abstract class BAbstractMqttDevice
  extends BNDevice
{
  public static final Property statusMessage = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getStatusMessage() { return getString(statusMessage); }
  public void setStatusMessage(String v) { setString(statusMessage, v, null); }

  public static final Action connect = newAction(0, null);
  public void connect() { invoke(connect, null, null); }

  public static final Action disconnect = newAction(0, null);
  public void disconnect() { invoke(disconnect, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractMqttDevice.class);

  /**
   * Connects to the broker through the authenticator; a failure is kept as the status message
   * and thrown.
   */
  public void doConnect() throws Exception
  {
    BAbstractMqttAuthenticator authenticator = getAuthenticator();
    // The action is set on the authenticator before it runs, so the authenticator knows which
    // device action asked.
    authenticator.setCurrentMqttAction(MqttActions.CONNECT);
    try
    {
      client = authenticator.connect(this);
    }
    catch (Exception e)
    {
      // The failure reason stays as the status message, which doPing then reports as the ping
      // fault cause.
      setStatusMessage(lex.getText("connFailed", e.getMessage()));
      throw e;
    }
    // A connect that returns without error may still leave the client disconnected; only a live
    // connection registers the client id and marks the device ok. When neither connected nor in
    // fatal fault, the status message is left as it was.
    if (isClientConnectedToBroker())
    {
      getMqttClientDriverNetwork().addClientIdToList(authenticator.getClientID());
      setStatusMessage(lex.getText("connected"));
      pingOk();
    }
    else if (isFatalFault())
    {
      setStatusMessage(lex.getText("fatalFault"));
    }
  }

  public void doDisconnect()
  {
    BAbstractMqttAuthenticator authenticator = getAuthenticator();
    authenticator.setCurrentMqttAction(MqttActions.DISCONNECT);
    try
    {
      authenticator.disconnect();
    }
    catch (Exception e)
    {
      // A failed disconnect is only logged, so the client id is still removed and the status still
      // reads disconnected.
      log.log(Level.WARNING, "Disconnecting " + getName(), e);
    }
    getMqttClientDriverNetwork().removeClientIdFromList(authenticator.getClientID());
    setStatusMessage(lex.getText("disconnected"));
  }

  @Override
  public void doPing()
  {
    if (isClientConnectedToBroker())
    {
      pingOk();
    }
    else
    {
      // The status message carries the last connect failure or state as the fault cause.
      pingFail(getStatusMessage());
    }
  }

  public boolean isClientConnectedToBroker()
  {
    // The client is null until a connect returns one.
    return client != null && client.isConnected();
  }

  /** The device's own connection fields take the authenticator's flags; it has none here. */
  public void enableAndDisableFields(int flags)
  {
  }

  public BAbstractMqttAuthenticator getAuthenticator()
  {
    BAbstractMqttAuthenticator[] a = getChildren(BAbstractMqttAuthenticator.class);
    // The first authenticator child is used; null when the device has none.
    return a.length > 0 ? a[0] : null;
  }

  /** The handler of the callback router under the authenticator. */
  public BAbstractMqttCallbackHandler getCallbackHandler()
  {
    // Expects an authenticator with at least one callback router child; the first router's handler
    // is used.
    return getAuthenticator().getChildren(BMqttCallbackRouter.class)[0].getHandler();
  }

  public BMqttClientDriverNetwork getMqttClientDriverNetwork()
  {
    return (BMqttClientDriverNetwork)getNetwork();
  }

  @Override
  public Type getNetworkType() { return BMqttClientDriverNetwork.TYPE; }

  public static final Lexicon lex = Lexicon.make("abstractMqttDriver");
  private static final Logger log = Logger.getLogger("abstractMqttDriver");
  private volatile INiagaraMqttClient client;
}
