// Stand-in for the framework's operation a device job step runs under (javax.baja.batchJob.driver).
package javax.baja.batchJob.driver;

public enum DeviceNetworkJobOp { RUN }
