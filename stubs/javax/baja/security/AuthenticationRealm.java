// Stand-in for the framework's authentication realm: what credentials are entered for (a station
// the workbench connects to), by its name (javax.baja.security).
package javax.baja.security;

public interface AuthenticationRealm
{
  String getAuthenticationRealmName();
}
