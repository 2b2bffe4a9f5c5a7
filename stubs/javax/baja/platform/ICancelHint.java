// Stand-in for the framework's hint whether a closing wizard was cancelled (javax.baja.platform).
package javax.baja.platform;

public interface ICancelHint
{
  boolean isCanceled();
}
