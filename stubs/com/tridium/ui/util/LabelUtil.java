// Stand-in for the framework's label helpers (com.tridium.ui.util): a label and its widget added as a
// pair to a two-column grid, the widget named after the label's letters and digits.
package com.tridium.ui.util;

import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;

public final class LabelUtil
{
  public static BLabel makeLabel(LexiconText text, boolean bold) { return makeLabel(text.getText(), bold); }
  public static BLabel makeLabel(String text, boolean bold) { return new BLabel(text); }

  public static void addLabelWidgetPair(BGridPane grid, LexiconText text, BWidget widget) { addLabelWidgetPair(grid, text.getText(), widget, false); }
  public static void addLabelWidgetPair(BGridPane grid, String text, BWidget widget, boolean bold)
  {
    grid.add(null, makeLabel(text, bold));
    grid.add(text.replaceAll("[^A-Za-z0-9]", ""), widget);
  }

  private LabelUtil() {}
}
