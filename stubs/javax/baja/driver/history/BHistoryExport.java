// Stand-in for the framework's history export descriptor: the station history it exports and
// whether it runs (javax.baja.driver.history).
package javax.baja.driver.history;

import javax.baja.sys.*;

public abstract class BHistoryExport extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property historyId = newProperty(0, "", null);

  public String getHistoryId() { return getString(historyId); }

  public static final Type TYPE = Sys.loadType(BHistoryExport.class);
  public Type getType() { return TYPE; }
}
