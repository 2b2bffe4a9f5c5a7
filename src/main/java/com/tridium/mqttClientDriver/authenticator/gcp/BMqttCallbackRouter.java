/*
 * Receives the MQTT client callbacks for its BGcpAuthenticator parent and routes them. Each
 * arriving message is queued as a Callback.MqttSubsCallable task on the authenticator's executor,
 * but only while the device reports a broker connection. When the connection is lost, it records
 * the status, tells the handler, removes the client id from the network's list and shuts down the
 * executor. It then keeps sleeping and calling the device's doConnect until the device is
 * connected again or the current action becomes DISCONNECT. The handler property's instance is
 * kept matching the callbackType type each time the component starts or either property changes.
 */
package com.tridium.mqttClientDriver.authenticator.gcp;

import com.tridium.mqttClientDriver.BAbstractMqttCallbackHandler;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.gcp.async.Callback;
import com.tridium.mqttClientDriver.handler.BPointCallbackHandler;
import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.mqttClientDriver.util.jwt.ParentLegal;
import com.tridium.mqttClientDriver.util.jwt.token.Log;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "callbackType", type = "BTypeSpec",
    defaultValue = "BTypeSpec.make(\"abstractMqttDriver:PointCallbackHandler\")",
    facets = @Facet(name = "BFacets.TARGET_TYPE", value = "BString.make(\"abstractMqttDriver:AbstractMqttCallbackHandler\")")
  ),
  @NiagaraProperty(
    name = "handler", type = "abstractMqttDriver:AbstractMqttCallbackHandler", defaultValue = "new BPointCallbackHandler()"
  )
})
public class BMqttCallbackRouter
  extends BComponent
        implements MqttCallback
{

  // Message processing runs on the executor, not on the thread that delivers the callback.
  // Messages arriving while the device reports no broker connection are logged and dropped.
  @Override
  public void messageArrived(String topic, MqttMessage message)
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("messageArrived: " + topic + ' ' + message);
    }
    BAbstractMqttDevice device = getAuthenticator().getMqttDevice();
    if (device.isClientConnectedToBroker())
    {
      getAuthenticator().executor.getExecutorService().submit(new Callback.MqttSubsCallable(device, topic, message));
    }
    else
    {
      log.warning("Received message while not connected to broker. " + message);
    }
  }

  // Runs its retry loop on the thread that reported the loss, so this method returns only after
  // the device reconnects or a disconnect is requested.
  @Override
  public void connectionLost(Throwable cause)
  {
    final BAbstractMqttDevice device = getAuthenticator().getMqttDevice();
    if(log.isLoggable(Level.FINE))
    {
      log.fine(getAuthenticator().getClientID() + ": " + cause.getMessage());
    }
    final String message = BAbstractMqttDevice.lex.get("connLost");
    device.setStatusMessage(message);
    getHandler().handleDisconnect(cause);
    // Removes the client id from the network's list while the connection is down.
    device.getMqttClientDriverNetwork().removeClientIdFromList(getAuthenticator().getClientID());
    getAuthenticator().executor.getExecutorService().shutdown();
    // Each pass sleeps first and then tries to connect, so the first attempt comes a full
    // reconnectSleepTime after the loss.
    while (!device.isClientConnectedToBroker())
    {
      try
      {
        Thread.sleep(reconnectSleepTime);
      }
      catch (InterruptedException e)
      {
        log.log(Level.WARNING, "During connection lost wait", e);
      }
      // Checked after each sleep, so a deliberate disconnect ends the retries before the next
      // connection attempt.
      if(getAuthenticator().getCurrentMqttAction() == MqttActions.DISCONNECT)
      {
        break;
      }
      try
      {
        // Connection failures are logged, and the loop carries on until the device reports a
        // connection.
        device.doConnect();
      }
      catch (Exception e)
      {
        log.log(Level.WARNING, "Connecting", e);
      }
    }
  }

  @Override
  public void deliveryComplete(IMqttDeliveryToken token)
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Delivery Complete " + token);
    }
  }

  // Makes sure the handler matches the configured type before any callbacks need it.
  @Override
  public void started()
    throws Exception
  {
    if (isRunning())
    {
      checkCallback();
    }
  }

  @Override
  public void changed(Property prop, Context cx)
  {
    if (!isRunning())
    {
      return;
    }
    // Replacing the handler inside checkCallback fires this method again for the handler property.
    // The second check finds the types equal, so it does not repeat.
    if (prop.equals(callbackType) || prop.equals(handler))
    {
      checkCallback();
    }
  }

  // Creates a new handler from callbackType only when the resolved type differs from the current
  // handler's type. For example, changing callbackType to a different handler type swaps in a
  // fresh instance, and the old handler's state is dropped.
  public void checkCallback()
  {
    if (!getCallbackType().getResolvedType().equals(getHandler().getType()))
    {
      setHandler((BAbstractMqttCallbackHandler) getCallbackType().getInstance());
    }
  }

  // Assumes the parent is a BGcpAuthenticator; every callback above depends on this cast.
  public BGcpAuthenticator getAuthenticator()
  {
    return (BGcpAuthenticator) getParent();
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Delegates the check to ParentLegal.is with the abstract authenticator type.
    return ParentLegal.is(this,parent,BAbstractMqttAuthenticator.TYPE);
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("connections.png");
  }

  public static final Logger log = Log.child("callback");

  // Milliseconds to wait between reconnect attempts. It comes from the system property
  // mqtt.connectionLostWaitingTime, defaults to 30 seconds (30000 ms), and is read once when the
  // class loads inside a privileged block.
  private static final long reconnectSleepTime = AccessController.doPrivileged(
    (PrivilegedAction<Long>) () -> Long.getLong("mqtt.connectionLostWaitingTime",
                                                 BRelTime.makeSeconds(30).getMillis()));



////////////////////////////////////////////////////////////////
// Property "callbackType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the callbackType property.
   * Type of handler to use
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter#getCallbackType
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter#setCallbackType
   */
  public static final Property callbackType = newProperty(0, BTypeSpec.make("abstractMqttDriver:PointCallbackHandler"), BFacets.make("targetType", BString.make("abstractMqttDriver:AbstractMqttCallbackHandler")));

  /**
   * Get the callbackType property.
   * Type of handler to use
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter#callbackType
   */
  public BTypeSpec getCallbackType() { return (BTypeSpec)get(callbackType); }

  /**
   * Set the callbackType property.
   * Type of handler to use
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter#callbackType
   */
  public void setCallbackType(BTypeSpec v) { set(callbackType, v, null); }

////////////////////////////////////////////////////////////////
// Property "handler"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the handler property.
   * The callback handler that will respond to callbacks for this device
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter#getHandler
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter#setHandler
   */
  public static final Property handler = newProperty(0, new BPointCallbackHandler(), null);

  /**
   * Get the handler property.
   * The callback handler that will respond to callbacks for this device
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter#handler
   */
  public BAbstractMqttCallbackHandler getHandler() { return (BAbstractMqttCallbackHandler)get(handler); }

  /**
   * Set the handler property.
   * The callback handler that will respond to callbacks for this device
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter#handler
   */
  public void setHandler(BAbstractMqttCallbackHandler v) { set(handler, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BMqttCallbackRouter.class);

}
