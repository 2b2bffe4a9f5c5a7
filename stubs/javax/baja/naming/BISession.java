// Stand-in for the framework's session to a host or station, the base remote ords resolve through (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BInterface;

public interface BISession extends BInterface
{
}
