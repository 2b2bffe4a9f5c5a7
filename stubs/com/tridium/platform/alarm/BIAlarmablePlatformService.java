// Stand-in for the framework's platform service that raises alarms: its listeners, its alarms and their acks.
package com.tridium.platform.alarm;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAlarmablePlatformService extends BInterface
{
  void addPlatformServiceAlarmListener(PlatformServiceAlarmListener listener);
  void removePlatformServiceAlarmListener(PlatformServiceAlarmListener listener);
  void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord alarm);
  BBoolean ackAlarm(BPlatformServiceAlarmRecord alarm);

  Type TYPE = Sys.loadType(BIAlarmablePlatformService.class);
}
