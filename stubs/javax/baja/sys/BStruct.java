// Stand-in for the framework's struct: a complex with frozen properties only (javax.baja.sys).
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
  public static final Type TYPE = Sys.loadType(BStruct.class);
}
