// Stand-in for the framework's video device id (com.tridium.nvideo.datatypes): its description.
package com.tridium.nvideo.datatypes;

import javax.baja.sys.*;

public class BVideoDeviceId extends BStruct
{
  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }
  public static final Type TYPE = Sys.loadType(BVideoDeviceId.class);
  public Type getType() { return TYPE; }
}
