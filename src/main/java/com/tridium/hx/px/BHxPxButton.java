package com.tridium.hx.px;

import com.tridium.hx.px.ux.UxButtonUtil;
import com.tridium.hx.px.ux.UxLabelUtil;

import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;

/**
 * A push button: a label drawn as a button (bajaux markup), or the legacy label markup styled as
 * a button.
 */
public class BHxPxButton
  extends BHxPxLabel
{

  public static final BHxPxButton INSTANCE = new BHxPxButton();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxButton.class);

  protected BHxPxButton()
  {
  }

  public void write(HxOp op)
    throws Exception
  {
    // Without legacy label markup, the bajaux button is written and the label's markup is not.
    if (!UxLabelUtil.hasLegacyLabel(op))
    {
      UxButtonUtil.write(op);
      return;
    }
    super.write(op);
  }

  public void update(int width, int height, boolean forcedUpdate, HxOp op)
    throws Exception
  {
    // Makes the same choice as write, so an update always matches the markup written.
    if (!UxLabelUtil.hasLegacyLabel(op))
    {
      UxButtonUtil.update(width, height, getEnabled(op), op);
      return;
    }

    // The label's update runs first. The button's classes and styles below are added to what it
    // set.
    super.update(width, height, forcedUpdate, op);

    BAbstractButton button = (BAbstractButton)op.get();
    PropertiesCollection properties = new PropertiesCollection.Properties();
    PropertiesCollection style = new PropertiesCollection.Styles();
    // Class order: hxpx-button, then the font's classes, then defaultNssFont, the button style and
    // pxDisabled.
    properties.append("className", "hxpx-button");
    HxUtil.makeFont(button.getForeground(), button.getFont(), style, properties, button.getWordWrapEnabled(), op);
    properties.append("className", "defaultNssFont");
    // Only a usable button gets the pointer cursor. A disabled one keeps the label's default
    // cursor.
    if (getEnabled(op))
    {
      // the label's update gave the element the default cursor
      style.add("cursor", "pointer");
    }
    // No image is passed for this button.
    updateButtonStyle(properties, BOrd.NULL, op);
    properties.write(op);
    style.write(op);
  }

  /**
   * Adds the button style's class, and the disabled class when the button cannot be used.
   */
  protected void updateButtonStyle(PropertiesCollection properties, BOrd imageOrd, HxOp op)
    throws Exception
  {
    BAbstractButton button = (BAbstractButton)op.get();
    properties.append("className", "hxpx-buttonStyle-" + button.getButtonStyle().getTag());
    if (!getEnabled(op))
    {
      properties.append("className", "pxDisabled");
    }
  }

  /**
   * A button can be used when it takes mouse input and the op may write.
   */
  public boolean getEnabled(HxOp op)
  {
    // Both must hold, so a read-only op shows the button disabled even when it takes mouse input.
    return isMouseEnabled(op) && op.canWrite();
  }
}
