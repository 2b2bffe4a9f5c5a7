/*
 * Renders a button widget as HTML markup and later pushes the widget's current state onto that
 * markup. write emits an outline span wrapping a button element, which wraps a label root span,
 * all with scoped ids, and UxLabelUtil.write supplies the label's inner markup. update addresses
 * those same scoped ids ("button-outline", "button", "labelRoot") to set class names, the
 * background and the disabled attribute, then hands the label root to UxLabelUtil.update. The
 * markup from write must therefore exist before update runs.
 */
package com.tridium.hx.px.ux;

import javax.baja.gx.BBrush;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.io.HtmlWriter;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * Button specific encoding methods.
 */
public final class UxButtonUtil {
  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  private UxButtonUtil()
  {
  }

  ///////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////

  public static void write(HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();
    // These scope names must match the strings used in update, which reaches each element only
    // through op.scope with the same name.
    out.w("<span ").attr("id",op.scope("button-outline")).attr(" class","ux-Button-outline").w(">");
    out.w("<button ").attr("id",op.scope("button")).attr(" type","button").w(">");
    out.w("<span ").attr("id",op.scope("labelRoot")).w(">");
    UxLabelUtil.write(op);
    out.w("</span>");
    out.w("</button>");
    out.w("</span>");
  }

  /**
   * Update the button.
   */
  public static void update(int width, int height, boolean enabled, HxOp op) throws Exception
  {
    PropertiesCollection properties = new PropertiesCollection.Properties();
    PropertiesCollection buttonProperties = new PropertiesCollection.Properties();
    PropertiesCollection buttonStyle = new PropertiesCollection.Styles();
    PropertiesCollection outlineStyle = new PropertiesCollection.Styles();
    PropertiesCollection outlineProperties = new PropertiesCollection.Properties();

    BAbstractButton button = (BAbstractButton)op.get();
    String buttonTag = button.getButtonStyle().getTag();
    // Appends to the same key accumulate, so a button styled "hyperlink" ends up with both
    // "ux-Button-buttonStyle-hyperlink" and "ux-Button-outline" on its outline span.
    outlineProperties.append("className", "ux-Button-buttonStyle-" + buttonTag);
    outlineProperties.append("className", "ux-Button-outline");

    properties.append("className", "ux-Button");

    if (button instanceof BToggleButton)
    {
      BToggleButton toggleButton = (BToggleButton) button;
      if (toggleButton.getSelected())
      {
        properties.append("className", "ux-ToggleButton");
        outlineProperties.append("className", "ux-Button-buttonStyle-selected");
      }
    }

    // Styles tagged "hyperlink" or "none" use BBrush.NULL in place of the widget's own background
    // brush.
    boolean nullBackground = ("hyperlink".equals(buttonTag) || "none".equals(buttonTag));

    BBrush background = button.getBackground();

    if (nullBackground)
    {
      background = BBrush.NULL;
    }
    HxUtil.makeBackground(background, null, buttonStyle, op);

    if (!enabled)
    {
      properties.append("className", "bajaux-disabled");
    }

    // The attribute is written in both states, with an empty value when enabled, so every update
    // sets it either way.
    buttonProperties.add("disabled", enabled ? "" : "disabled");


    // This collection is written without a scope, so it targets the op's own element; the rest
    // target the scoped children.
    properties.write(op);
    buttonStyle.write(op.scope("button"), op);
    buttonProperties.write(op.scope("button"), op);

    outlineStyle.write(op.scope("button-outline"), op);
    outlineProperties.write(op.scope("button-outline"), op);

    // applyBackground is false, so the label root paints no background of its own inside the
    // button.
    UxLabelUtil.update(width, height, op.scope("labelRoot"), false, op);
  }
}
