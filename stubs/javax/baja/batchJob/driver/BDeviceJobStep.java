// Stand-in for the framework's job step run on a device (javax.baja.batchJob.driver).
package javax.baja.batchJob.driver;

import java.util.Set;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.driver.BDevice;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceJobStep extends BComponent
{
  protected abstract void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op) throws Exception;

  /** Runs the step on the device; its details say how it ended. */
  public void run(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op) throws Exception { doRun(svc, details, device, op); }

  /** The devices the step must not run on at the same time as on this device. */
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> allDevices, DeviceNetworkJobOp op) { return Set.of(); }

  public static final Type TYPE = Sys.loadType(BDeviceJobStep.class);
  public Type getType() { return TYPE; }
}
