// Stand-in for the framework's box operation: the calling session's context (com.tridium.box).
package com.tridium.box;

import javax.baja.sys.Context;

public class BoxOp
{
  public BoxOp(Context cx) { this.cx = cx; }

  public Context getContext() { return cx; }

  private final Context cx;
}
