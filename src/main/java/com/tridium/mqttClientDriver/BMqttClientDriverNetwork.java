package com.tridium.mqttClientDriver;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The network of the MQTT devices; it keeps the client ids connected to their brokers.
 */
@NiagaraType
public class BMqttClientDriverNetwork
  extends BDeviceNetwork
{
  @Override
  public Type getDeviceType() { return BAbstractMqttDevice.TYPE; }

  @Override
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  /**
   * Ids are kept as a set: adding one already present changes nothing, and removing an absent one
   * is ignored.
   */
  public void addClientIdToList(String clientId) { clientIds.add(clientId); }

  public void removeClientIdFromList(String clientId) { clientIds.remove(clientId); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMqttClientDriverNetwork.class);

  /**
   * A concurrent set, so adds and removes from several devices need no locking.
   */
  private final Set<String> clientIds = ConcurrentHashMap.newKeySet();
}
