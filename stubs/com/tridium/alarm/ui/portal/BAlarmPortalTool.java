// Stand-in for the framework's alarm portal tool: the consoles of other stations in one table (com.tridium.alarm.ui.portal).
package com.tridium.alarm.ui.portal;

import com.tridium.alarm.BConsoleRecipient;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmPortalTool extends BComponent
{
  /** The recipient of a remote console: none is connected here. */
  public BConsoleRecipient getRecipientForRecord(BConsoleRecord record) { return null; }
  public static final Type TYPE = Sys.loadType(BAlarmPortalTool.class);
  public Type getType() { return TYPE; }
}
