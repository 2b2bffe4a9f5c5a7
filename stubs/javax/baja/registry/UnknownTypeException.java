// Stand-in for the framework's error for a type spec the registry doesn't know (javax.baja.registry).
package javax.baja.registry;

public class UnknownTypeException extends javax.baja.sys.BajaRuntimeException
{
  public UnknownTypeException(String spec) { super("Unknown type: " + spec); }
}
