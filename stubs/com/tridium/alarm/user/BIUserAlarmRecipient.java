// Stand-in for the framework's recipient that also sends an alarm to a user (com.tridium.alarm.user),
// with the body formatter: %alarmData.KEY% takes the alarm data's value of KEY, the rest of the
// format is resolved on the record.
package com.tridium.alarm.user;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;

public interface BIUserAlarmRecipient extends BInterface
{
  void handleAlarmForUser(BUser user, BAlarmRecord alarmRecord);

  boolean accept(BAlarmRecord alarmRecord);

  static String formatAlarmDataValues(BFormat format, BAlarmRecord record, Context cx)
  {
    String s = format.getFormat();
    StringBuilder out = new StringBuilder();
    int i = 0;
    for (int at; (at = s.indexOf("%alarmData.", i)) >= 0;)
    {
      int end = s.indexOf('%', at + 1);
      if (end < 0) break;
      BObject v = record.getAlarmData().get(s.substring(at + 11, end));
      out.append(s, i, at).append(v == null ? "" : v instanceof BSimple ? v.toString() : String.valueOf(v));
      i = end + 1;
    }
    out.append(s.substring(i));
    return BFormat.make(out.toString()).format(record, cx);
  }

  Type TYPE = Sys.loadType(BIUserAlarmRecipient.class);
}
