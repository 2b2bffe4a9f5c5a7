// Stand-in for the framework's marker of ord targets a remote query may be sent to (javax.baja.naming).
package javax.baja.naming;

public interface RemoteQueryable
{
}
