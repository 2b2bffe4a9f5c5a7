// Stand-in for the framework's graphics environment: here always the AWT one (com.tridium.gx).
package com.tridium.gx;

public abstract class GxEnv
{
  public static GxEnv get() { return com.tridium.gx.awt.AwtEnv.INSTANCE; }
}
