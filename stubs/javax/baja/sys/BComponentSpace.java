// Stand-in for the framework's component space (javax.baja.sys): the station's one, shared by the
// workbench in the same process, so a sync has nothing to fetch.
package javax.baja.sys;

public class BComponentSpace
{
  public static final BComponentSpace LOCAL = new BComponentSpace();
  public void sync() {}
}
