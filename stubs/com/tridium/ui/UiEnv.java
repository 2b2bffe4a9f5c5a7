// Stand-in for the framework's user-interface environment: the open shells, popups, the screen (com.tridium.ui).
package com.tridium.ui;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.workbench.BWbShell;

public class UiEnv
{
  public static UiEnv get() { return app; }
  public static final UiEnv app = new UiEnv();

  public BWidgetShell[] getShells() { return new BWidgetShell[] { BWbShell.get() }; }
  /** No popup stays open here: nothing is shown. */
  public boolean isPopupOpen(BWidget w) { return false; }
  public void closePopup(BWidget w) {}
  /** A 1920 by 1080 screen. */
  public IRectGeom getScreenBounds(BWidget w) { return new RectGeom(0, 0, 1920, 1080); }
}
