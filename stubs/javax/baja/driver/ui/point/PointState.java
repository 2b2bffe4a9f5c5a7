// Stand-in for the framework's point manager state (javax.baja.driver.ui.point).
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrState;

public class PointState extends MgrState
{
}
