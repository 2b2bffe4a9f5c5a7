// Stand-in for the framework's node of a space (a component of a station) (javax.baja.space).
package javax.baja.space;

import javax.baja.sys.BInterface;

public interface BISpaceNode extends BInterface
{
  /** The space holding the node; none here (the station's components are one local space). */
  default BSpace getSpace() { return null; }
}
