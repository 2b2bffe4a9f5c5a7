// Stand-in for the framework's failed-authentication exception (javax.baja.security).
package javax.baja.security;

public class AuthenticationException extends SecurityException
{
  public AuthenticationException() {}
  public AuthenticationException(String message) { super(message); }
}
