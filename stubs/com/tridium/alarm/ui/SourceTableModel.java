// Stand-in for the framework's alarm console's table of open alarms, the newest record a source (com.tridium.alarm.ui).
package com.tridium.alarm.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.ui.table.TableModel;

public class SourceTableModel extends TableModel
{
  public int getRowCount() { return records.size(); }
  public int getColumnCount() { return 5; }
  public String getColumnName(int c) { return COLUMNS[c]; }
  public Object getValueAt(int r, int c)
  {
    BAlarmRecord a = records.get(r);
    switch (c)
    {
      case 0: return a.getTimestamp();
      case 1: return a.getSource();
      case 2: return a.getSourceState();
      case 3: return a.getAckState();
      default: return a.getAlarmData().gets("msgText", "");
    }
  }
  public BAlarmRecord getRecord(int row) { return records.get(row); }

  /** A new record or a newer one of the same uuid (or source) is shown. */
  public void update(BAlarmRecord record)
  {
    for (int i = 0; i < records.size(); i++)
      if (records.get(i).getUuid().equals(record.getUuid()) || records.get(i).getSource().equals(record.getSource())) { records.set(i, record); return; }
    records.add(record);
  }

  protected final List<BAlarmRecord> records = new ArrayList<>();
  private static final String[] COLUMNS = { "Timestamp", "Source", "Source State", "Ack State", "Message Text" };
}
