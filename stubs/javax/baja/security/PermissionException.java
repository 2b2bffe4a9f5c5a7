// Stand-in for the framework's refusal of an operation the user lacks permission for (javax.baja.security).
package javax.baja.security;

public class PermissionException extends SecurityException
{
  public PermissionException(String msg) { super(msg); }
}
