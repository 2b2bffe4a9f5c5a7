package com.tridium.rdb.mysql.history;

import javax.baja.driver.history.BHistoryExport;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMySQLHistoryExport exports a station history into a MySQL database.
 */
public class BMySQLHistoryExport
  extends BHistoryExport
{
  public Type getType() { return TYPE; }
  /**
   * The type registered for this class, which getType returns for every instance.
   */
  public static final Type TYPE = Sys.loadType(BMySQLHistoryExport.class);
}
