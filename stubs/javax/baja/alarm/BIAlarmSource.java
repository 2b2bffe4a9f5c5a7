// Stand-in for the framework's interface of objects that raise alarms (javax.baja.alarm).
package javax.baja.alarm;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAlarmSource extends BInterface
{
  BBoolean ackAlarm(BAlarmRecord record) throws Exception;

  Type TYPE = Sys.loadType(BIAlarmSource.class);
}
