// Stand-in for the framework's user password field editor: the password entered as the password
// editor takes it (com.tridium.workbench.user).
package com.tridium.workbench.user;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserPasswordFE extends com.tridium.workbench.fieldeditors.BPasswordFE
{
  public static final Type TYPE = Sys.loadType(BUserPasswordFE.class);
  public Type getType() { return TYPE; }
}
