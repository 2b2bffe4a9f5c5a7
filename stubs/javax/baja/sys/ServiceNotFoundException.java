// Stand-in for the framework's error for a service the station doesn't hold (javax.baja.sys).
package javax.baja.sys;

public class ServiceNotFoundException extends BajaRuntimeException
{
  public ServiceNotFoundException(String msg) { super(msg); }
}
