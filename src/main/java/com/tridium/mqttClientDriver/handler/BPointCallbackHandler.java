package com.tridium.mqttClientDriver.handler;

import com.tridium.mqttClientDriver.BAbstractMqttCallbackHandler;

import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Keeps the last payload of each topic as a point value: a read-only string slot named by the
 * topic.
 */
@NiagaraType
public class BPointCallbackHandler
  extends BAbstractMqttCallbackHandler
{
  public BPointCallbackHandler()
  {
  }

  /**
   * Synchronized so two messages of a new topic cannot both try to add the same slot.
   */
  @Override
  public synchronized void handleMessage(String topic, MqttMessage message)
  {
    // Escaped so any topic, slashes included, gives a legal slot name.
    String name = SlotPath.escape(topic);
    // The payload is read as UTF-8; malformed bytes become replacement characters.
    BString value = BString.make(new String(message.getPayload(), StandardCharsets.UTF_8));
    if (getProperty(name) == null)
    {
      // Transient: the values are not saved with the station.
      add(name, value, Flags.READONLY | Flags.TRANSIENT);
    }
    else
    {
      set(name, value);
    }
  }

  @Override
  public void handleDisconnect(Throwable cause)
  {
    log.warning("Connection lost: " + cause);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointCallbackHandler.class);

  private static final Logger log = Logger.getLogger("abstractMqttDriver.handler");
}
