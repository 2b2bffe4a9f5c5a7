// Stand-in for the framework's command helpers (com.tridium.platform.ui.util): a failed command's error shown in a dialog.
package com.tridium.platform.ui.util;

import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

public final class CommandUtil
{
  public static void error(Command command, BWidget owner, Throwable t) { BDialog.error(owner, command.getLabel(), String.valueOf(t)); }
  public static void error(Command command, Throwable t) { error(command, command.getOwner(), t); }
  private CommandUtil() {}
}
