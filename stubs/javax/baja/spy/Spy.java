// Stand-in for the framework's diagnostic page (javax.baja.spy).
package javax.baja.spy;

public abstract class Spy
{
  public abstract void write(SpyWriter out) throws Exception;
}
