// Stand-in for the framework migrator's helpers: a module's lexicon text logged as severe to the
// log "migration", the operator's migration report (com.tridium.migrator).
package com.tridium.migrator;

import java.util.logging.Logger;

import javax.baja.util.Lexicon;

public final class MigrationUtils
{
  public static void logSevereByModule(String module, String key, Object[] args)
  {
    Logger.getLogger("migration").severe(Lexicon.make(module).getText(key, args));
  }
}
