// Stand-in for the framework's widget style classes: nothing is painted here, so a style class changes nothing (com.tridium.ui.theme.custom.nss).
package com.tridium.ui.theme.custom.nss;

import javax.baja.ui.BWidget;

public final class StyleUtils
{
  public static void addStyleClass(BWidget widget, String styleClass) {}
  private StyleUtils() {}
}
