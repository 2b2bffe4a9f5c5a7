// Stand-in for the framework's marker of credentials a client presents (javax.baja.security).
package javax.baja.security;

public interface BICredentials
{
}
