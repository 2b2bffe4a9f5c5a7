/*
 * Stand-in for the framework's XML toolkit (javax.baja.xml): the base of the nodes held in an
 * element, written from the callers in this tree.
 */
package javax.baja.xml;

public abstract class XContent
{
  XElem parent;

  /** Writes this node as XML. */
  abstract void write(XWriter out, int indent);
}
