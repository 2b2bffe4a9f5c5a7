// Stand-in for the framework's interface of values readable as a BEnum (javax.baja.sys).
package javax.baja.sys;

public interface BIEnum extends BInterface
{
  BEnum getEnum();

  Type TYPE = Sys.loadType(BIEnum.class);
}
