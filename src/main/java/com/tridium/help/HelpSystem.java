package com.tridium.help;

import java.io.File;

import javax.baja.sys.Sys;

/**
 * Locates the help folder that holds the search and bajadoc index files of the installed modules.
 */
public final class HelpSystem
{
  private HelpSystem()
  {
  }

  /** The help folder under the niagara user home. */
  public static final File HELP = new File(Sys.getNiagaraUserHome(), "help");

  public static boolean exists()
  {
    // A plain file named help counts as no help folder.
    return HELP.isDirectory();
  }
}
