// Stand-in for the framework's alarm proxy of a platform service: hands each alarm record to the
// listeners and routes it into the station's alarm service (a fault raises an alarm from the
// service holding the proxy, a normal record returns its open alarm to normal).
package com.tridium.platform.alarm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformAlarmProxy extends BComponent
{
  public BPlatformAlarmSupport getAlarmSupport() { return alarmSupport; }
  public void setAlarmSupport(BPlatformAlarmSupport s) { alarmSupport = s; }
  private BPlatformAlarmSupport alarmSupport;

  public void addPlatformServiceAlarmListener(PlatformServiceAlarmListener l) { listeners.add(l); }
  public void removePlatformServiceAlarmListener(PlatformServiceAlarmListener l) { listeners.remove(l); }
  private final List<PlatformServiceAlarmListener> listeners = new CopyOnWriteArrayList<>();

  public void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord alarm)
  {
    for (PlatformServiceAlarmListener l : listeners) l.platformServiceAlarm(alarm);
    BAlarmService service = BAlarmService.get();
    if (alarm.isNormal())
    {
      if (open != null) service.toNormal(open);
      open = null;
      return;
    }
    BComponent source = getParentComponent();
    alarm.setSource(BOrdList.make(source == null ? javax.baja.naming.BOrd.NULL : source.getSlotPathOrd()));
    service.routeAlarm(alarm);
    open = alarm;
  }
  private BAlarmRecord open;

  public static final Type TYPE = Sys.loadType(BPlatformAlarmProxy.class);
  public Type getType() { return TYPE; }
}
