// Stand-in for the framework's alarm console's table of every record it was routed (com.tridium.alarm.ui).
package com.tridium.alarm.ui;

import javax.baja.alarm.BAlarmRecord;

public class ConsoleTableModel extends SourceTableModel
{
  public void update(BAlarmRecord record)
  {
    for (int i = 0; i < records.size(); i++)
      if (records.get(i).getUuid().equals(record.getUuid())) { records.set(i, record); return; }
    records.add(record);
  }
}
