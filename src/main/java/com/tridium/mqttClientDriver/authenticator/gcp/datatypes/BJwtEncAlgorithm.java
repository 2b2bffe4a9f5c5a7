package com.tridium.mqttClientDriver.authenticator.gcp.datatypes;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The algorithm that signs the JWT.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("RS256") }, defaultValue = "RS256")
public final class BJwtEncAlgorithm
  extends BFrozenEnum
{
  // The only ordinal; a frozen enum gains no values at run time, so another algorithm needs a new
  // constant here.
  public static final int RS256 = 0;

  public static final BJwtEncAlgorithm rs256 = new BJwtEncAlgorithm(RS256);

  public static final BJwtEncAlgorithm DEFAULT = rs256;

  private BJwtEncAlgorithm(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJwtEncAlgorithm.class);
}
