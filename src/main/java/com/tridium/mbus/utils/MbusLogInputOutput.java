/*
 * Provides one shared static log, named MbusLogInputOutput, for trace output.
 */
package com.tridium.mbus.utils;

import javax.baja.log.Log;

public final class MbusLogInputOutput
{


  public static final Log log = Log.getLog("MbusLogInputOutput");

}
