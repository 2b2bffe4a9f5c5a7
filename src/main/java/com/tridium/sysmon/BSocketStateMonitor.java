/*
 * On a Tridium platform running QNX, reads the platform diagnostics "netstat -A" spy page on each
 * check. If any line contains CLOSE_WAIT, it logs a warning and raises an alarm that quotes the
 * first such line; otherwise it clears the alarm. On other platforms nothing happens, and errors
 * reading the page are only logged.
 */
package com.tridium.sysmon;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.platform.PlatformUtil;

import java.io.StringWriter;

import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.spy.BSpy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Socket state monitor.
 *
 */
@NiagaraType
public final class BSocketStateMonitor extends BAbstractAlarmMonitor
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSocketStateMonitor.class);

  protected String getToNormalText() { return "%lexicon(systemMonitor:socketStateToNormal)%"; }
  
  protected String getToOffnormalText() { return "%lexicon(systemMonitor:socketStateToOffnormal)%"; }

  public void doRunCheck()
  {
    checkNetstatStates();
  }

////////////////////////////////////////////////////////////////
// Updates
////////////////////////////////////////////////////////////////

  private void checkNetstatStates()
  {
    try 
    {
      if (PlatformUtil.isTridiumPlatform() && OperatingSystemEnum.isOS(OperatingSystemEnum.qnx))
      {
        StringWriter strWtr = new StringWriter();
        // Captures the spy page output as text in memory so it can be searched line by line.
        SpyWriter writer = new SpyWriter(strWtr, new FilePath("/"));
        BOrd ord = BOrd.make("spy:/platform diagnostics/netstat -A");
        ((BSpy)ord.get(this)).get().write(writer);
        String[] lines = TextUtil.splitAndTrim(strWtr.toString(), '\n');
        String closeWaitLine = null;
        for(String line : lines)
        {
          // The break keeps only the first CLOSE_WAIT line, so one stuck socket is enough to raise
          // the alarm.
          if(line.contains("CLOSE_WAIT"))
          {
            closeWaitLine = line;
            break;
          }
        }
        if (closeWaitLine != null)
        {
          final BFormat msg = BFormat.make(getToOffnormalText() + ": " + closeWaitLine);
          getLog().warning(msg.format(this));
          raiseAlarm(msg, true);
        } 
        else
        {
          raiseAlarm(false);
        }
      }
    } 
    catch (Exception e)
    {
      // On failure the alarm state stays as it was.
      getLog().error("Checking Socket State", e);
    }
  }
}
