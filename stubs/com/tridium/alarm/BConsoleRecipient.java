// Stand-in for the framework's console recipient: routed records go to the alarm consoles open on it (com.tridium.alarm).
package com.tridium.alarm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConsoleRecipient extends BAlarmRecipient
{
  public void handleAlarm(BAlarmRecord record) { for (Consumer<BAlarmRecord> c : consoles) c.accept(record); }

  /** An open console listens. */
  public void addConsole(Consumer<BAlarmRecord> console) { consoles.add(console); }
  public void removeConsole(Consumer<BAlarmRecord> console) { consoles.remove(console); }
  private final List<Consumer<BAlarmRecord>> consoles = new CopyOnWriteArrayList<>();
  public static final Type TYPE = Sys.loadType(BConsoleRecipient.class);
  public Type getType() { return TYPE; }
}
