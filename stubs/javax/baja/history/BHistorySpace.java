// Stand-in for the framework's space of histories, opened through connections (javax.baja.history).
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public abstract class BHistorySpace extends BObject
{
  public abstract HistorySpaceConnection getConnection(Context cx);
}
