// Stand-in for the framework's alarm portal's list of remote consoles (com.tridium.alarm.ui.portal).
package com.tridium.alarm.ui.portal;

import java.util.ArrayList;
import java.util.List;

public class BConsoleRecordList
{
  public int size() { return list.size(); }
  public BConsoleRecord get(int i) { return list.get(i); }
  private final List<BConsoleRecord> list = new ArrayList<>();
}
