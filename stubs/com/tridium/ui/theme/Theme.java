// Stand-in for the framework's look and feel (com.tridium.ui.theme): the fonts and brushes the views ask for.
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.BWidget;

public final class Theme
{
  public static final class Widget { public BFont getBoldText() { return BFont.make("sans-serif", 12, true); } }
  public static final class Table { public BFont getCellFont() { return BFont.DEFAULT; } }
  public static final class ScrollPane
  {
    public BBrush getControlBackground() { return BBrush.makeSolid(BColor.white); }
    public BBrush getControlBackground(BWidget widget) { return getControlBackground(); }
  }

  public static Widget widget() { return WIDGET; }

  /** Labels', buttons' and scroll bars' look. */
  public static class WidgetTheme
  {
    public BFont getTextFont() { return BFont.make("sans-serif", 12); }
    public BFont getTextFont(BWidget widget) { return getTextFont(); }
    public BFont getBoldText() { return BFont.make("sans-serif", 12, true); }
    public BFont getLargeBoldFont() { return BFont.make("sans-serif", 16, true); }
    public BBrush getControlBackground() { return BBrush.makeSolid(BColor.lightGray); }
    /** The text of a disabled widget. */
    public BBrush getTextDisabled(BWidget widget) { return BBrush.makeSolid(BColor.gray); }
  }
  public static WidgetTheme label() { return WIDGET_THEME; }
  public static WidgetTheme button() { return WIDGET_THEME; }
  public static WidgetTheme scrollBar() { return WIDGET_THEME; }
  private static final WidgetTheme WIDGET_THEME = new WidgetTheme();
  public static Table table() { return TABLE; }
  public static ScrollPane scrollPane() { return SCROLL_PANE; }

  private static final Widget WIDGET = new Widget();
  private static final Table TABLE = new Table();
  private static final ScrollPane SCROLL_PANE = new ScrollPane();
  private Theme() {}
}
