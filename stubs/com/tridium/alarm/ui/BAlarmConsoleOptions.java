// Stand-in for the framework's alarm console options of a user (com.tridium.alarm.ui).
package com.tridium.alarm.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmConsoleOptions extends BComponent
{
  public static final Property viewInstructions = newProperty(0, false, null);
  public boolean getViewInstructions() { return getBoolean(viewInstructions); }
  public void setViewInstructions(boolean v) { setBoolean(viewInstructions, v, null); }
  public static final Type TYPE = Sys.loadType(BAlarmConsoleOptions.class);
  public Type getType() { return TYPE; }
}
