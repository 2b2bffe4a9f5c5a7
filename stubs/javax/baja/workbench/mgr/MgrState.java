// Stand-in for the framework's manager state kept between loads of a manager type (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

public class MgrState
{
  /**
   * Empty in this stub, so nothing survives between loads; the framework's state keeps the learn's
   * discoveries.
   */
  protected void saveForType(BAbstractManager manager) {}
  protected void restoreForType(BAbstractManager manager) {}
  /** Kept and given back for the manager's ord. */
  protected void saveForOrd(BAbstractManager manager) {}
  protected void restoreForOrd(BAbstractManager manager) {}
}
