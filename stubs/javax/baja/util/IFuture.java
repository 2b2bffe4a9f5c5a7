// Stand-in for the framework's handle on posted work (javax.baja.util).
package javax.baja.util;

public interface IFuture
{
  boolean isComplete();
  Object waitForCompletion(long timeout) throws Exception;
}
