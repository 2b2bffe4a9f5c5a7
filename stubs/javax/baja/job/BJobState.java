// Stand-in for the framework's job states: unknown 0, running 1, canceling 2, canceled 3,
// success 4, failed 5 (javax.baja.job).
package javax.baja.job;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJobState extends BFrozenEnum
{
  public static final int UNKNOWN = 0, RUNNING = 1, CANCELING = 2, CANCELED = 3, SUCCESS = 4, FAILED = 5;
  public static final BJobState unknown = new BJobState(UNKNOWN);
  public static final BJobState running = new BJobState(RUNNING);
  public static final BJobState canceling = new BJobState(CANCELING);
  public static final BJobState canceled = new BJobState(CANCELED);
  public static final BJobState success = new BJobState(SUCCESS);
  public static final BJobState failed = new BJobState(FAILED);

  public static BJobState make(int o) { return (BJobState)unknown.getRange().get(o); }
  private BJobState(int o) { super(o); }

  public boolean isRunning() { return this == running; }
  public boolean isCanceling() { return this == canceling; }
  public boolean isComplete() { return this == canceled || this == success || this == failed; }

  public static final BJobState DEFAULT = unknown;
  public static final Type TYPE = Sys.loadType(BJobState.class);
  public Type getType() { return TYPE; }
}
