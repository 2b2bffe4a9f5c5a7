// Stand-in for the framework's exception for a module that is not installed (javax.baja.sys).
package javax.baja.sys;

public class ModuleNotFoundException extends BajaRuntimeException
{
  public ModuleNotFoundException(String module) { super(module); }
}
