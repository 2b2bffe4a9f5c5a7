package com.tridium.hx.util;

import com.tridium.hx.px.BHxWidgetShell;

import javax.baja.hx.HxOp;
import javax.baja.ui.BWidget;

/**
 * Helpers of the hx px widgets.
 */
public final class HxUtils
{
  private HxUtils()
  {
  }

  /**
   * Marks the op's widget modified in the hx widget shell it is shown in, so that its next
   * update is not skipped; a widget outside such a shell is left as it is.
   */
  public static void forceUpdate(HxOp op)
  {
    // Does nothing when the op's value is not a widget, or when its shell is not an hx widget
    // shell.
    if (op.get() instanceof BWidget && ((BWidget)op.get()).getShell() instanceof BHxWidgetShell)
    {
      ((BHxWidgetShell)((BWidget)op.get()).getShell()).setModified((BWidget)op.get(), true);
    }
  }
}
