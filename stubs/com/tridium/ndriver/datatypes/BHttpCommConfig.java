// Stand-in for the framework's dev-driver HTTP comm settings (com.tridium.ndriver.datatypes): TLS
// on or off, and the comm made from them.
package com.tridium.ndriver.datatypes;

import com.tridium.ndriver.comm.http.HttpComm;
import javax.baja.sys.*;

public class BHttpCommConfig extends BStruct
{
  public static final Property useTls = newProperty(0, false, null);
  // A subclass may give useTls another default: the slot is read by its name.
  public boolean getUseTls() { return getBoolean(getProperty("useTls")); }
  public void setUseTls(boolean v) { setBoolean(getProperty("useTls"), v, null); }

  public Object comm() { if (comm == null) comm = new HttpComm(this); return comm; }
  private HttpComm comm;

  public static final Type TYPE = Sys.loadType(BHttpCommConfig.class);
  public Type getType() { return TYPE; }
}
