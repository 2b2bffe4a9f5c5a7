// Stand-in for the framework's history: a config and its records (javax.baja.history).
package javax.baja.history;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIHistory extends BInterface
{
  BHistoryId getId();
  BHistoryConfig getConfig();
  BHistoryRecord[] getRecords();
  javax.baja.history.db.BHistoryDatabase getSpace();

  Type TYPE = Sys.loadType(BIHistory.class);
}
