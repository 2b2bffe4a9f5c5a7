// Stand-in for the framework's connection to a history database (javax.baja.history.db).
package javax.baja.history.db;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.HistorySpaceConnection;

public interface HistoryDatabaseConnection extends HistorySpaceConnection
{
  void reconfigureHistory(BHistoryConfig config);
}
