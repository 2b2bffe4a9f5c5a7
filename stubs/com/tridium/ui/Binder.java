// Stand-in for the framework's binder of a view: it hands its bindings the target they are bound to and starts and stops them (com.tridium.ui).
package com.tridium.ui;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.Context;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

public class Binder
{
  public Binder(BWidget root) { this.root = root; }

  /** Each binding below the root is handed the target and told it changed. */
  public void start(OrdTarget target, Context cx)
  {
    this.target = target;
    bind(root);
  }

  public void stop() { unbind(root); }

  private void bind(BWidget w)
  {
    for (BBinding b : w.getBindings()) { b.fw(303, target, null, null, null); b.targetChanged(); }
    for (BWidget k : w.getChildWidgets()) bind(k);
  }

  private void unbind(BWidget w)
  {
    for (BBinding b : w.getBindings()) b.stop();
    for (BWidget k : w.getChildWidgets()) unbind(k);
  }

  private final BWidget root;
  private OrdTarget target;
}
