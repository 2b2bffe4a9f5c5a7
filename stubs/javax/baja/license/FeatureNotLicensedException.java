// Stand-in for the framework's error for a feature the licence doesn't grant (javax.baja.license).
package javax.baja.license;

public class FeatureNotLicensedException extends javax.baja.sys.BajaRuntimeException
{
  public FeatureNotLicensedException(String msg) { super(msg); }
}
