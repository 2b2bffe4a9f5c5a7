// Stand-in for the framework's error reading the licence database (javax.baja.license).
package javax.baja.license;

public class LicenseDatabaseException extends javax.baja.sys.BajaRuntimeException
{
  public LicenseDatabaseException(String msg) { super(msg); }
}
