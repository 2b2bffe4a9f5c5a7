// Stand-in for the framework's alarm portal options: the remote consoles it watches (none here) (com.tridium.alarm.ui.portal).
package com.tridium.alarm.ui.portal;

public class BAlarmPortalOptions
{
  public static BAlarmPortalOptions getDefault() { return DEFAULT; }
  public BConsoleRecordList getConsoleList() { return list; }
  private final BConsoleRecordList list = new BConsoleRecordList();
  private static final BAlarmPortalOptions DEFAULT = new BAlarmPortalOptions();
}
