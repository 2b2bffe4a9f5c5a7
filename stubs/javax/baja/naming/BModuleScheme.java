// Stand-in for the framework's module ord scheme's development mode (javax.baja.naming): never on here.
package javax.baja.naming;

public final class BModuleScheme
{
  private BModuleScheme() {}
  public static boolean isModuleDevEnabled() { return false; }
}
