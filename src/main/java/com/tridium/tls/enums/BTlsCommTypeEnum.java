/*
 * Fixed two-value enum choosing how a network communicates: serial at ordinal 0 or TCP/IP at
 * ordinal 1. The make factories map an ordinal or a tag back to one of these two shared instances.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsCommTypeEnum defines what type of communications a network should use.
 *
 **/

public final class BTlsCommTypeEnum
  extends BFrozenEnum
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Range Definition
////////////////////////////////////////////////////////////////

  public static final int SERIAL      = 0;
  public static final int TCPIP       = 1;

////////////////////////////////////////////////////////////////
// Property Constant Definitions
////////////////////////////////////////////////////////////////

  public static final BTlsCommTypeEnum serial = new BTlsCommTypeEnum(SERIAL);
  public static final BTlsCommTypeEnum tcpip = new BTlsCommTypeEnum(TCPIP);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsCommTypeEnum.class);

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BTlsCommTypeEnum make(int ordinal)
  {
    // The serial constant just gives access to the range; make(1) returns tcpip and make(0)
    // returns serial.
    return (BTlsCommTypeEnum) serial.getRange().get(ordinal, false);
  }

  public static BTlsCommTypeEnum make(String tag)
  {
    // Looks an instance up by tag in the same range.
    return (BTlsCommTypeEnum) serial.getRange().get(tag);
  }

  /**
   * Private, so serial and tcpip are the only instances.
   */
  private BTlsCommTypeEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
