// Stand-in for the framework's object filter (javax.baja.nre.util).
package javax.baja.nre.util;

public interface IFilter
{
  boolean accept(Object obj);
}
