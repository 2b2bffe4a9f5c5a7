package com.tridium.maxpro.event;

import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Boolean change-of-state algorithm whose timer state can be queried by
 * {@code BMaxproAlarmExt}.
 */
@NiagaraType
public class BMaxproBooleanChangeOfStateAlgorithm extends BBooleanChangeOfStateAlgorithm
{
  /*-class-BMaxproBooleanChangeOfStateAlgorithm-*/
    ///////////////////////////////////////////////////////////////////////////
    // Type
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @return a handle to this component's type
     */
public Type getType() { return TYPE; }

/**
 * Type for this component object
 */
public static final Type TYPE = Sys.loadType(BMaxproBooleanChangeOfStateAlgorithm.class);

    /**
     * Makes the inherited timer state reachable from this package.
     *
     * @return the value of the inherited isTimerExpired()
     */
    @Override
    protected boolean isTimerExpired()
    {
      // May throw IllegalStateException, which isTimerActive treats as the timer not running.
      return super.isTimerExpired();
    }
}
