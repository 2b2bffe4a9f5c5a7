// Stand-in for the framework's marker for typed interfaces (javax.baja.sys).
package javax.baja.sys;

public interface BInterface extends BIObject
{
  Type TYPE = Sys.loadType(BInterface.class);
}
