// Stand-in for the framework's choice of how a database stores timestamps (javax.baja.rdb).
package javax.baja.rdb;

import javax.baja.sys.*;

public final class BRdbmsTimestampStorage extends BFrozenEnum
{
  public static final BRdbmsTimestampStorage millis = new BRdbmsTimestampStorage(0);
  public static final BRdbmsTimestampStorage localTimestamp = new BRdbmsTimestampStorage(1);
  public static final BRdbmsTimestampStorage utcTimestamp = new BRdbmsTimestampStorage(2);
  public static final BRdbmsTimestampStorage DEFAULT = millis;

  private BRdbmsTimestampStorage(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRdbmsTimestampStorage.class);
}
