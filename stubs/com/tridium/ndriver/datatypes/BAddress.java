// Stand-in for the framework's dev-driver device address (com.tridium.ndriver.datatypes).
package com.tridium.ndriver.datatypes;

import javax.baja.sys.*;

public abstract class BAddress extends BStruct
{
  public abstract Object getAddress();
  public static final Type TYPE = Sys.loadType(BAddress.class);
  public Type getType() { return TYPE; }
}
