/*
 * Two TLS model choices, tls250 at ordinal 0 and tls350 at ordinal 1, built as a Baja frozen enum
 * whose make methods return one of these two shared instances by ordinal or by tag, so make(1)
 * gives tls350.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsTypeEnum defines the TLS models: tls250 and tls350.
 */
public final class BTlsTypeEnum extends BFrozenEnum
{
  public static final int TLS_250 = 0;
  public static final int TLS_350 = 1;
  public static final BTlsTypeEnum tls250 = new BTlsTypeEnum(TLS_250);
  public static final BTlsTypeEnum tls350 = new BTlsTypeEnum(TLS_350);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsTypeEnum.class);
  public static BTlsTypeEnum make(int ordinal) { return (BTlsTypeEnum)tls250.getRange().get(ordinal, false); }
  public static BTlsTypeEnum make(String tag) { return (BTlsTypeEnum)tls250.getRange().get(tag); }

  private BTlsTypeEnum(int ord) { super(ord); }
}
