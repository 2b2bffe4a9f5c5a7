package com.tridium.schedule;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Marks the JavaScript views that edit a schedule in the browser (the weekly, calendar and
 * trigger schedulers), so the web layer can tell them from the schedule's other agents.
 */
public interface BIWebScheduler
  extends BInterface
{
  /**
   * A marker only; it declares no methods of its own.
   */
  Type TYPE = Sys.loadType(BIWebScheduler.class);
}
