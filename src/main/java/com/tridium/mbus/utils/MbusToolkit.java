/*
 * Keeps one static logger shared by every caller of these methods, plus a lexicon for text lookup.
 * Trace messages go out at FINE and errors at SEVERE, and isTraceOn lets callers skip building
 * trace strings when FINE is off.
 */
package com.tridium.mbus.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.util.Lexicon;

public final class MbusToolkit
{
  public static Logger getLogger()
  {
    return logger;
  }


  public static void setLogger(Logger newLog)
  {
    // A logger named null_none is ignored and the current one kept; a null argument throws
    // NullPointerException.
    if (!newLog.getName().equals("null_none"))
      logger = newLog;
  }

  public static boolean isTraceOn()
  {
    if (logger != null)
      return logger.isLoggable(Level.FINE);
    else
      return false;
  }

  public static void trace(String str)
  {
    trace(str, null);
  }

  public static void trace(String str, Exception e)
  {
    if (logger != null) logger.log(Level.FINE, str, e);
    else System.out.println("Log is null when logging \"" + str + "\" with exception " + e);
  }

  public static void error(String str)
  {
    error(str, null);
  }

  public static void error(String str, Throwable t)
  {
    if (logger != null) logger.log(Level.SEVERE, str, t);
    else System.out.println("Log is null when logging \"" + str + "\" with throwable " + t);
  }

  public static String getText(String str)
  {
    return lex.getText(str);
  }

  ////////////////////////////////////////////////////////////////
  // Fields       
  ////////////////////////////////////////////////////////////////    

  public static final Lexicon lex = Lexicon.make(MbusToolkit.class);

  /**
   * Until setLogger is called, messages go to a logger named MBusNetwork_unknown.
   */
  private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("MBusNetwork_unknown");


}
