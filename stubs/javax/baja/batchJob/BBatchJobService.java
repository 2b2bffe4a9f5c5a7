// Stand-in for the framework's batch job service (javax.baja.batchJob): its child job steps run, in
// order, as one job of the job service on the device its run action names (a slot path).
package javax.baja.batchJob;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBatchJobService extends BAbstractService
{
  public static final Action run = newAction(0, BString.make(""), null);
  public BValue doRun(BValue device, Context cx) { return BString.make(new BBatchJob(device.toString()).submit(cx).toString()); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public static final Type TYPE = Sys.loadType(BBatchJobService.class);
  public Type getType() { return TYPE; }
}
