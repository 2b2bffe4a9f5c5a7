// Stand-in for the framework's history service holding the local (in-memory) database (javax.baja.history).
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryService extends BAbstractService
{
  public BHistoryDatabase getDatabase() { return database; }
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  private final BHistoryDatabase database = new BHistoryDatabase();
  public static final Type TYPE = Sys.loadType(BHistoryService.class);
  public Type getType() { return TYPE; }
}
