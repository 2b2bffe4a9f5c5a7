// Stand-in for the framework's shell that shows a view on an ord target (javax.baja.ui).
package javax.baja.ui;

import javax.baja.naming.OrdTarget;

public interface BIActiveOrdShell
{
  OrdTarget getActiveOrdTarget();
  String getActiveViewId();
}
