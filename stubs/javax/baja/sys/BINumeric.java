// Stand-in for the framework's interface of values readable as a double (javax.baja.sys).
package javax.baja.sys;

public interface BINumeric extends BInterface
{
  double getNumeric();

  Type TYPE = Sys.loadType(BINumeric.class);
}
