/*
 * Renders a toggle input with an embedded label and updates its checked, disabled and style state.
 * write emits a column span holding an input and a label root span, and UxLabelUtil.write supplies
 * the label markup. update addresses the same scoped ids "value", "toggleButton-col" and
 * "labelRoot". The caller supplies both the input type and an extra ux class name, so one code
 * path serves different toggle kinds.
 */
package com.tridium.hx.px.ux;

import javax.baja.gx.BBrush;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.io.HtmlWriter;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.enums.BHalign;

/**
 * Button specific encoding methods.
 */
public final class UxRadioButtonUtil {
  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  private UxRadioButtonUtil()
  {
  }

  ///////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////

  public static void write(String inputType, HxOp op) throws Exception {
    final HtmlWriter out = op.getHtmlWriter();
    out.w("<span ").attr("id", op.scope("toggleButton-col")).attr(" class", "-t-ToggleButton-col").w(">");
    // The input type comes from the caller; the id "value" is the one update targets for the
    // checked and disabled attributes.
    out.w("<input ").attr("id", op.scope("value")).attr(" class", "-t-ToggleButton-input").attr(" type", inputType).w("/>");
    out.w("<span ").attr("id", op.scope("labelRoot")).w(">");
    UxLabelUtil.write(op);
    out.w("</span>");
    out.w("</input>");
    out.w("</span>");
  }

  /**
   * Update the button.
   */
  public static void update(int width, int height, boolean enabled, String uxClassName, HxOp op) throws Exception
  {
    PropertiesCollection properties = new PropertiesCollection.Properties();
    PropertiesCollection rootStyle = new PropertiesCollection.Styles();
    PropertiesCollection spanProperties = new PropertiesCollection.Properties();
    PropertiesCollection spanStyle = new PropertiesCollection.Styles();
    PropertiesCollection inputProperties = new PropertiesCollection.Properties();

    BToggleButton button = (BToggleButton)op.get();
    String buttonTag = button.getButtonStyle().getTag();
    // Appends accumulate, so a style tag "none" with a caller class c gives
    // "ux-Button-buttonStyle-none", c and "ux-ToggleButton" on the root.
    properties.append("className", "ux-Button-buttonStyle-" + buttonTag);
    properties.append("className", uxClassName);
    properties.append("className","ux-ToggleButton");

    spanProperties.append("className","-t-ToggleButton-col");

    BHalign halign = button.getHalign();
    // Any halign other than left adds the stretch class to the column span.
    if (halign.getTag() != "left")
    {
      spanProperties.append("className","-t-ToggleButton-col-stretch");
    }

    if (!enabled)
    {
      properties.append("className","bajaux-disabled");
    }

    // Both attributes are always written, with an empty value for the off state, so each update
    // sets both.
    inputProperties.add("disabled", enabled?"":"disabled");
    inputProperties.add("checked", button.isSelected()?"checked":"");

    // As with buttons, "hyperlink" and "none" styles drop the widget's background in favour of
    // BBrush.NULL.
    boolean nullBackground = ("hyperlink".equals(buttonTag) || "none".equals(buttonTag));

    BBrush background = button.getBackground();

    if (nullBackground)
    {
      background = BBrush.NULL;
    }

    HxUtil.makeBackground(background, null, rootStyle, op);

    // These two unscoped writes target the op's own element.
    properties.write(op);
    rootStyle.write(op);
    inputProperties.write(op.scope("value"), op);
    spanProperties.write(op.scope("toggleButton-col"), op);
    spanStyle.write(op.scope("toggleButton-col"), op);
    // applyBackground is false, so the label root paints no background of its own.
    UxLabelUtil.update(width, height, op.scope("labelRoot"), false, op);
  }
}
