// Stand-in for the framework's root object interface (javax.baja.sys).
package javax.baja.sys;

public interface BIObject
{
  Type getType();
  default BObject asObject() { return (BObject)this; }
}
