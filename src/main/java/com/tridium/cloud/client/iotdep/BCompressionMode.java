package com.tridium.cloud.client.iotdep;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How message payloads are compressed before they are sent.
 */
@NiagaraEnum(defaultValue = "GZip", range = { @Range("None"), @Range("GZip"), @Range("Deflate") })
public final class BCompressionMode
  extends BFrozenEnum
{
  // Ordinals must follow the range order in the annotation: None 0, GZip 1, Deflate 2.
  public static final BCompressionMode None = new BCompressionMode(0);
  public static final BCompressionMode GZip = new BCompressionMode(1);
  public static final BCompressionMode Deflate = new BCompressionMode(2);

  // This must stay the same as the annotation's defaultValue.
  public static final BCompressionMode DEFAULT = GZip;

  // The lookup goes through the frozen range, so only the three declared ordinals resolve.
  public static BCompressionMode make(int ordinal) { return (BCompressionMode)None.getRange().get(ordinal, false); }

  // The tag must match a range name exactly, for example "GZip".
  public static BCompressionMode make(String tag) { return (BCompressionMode)None.getRange().get(tag); }

  private BCompressionMode(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompressionMode.class);
}
