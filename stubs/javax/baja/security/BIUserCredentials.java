// Stand-in for the framework's credentials naming a user (javax.baja.security).
package javax.baja.security;

public interface BIUserCredentials extends BICredentials
{
  String getUsername();
}
