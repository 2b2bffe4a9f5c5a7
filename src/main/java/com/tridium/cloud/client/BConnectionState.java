/*
 * Defines the three connection states, with ordinals 0 to 2, as fixed instances of a frozen enum.
 * The make methods look a state up by ordinal or tag through the enum's range, and the predicates
 * compare by identity with the constants.
 */
package com.tridium.cloud.client;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BConnectionState represents the different connection states of BCloudConnector.
 */
@NiagaraEnum(defaultValue = "disconnected",
  range = { @Range("disconnected"), @Range("pendingConnect"), @Range("connected") }
)
public final class BConnectionState
  extends BFrozenEnum
{
  // The ordinals follow the order of the range in the annotation: disconnected, pendingConnect,
  // connected.
  public static final int DISCONNECTED = 0;
  public static final int PENDING_CONNECT = 1;
  public static final int CONNECTED = 2;
  
  public static final BConnectionState disconnected      = new BConnectionState(DISCONNECTED);
  public static final BConnectionState pendingConnect    = new BConnectionState(PENDING_CONNECT);
  public static final BConnectionState connected         = new BConnectionState(CONNECTED);

  public static BConnectionState make(int ordinal)
  {
    // Any constant's range covers every state, so disconnected serves as the lookup handle; for
    // example, make(2) returns connected.
    return (BConnectionState)disconnected.getRange().get(ordinal, false);
  }
  
  public static BConnectionState make(String tag)
  {
    return (BConnectionState)disconnected.getRange().get(tag);
  }
  
  // A private constructor means the three constants are the only instances.
  private BConnectionState(int ordinal)
  {
    super(ordinal);
  }
  
    public static final BConnectionState DEFAULT = disconnected;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConnectionState.class);
  
  /**
   * Returns true if connected.
   */
  public boolean isConnected()
  {
    // Identity comparison works because the constructor is private and the lookups return the
    // constants.
    return this == connected;
  }
  
  /**
   * Returns true if disconnected.
   */
  public boolean isDisconnected()
  {
    return this == disconnected;
  }
  
  /**
   * Returns true if connection is pending.
   */
  public boolean isConnectionPending()
  {
    return this == pendingConnect;
  }
}
