/*
 * Renders a toggle button by adding selected-state styling and click handling to button rendering.
 * update first runs the updateValue hook, which does nothing here and is overridden by subclasses.
 * It then marks the op readonly when the mouse is disabled, sets a pointer cursor when the op is
 * writable, and finally defers to the button update. handle acts on one mouse event id with button
 * 1 down. It checks each bound target's invoke and write rights, invokes the action, and refreshes
 * the page, either by a full update or by rewriting classes and value and then forcing an update.
 */
package com.tridium.hx.px;

import com.tridium.hx.px.ux.UxLabelUtil;
import com.tridium.hx.util.HxUtils;

import java.io.IOException;

import javax.baja.gx.BFont;
import javax.baja.gx.IGeom;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.UnboundException;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.LexiconModule;

/**
 * A Button that toggles between selected and unselected.
 *
 */
@NiagaraType(agent = @AgentOn(types = "bajaui:ToggleButton"))
@NiagaraSingleton
public class BHxPxToggleButton extends BHxPxButton
{
  public static final BHxPxToggleButton INSTANCE = new BHxPxToggleButton();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxToggleButton.class);

  public BHxPxToggleButton()
  {
  }

  /**
   * Updates the value of the checkbox
   */
  protected void updateValue(HxOp op)
      throws Exception
  {
    // do nothing by default
  }

  /**
   * An empty default; subclasses return their own class, and updateButtonStyle appends it.
   */
  public String getCssClassName(HxOp op)
  {
    return "";
  }

  public void update(int width, int height, boolean forcedUpdate, HxOp op)
      throws Exception
  {
    // The value is pushed before the readonly check and the button update, so the state script is
    // written even when the op is read-only.
    updateValue(op);

    if (!isMouseEnabled(op))
    {
      op.setReadonly(true);
    }

    if (op.canWrite())
    {
      PropertiesCollection style = new PropertiesCollection.Styles();
      style.add("cursor", "pointer");
      style.write(op);
    }

    super.update(width, height, forcedUpdate, op);
  }

  protected void updateButtonStyle(PropertiesCollection properties, BOrd imageOrd, HxOp op)
      throws Exception
  {
    super.updateButtonStyle(properties, imageOrd, op);
    BToggleButton w = (BToggleButton) op.get();
    // A selected button gets hxpx-toggled, and the subclass class name is appended after it.
    if (w.getSelected())
    {
      properties.append("className", "hxpx-toggled");
    }
    properties.append("className", getCssClassName(op));
  }

  public void handle(BInputEvent event, HxOp op)
      throws java.io.IOException
  {
    // A non-writable op ignores all input, so no action runs.
    if (!op.canWrite())
    {
      return;
    }

    if (event instanceof BMouseEvent)
    {
      // Only this event id together with button 1 down toggles the button; other mouse events pass
      // through without effect.
      if (event.getId() == 501)
      {
        BMouseEvent mouseEvent = (BMouseEvent) event;

        if (mouseEvent.isButton1Down())
        {
          // Any binding without rights throws before the action runs, so the button's state is
          // left unchanged.
          checkPermissionsOnBindings(op);

          // update the correct widget with the command
          BToggleButton toggleButton = (BToggleButton) op.get();
          toggleButton.doInvokeAction(new CommandEvent(event));


          if (!UxLabelUtil.hasLegacyLabel(op))
          {
            //the update method does not know about the invocation.
            IGeom geom = getGeom(toggleButton, op);
            try
            {
              // The non-legacy update is forced and sized from the widget's geometry bounds,
              // because update cannot otherwise learn that the action ran.
              update((int) geom.bounds().width(), (int) geom.bounds().height(), true, op);
            }
            catch (Exception e)
            {
            }
          }
          else
          {
            try
            {
              PropertiesCollection properties = new PropertiesCollection.Properties();
              PropertiesCollection style = new PropertiesCollection.Properties();
              properties.append("className", "hxpx-button");

              BFont font = toggleButton.getFont();
              HxUtil.makeFont(toggleButton.getForeground(), font, style, properties, toggleButton.getWordWrapEnabled(), op);
              properties.append("className", "defaultNssFont");

              // A null image ord is passed because only class names and the value are refreshed
              // here.
              updateButtonStyle(properties, BOrd.NULL, op);

              properties.write(op);

              updateValue(op);
            }
            catch(Exception e)
            {
            }
            // A forced update follows the class rewrite, so the rest of the widget is refreshed as
            // well.
            HxUtils.forceUpdate(op);
          }
        }
      }
    }
  }

  private static void checkPermissionsOnBindings(HxOp op)
  {
    BToggleButton toggleButton = (BToggleButton) op.get();
    BBinding[] bindings = toggleButton.getBindings();
    for (BBinding binding : bindings)
    {
      OrdTarget target;
      try
      {
        target = binding.getTarget();
        // A target needs both invoke and write rights; missing either one stops the toggle.
        if (!target.canInvoke() || !target.canWrite())
        {
          throw new PermissionException(LEX.getText("toggleButton.stateChangeError", op, new Object[]{toggleButton.getType().getDisplayName(op)}));
        }
      }
      catch (UnboundException e)
      {
        // An unbound binding has no target to check and is skipped.
        continue;//When accessing a slot set to null, you receive an unbound exception.
      }
    }
  }

  /**
   * Lexicon text is looked up in the module of this type; the key is used for the permission error
   * message.
   */
  private static final LexiconModule LEX = LexiconModule.make(TYPE);
}
