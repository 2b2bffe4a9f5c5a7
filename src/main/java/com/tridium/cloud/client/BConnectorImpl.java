package com.tridium.cloud.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.baja.agent.AgentList;
import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The pluggable implementation through which a cloud connector reaches its cloud.
 */
@NiagaraType
public abstract class BConnectorImpl
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConnectorImpl.class);

  /** The cloud connector this implementation serves. */
  public BCloudConnector getCloudConnector() { return (BCloudConnector)getParent(); }

  /** Opens the connection; a failure throws. */
  public abstract void connect() throws Exception;

  /**
   * Closes the connection opened by connect.
   */
  public abstract void disconnect() throws Exception;

  /** Whether there is enough set up to try a connection. */
  public abstract boolean canConnect();

  /** Checks the connection, reporting through the connector's pingOk or pingFail. */
  public abstract void ping() throws Exception;

  /** The licence feature the connector is checked against; null when none is needed. */
  public abstract Feature getLicenseFeature();

  /** Sends the message, completing the future with its id once the cloud has it. */
  public abstract void sendMessage(byte[] payload, Map<String, String> props, CompletableFuture<String> future);

  /**
   * Adding a callback that is already registered has no effect, because this is a set.
   */
  public void addMessageCallback(MessageCallback callback) { messageCallbacks.add(callback); }

  /**
   * Removing a callback that was never added is a no-op.
   */
  public void removeMessageCallback(MessageCallback callback) { messageCallbacks.remove(callback); }

  /**
   * This returns the live set, not a copy. Iterating it walks a snapshot, so callbacks may add or
   * remove themselves while messages are delivered.
   */
  public Set<MessageCallback> getMessageCallbacks() { return messageCallbacks; }

  /** The connector's agents, as this implementation offers them. */
  public AgentList filterCloudConnectorAgents(AgentList agents, Context cx) { return agents; }

  /**
   * Copy-on-write lets threads register and deliver at the same time without
   * ConcurrentModificationException. It is cheap only while changes are rare.
   */
  private final Set<MessageCallback> messageCallbacks = new CopyOnWriteArraySet<>();
}
