// Stand-in for the framework's listener of a platform service's alarms.
package com.tridium.platform.alarm;

public interface PlatformServiceAlarmListener
{
  void platformServiceAlarm(BPlatformServiceAlarmRecord alarm);
}
