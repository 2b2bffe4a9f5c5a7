/*
 * Renders a radio button as a toggle button that uses a native input of type radio. When the label
 * is not legacy, write and update go to UxRadioButtonUtil; otherwise they defer to the toggle
 * button path. The hooks overridden here share the input's scoped id "value": writeLabelText
 * creates the input, updateValue sets its checked state by script, and updateButtonStyle sets its
 * display. The toggle button's update calls updateValue on every update.
 */
package com.tridium.hx.px;

import com.tridium.hx.px.ux.UxLabelUtil;
import com.tridium.hx.px.ux.UxRadioButtonUtil;

import java.io.IOException;

import javax.baja.hx.HxOp;
import javax.baja.hx.PropertiesCollection;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * A representation of RadioButton for hx.
 *
 */

@NiagaraType(agent = @AgentOn(types = "bajaui:RadioButton"))
@NiagaraSingleton
public class BHxPxRadioButton
    extends BHxPxToggleButton
{
  public static final BHxPxRadioButton INSTANCE = new BHxPxRadioButton();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxRadioButton.class);

  public BHxPxRadioButton()
  {
  }

  public void write(HxOp op)
      throws Exception
  {
    if (!UxLabelUtil.hasLegacyLabel(op))
    {
      // Passing getInputType lets a subclass change the input type without changing this call.
      UxRadioButtonUtil.write(getInputType(op), op);
    }
    else
    {
      super.write(op);
    }

  }

  public void update(int width, int height, boolean forceUpdate, HxOp op)
      throws Exception
  {
    if (!UxLabelUtil.hasLegacyLabel(op))
    {
      UxRadioButtonUtil.update(width, height, getEnabled(op), getUxCssClassName(op), op);
    }
    else
    {
      super.update(width, height, forceUpdate, op);
    }
  }

  /**
   * Return the value of the input element's type attribute.
   */
  public String getInputType(HxOp op)
  {
    return "radio";
  }
  /**
   * This class name is used only by the non-legacy update; getCssClassName serves the legacy path.
   */
  public String getUxCssClassName(HxOp op)
  {
    return "ux-RadioButton";
  }

  /**
   * Return the css class name for the button.
   */
  public String getCssClassName(HxOp op)
  {
    return "hxpx-radioButton";
  }

  /**
   * Gets the html to render the text of the widget
   */
  protected void writeLabelText(HxOp op)
      throws java.io.IOException
  {
    HtmlWriter out = op.getHtmlWriter();
    BToggleButton toggleButton = (BToggleButton) op.get();
    // The op is marked readonly before the canWrite check below, so a widget with the mouse
    // disabled renders its input disabled.
    if (!isMouseEnabled(op))
    {
      op.setReadonly(true);
    }

    boolean selected = toggleButton.isSelected();

    out.w("<table cellspacing='0' cellpadding='0' style='vertical-align: middle; height: 100%;'><tr><td>");
    // Name and id are both the scoped "value", which updateValue and updateButtonStyle address;
    // the submitted value is always "true".
    out.w("<input ").attr("name", op.scope("value"))
        .w(" ").attr("id", op.scope("value"))
        .w(" ").attr("type", getInputType(op))
        .w(" ").attr("value", "true")
        .w(" ").attr("style", "vertical-align: middle;")
        .w(" ");
    if (!op.canWrite())
    {
      out.attr("disabled", "disabled");
    }
    if (selected)
     {
        out.attr("checked", "checked");
     }

    out.w("/>");

    out.w("</td><td style='vertical-alignment: middle;'>");

    out.w("<a ").attr("id", op.scope("aText")).w(">");
    out.w("<span ").attr("id", op.scope("text")).w(">");
    out.w("</span>");
    out.w("</a>");
    out.w("</td></tr></table>");
  }

  protected void updateValue(HxOp op)
      throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    BToggleButton checkBox = (BToggleButton) op.get();

    // The script copies the server-side selection into the input's checked flag, so the browser
    // matches the widget after each update.
    out.write("document.getElementById('");
    out.write(op.scope("value"));
    out.write("').checked=");
    out.write(Boolean.toString(checkBox.isSelected()));
    out.write(";");
  }

  protected void updateButtonStyle(PropertiesCollection properties, BOrd imageOrd, HxOp op)
      throws Exception
  {
    // This appends directly and does not call the toggle button's version, so the hxpx-toggled
    // class is not added here.
    properties.append("className", getCssClassName(op));
    if (!isMouseEnabled(op))
    {
      op.setReadonly(true);
    }

    if (!op.canWrite())
    {
      properties.append("className", "pxDisabled");
    }

    BAbstractButton w = (BAbstractButton) op.get();
    PropertiesCollection toggleButtonStyle = new PropertiesCollection.Styles();
    // Ordinal 0 hides the input and ordinals 1 and 2 show it as block; any other ordinal adds no
    // display style.
    switch (w.getButtonStyle().getOrdinal())
    {
      case 0:
        toggleButtonStyle.add("display", "none");
        break;
      case 1:
        toggleButtonStyle.add("display", "block");
        break;
      case 2:
        toggleButtonStyle.add("display", "block");
        break;
    }
    toggleButtonStyle.write(op.scope("value"), op);
  }
}
