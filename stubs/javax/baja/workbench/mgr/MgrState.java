// Stand-in for the framework's manager state kept between loads of a manager type (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

public class MgrState
{
  protected void saveForType(BAbstractManager manager) {}
  protected void restoreForType(BAbstractManager manager) {}
}
