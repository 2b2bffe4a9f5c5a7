// Stand-in for the framework's interface of values readable as a boolean (javax.baja.sys).
package javax.baja.sys;

public interface BIBoolean extends BInterface
{
  boolean getBoolean();

  Type TYPE = Sys.loadType(BIBoolean.class);
}
