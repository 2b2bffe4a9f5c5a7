// Stand-in for the framework's marker of objects registered as agents on a type (javax.baja.agent).
package javax.baja.agent;

import javax.baja.sys.BInterface;

public interface BIAgent extends BInterface
{
}
