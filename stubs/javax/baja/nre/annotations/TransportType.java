// Stand-in for the framework's slot-code annotations (read by its code generator and type registry).
package javax.baja.nre.annotations;

public enum TransportType
{
  fox, box, web
}
