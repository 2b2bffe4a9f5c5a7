// Stand-in for the framework's root object interface (javax.baja.sys).
package javax.baja.sys;

public interface BIObject
{
  Type getType();
  /** This object as a BObject. */
  default BObject asObject() { return (BObject)this; }
}
