// Stand-in for the framework's password expiration field editor: the expiration time as text, as
// the absolute-time editor holds it (com.tridium.workbench.user).
package com.tridium.workbench.user;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BExpirationFE extends com.tridium.workbench.fieldeditors.BAbsTimeFE
{
  public static final Type TYPE = Sys.loadType(BExpirationFE.class);
  public Type getType() { return TYPE; }
}
