// Stand-in for the framework's video source preferences (com.tridium.nvideo.camera).
package com.tridium.nvideo.camera;

import javax.baja.sys.*;

public class BVideoSourcePreferences extends BStruct
{
  public static final Type TYPE = Sys.loadType(BVideoSourcePreferences.class);
  public Type getType() { return TYPE; }
}
