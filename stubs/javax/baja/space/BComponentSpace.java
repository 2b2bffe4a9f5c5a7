// Stand-in for the framework's component space (javax.baja.space): the station's one space of
// live components; a local space is always in sync.
package javax.baja.space;

public class BComponentSpace
{
  public static final BComponentSpace STATION = new BComponentSpace();

  public void sync() {}
}
