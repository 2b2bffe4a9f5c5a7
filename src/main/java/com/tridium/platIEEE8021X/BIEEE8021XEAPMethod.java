package com.tridium.platIEEE8021X;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIEEE8021XEAPMethod enumerates all the EAP (Extensible Authentication Protocol) IEEE 802.1X
 * methods that Niagara can support.
 *
 */
@NiagaraEnum
(
  range = 
  {
    @Range(value = "tls", ordinal = BIEEE8021XEAPMethod.TLS),
    @Range(value = "ttls", ordinal = BIEEE8021XEAPMethod.TTLS),
    @Range(value = "peap", ordinal = BIEEE8021XEAPMethod.PEAP)
  }
)
@NiagaraType
public final class BIEEE8021XEAPMethod 
  extends BFrozenEnum
{
	// Ordinals start at 1, not 0, and are referenced by the @Range annotation, so changing a value
	// changes the ordinal used for every stored setting.
	public static final int TLS     = 1;
	public static final int TTLS    = 2;
	public static final int PEAP    = 3;

  public static final BIEEE8021XEAPMethod tls     = new BIEEE8021XEAPMethod(TLS);
  public static final BIEEE8021XEAPMethod ttls    = new BIEEE8021XEAPMethod(TTLS);
  public static final BIEEE8021XEAPMethod peap    = new BIEEE8021XEAPMethod(PEAP);

  // Returns an Enum singleton instance for the specified ordinal.
  public static BIEEE8021XEAPMethod make(int ordinal)
  {
    // With false, an unknown ordinal does not fall back to a default entry in the range.
    return (BIEEE8021XEAPMethod)tls.getRange().get(ordinal, false);
  }

  // Returns an Enum singleton instance for the specified tag.
  public static BIEEE8021XEAPMethod make(String tag)
  {
    // Looks the tag up in the frozen range, so only "tls", "ttls" and "peap" resolve.
    return (BIEEE8021XEAPMethod)tls.getRange().get(tag);
  }

  // Private, so the three constants above are the only instances and identity comparison works.
  private BIEEE8021XEAPMethod(int ordinal)
  {
    super(ordinal);
  }

  // Must match the eapMethod default in the adapter settings, which is also tls.
  public static final BIEEE8021XEAPMethod DEFAULT = tls;
  
  @Override
  public Type getType() {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BIEEE8021XEAPMethod.class);
}
