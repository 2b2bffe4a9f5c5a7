package com.tridium.videoDriver.ui.holdDownButton.px;

import com.tridium.ui.UiEnv;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidgetShell;

/**
 * BHoldDownPxBinding binds the mousedown and mouserelease events of the HoldDownPxButton to
 * specified slots on the target.
 */
public class BHoldDownPxBinding extends BBinding
{

  // Property "onMouseDown"

/**
 * Slot for the <code>onMouseDown</code> property.
 * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButtonSlotInfo
 */
  public static final Property onMouseDown = newProperty(0, new BHoldDownPxButtonSlotInfo(),null);

  /**
   * Get the <code>onMouseDown</code> property.
   * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButtonSlotInfo
   */
  public BHoldDownPxButtonSlotInfo getOnMouseDown() { return (BHoldDownPxButtonSlotInfo)get(onMouseDown); }

  /**
   * Set the <code>onMouseDown</code> property.
   * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButtonSlotInfo
   */
  public void setOnMouseDown(BHoldDownPxButtonSlotInfo v) { set(onMouseDown,v,null); }

  // Property "onMouseRelease"

/**
 * Slot for the <code>onMouseRelease</code> property.
 * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButtonSlotInfo
 */
  public static final Property onMouseRelease = newProperty(0, new BHoldDownPxButtonSlotInfo(),null);

  /**
   * Get the <code>onMouseRelease</code> property.
   * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButtonSlotInfo
   */
  public BHoldDownPxButtonSlotInfo getOnMouseRelease() { return (BHoldDownPxButtonSlotInfo)get(onMouseRelease); }

  /**
   * Set the <code>onMouseRelease</code> property.
   * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButtonSlotInfo
   */
  public void setOnMouseRelease(BHoldDownPxButtonSlotInfo v) { set(onMouseRelease,v,null); }

////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }

  /** Static type */
  public static final Type TYPE = Sys.loadType(BHoldDownPxBinding.class);

  ///////////////////////////////////////////////////////////////
  // BBinding overrides
  ///////////////////////////////////////////////////////////////

    /** Engage the configured slot when the button fires a mouse down or
        mouse release event.
    */
    public boolean firedOnWidget(Topic topic, BValue event, Context cx)
    {
        // The event is matched by identity, so only the exact constants from BHoldDownPxButton
        // trigger a slot; an equal string built elsewhere falls through to the base binding.
        if ( event == BHoldDownPxButton.MOUSE_DOWN_EVENT)
        {
            engageMouseDownSlot();
            // Returning true marks the event as handled, so the base binding does not also process
            // it.
            return true;
        }
        else if ( event == BHoldDownPxButton.MOUSE_RELEASE_EVENT)
        {
            engageMouseReleaseSlot();
            return true;
        }
        else
            return super.firedOnWidget(topic, event, cx);
    }

    /** Repaint all shells when a property changes. */
    public void changed(Property p, Context cx)
    {
      // Every open shell is repainted, not just the one holding this binding, since the binding
      // has no reference to its own shell here.
      BWidgetShell[] shells = UiEnv.app.getShells();
      for (int i=0; i<shells.length; ++i)
        shells[i].repaint();
    }

  ///////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////

  /**
  Engage the slot specified in the mousedown position configuration.  If it
  is a property, then set the property value to the value specified.  If it
  is an action, then invoke the action on the target with the action parameter
  specified.  If it is a topic then fire the event topic on the target with the
  event parameter specified.  For Components all the above are supported.  For
  Non Components only properties are supported.
  **/
  protected void engageMouseDownSlot()
  {
    Slot mouseDownSlot = null;

    try
    {
      // Any failure to resolve, such as an empty slot string, a bad path or a target that is not a
      // component, is treated as no slot configured and the press does nothing.
      mouseDownSlot = resolveSlotOrd(getOnMouseDown().getSlot());
    }
    catch(Exception e)
    {
      mouseDownSlot = null;
    }

    if(mouseDownSlot != null)
    {
      BValue mouseDownValue = getOnMouseDown().getValue();

      // The target is read at press time, so a changed binding ord takes effect on the next press
      // without reloading.
      BObject targetObject = get();

      // BComponent is checked first because every component is also a complex; reversing the order
      // would restrict components to properties only.
      if(targetObject instanceof BComponent)
        engageSlotOnComponent(mouseDownSlot, mouseDownValue,((BComponent) targetObject));
      else if(targetObject instanceof BComplex)
        engageSlotOnComplex(mouseDownSlot, mouseDownValue, ((BComplex) targetObject));
    }
  }

  /**
  Engage the slot specified in the mouserelease position configuration.  If it
  is a property, then set the property value to the value specified.  If it
  is an action, then invoke the action on the target with the action parameter
  specified.  If it is a topic then fire the event topic on the target with the
  event parameter specified.  For Components all the above are supported.  For
  Non Components only properties are supported.
  **/
  protected void engageMouseReleaseSlot()
  {
    Slot mouseReleaseSlot = null;

    try
    {
      // Same rule as the mouse down path: a failure to resolve leaves the release silently
      // ignored.
      mouseReleaseSlot = resolveSlotOrd(getOnMouseRelease().getSlot());
    }
    catch(Exception e)
    {
      mouseReleaseSlot = null;
    }

    if(mouseReleaseSlot != null)
    {
      BValue mouseReleaseValue = getOnMouseRelease().getValue();

      BObject targetObject = get();

      // Component before complex, for the same reason as in the mouse down path.
      if(targetObject instanceof BComponent)
        engageSlotOnComponent(mouseReleaseSlot, mouseReleaseValue, ((BComponent) targetObject));
      else if(targetObject instanceof BComplex)
        engageSlotOnComplex(mouseReleaseSlot, mouseReleaseValue, ((BComplex) targetObject));
    }
  }

  /**
  Return the slot resolved from the configuration ord string.
  */
  protected Slot resolveSlotOrd(String ordToSlotStr)
  {
    // The slot string is appended to the target's slot path ord, with a leading slash added when
    // missing, so "foo" and "/foo" both resolve to the same slot. The cast requires the bound
    // target to be a component, even when the engage step would accept a plain complex.
    BOrd ordToSlot = BOrd.make(
        ((BComponent) get()).getSlotPathOrd()
        + (ordToSlotStr.startsWith("/") ? ordToSlotStr : "/" + ordToSlotStr));
    OrdTarget slotOrdTarget = ordToSlot.resolve(get());
    return slotOrdTarget.getSlotInComponent();
  }

  /**
  Engage the slot in the component.
  */
  protected void engageSlotOnComponent(Slot slotToEngage, BValue engageValue, BComponent target)
  {
    // Actions are checked before topics and properties; the configured value is passed as the
    // action argument or event, or written as the new property value.
    if (slotToEngage.isAction())
    {
      target.invoke((Action)slotToEngage,engageValue);
    }
    else if (slotToEngage.isTopic())
    {
      target.fire((Topic)slotToEngage,engageValue);
    }
    else if (slotToEngage.isProperty())
    {
      target.set((Property)slotToEngage,engageValue);
    }
    else
    {
      throw new BajaRuntimeException("Target Component: Only action, topic, or property slots are supported in BHoldDownPxBinding.");
    }

  }

  /**
  Engage the slot in the complex.
  */
  protected void engageSlotOnComplex(Slot slotToEngage, BValue engageValue, BComplex target)
  {
    // A non component can only have properties written; actions and topics need a component to
    // invoke or fire on.
    if (slotToEngage.isProperty())
    {
      target.set((Property)slotToEngage,engageValue);
    }
    else
    {
      throw new BajaRuntimeException("Target NON Component: Only topic slots are supported in BHoldDownPxBinding.");
    }
  }

}
