// Stand-in for the framework's look of the widgets: fonts and brushes of labels, buttons and scroll bars (com.tridium.ui.theme).
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;

public final class Theme
{
  public static WidgetTheme label() { return WIDGET; }
  public static WidgetTheme button() { return WIDGET; }
  public static WidgetTheme scrollBar() { return WIDGET; }

  public static class WidgetTheme
  {
    public BFont getTextFont() { return BFont.make("sans-serif", 12); }
    public BFont getBoldText() { return BFont.make("sans-serif", 12, true); }
    public BFont getLargeBoldFont() { return BFont.make("sans-serif", 16, true); }
    public BBrush getControlBackground() { return BBrush.makeSolid(BColor.lightGray); }
  }

  private static final WidgetTheme WIDGET = new WidgetTheme();
  private Theme() {}
}
