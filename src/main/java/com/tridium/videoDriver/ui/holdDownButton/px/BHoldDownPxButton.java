package com.tridium.videoDriver.ui.holdDownButton.px;

import com.tridium.videoDriver.ui.holdDownButton.BHoldDownButton;

import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;

/**
 * BHoldDownPxButton is a hold down button that fires its mouse down and
 * mouse release events on the <code>mouseActivity</code> topic.
 */
public class BHoldDownPxButton extends BHoldDownButton
{

  // Topic "mouseActivity"

/**
 * Slot for the <code>mouseActivity</code> topic.
 * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButton#fireMouseActivity
 */
  public static final Topic mouseActivity = newTopic(0,null);

  /**
   * Fire an event for the <code>mouseActivity</code> topic.
   * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButton#mouseActivity
   */
  public void fireMouseActivity(BString event) { fire(mouseActivity, event, null); }
//Overridden so Baja-aware.
////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }

  /** Static type */
  public static final Type TYPE = Sys.loadType(BHoldDownPxButton.class);

  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  public BHoldDownPxButton()
  {
      //Initialize to current Baja topics.
      super(null, mouseActivity, MOUSE_DOWN_EVENT, MOUSE_RELEASE_EVENT);

        // Gives a new button a default layout of 80 by 24 at position 1,1.
        setLayout(BLayout.make(1.0 , 0, 1.0 , 0, 80.0 , 0, 24.0 , 0));
  }

  ///////////////////////////////////////////////////////////////
  // Constants
  ///////////////////////////////////////////////////////////////

    /**
     * The baja string that represents the mouse down Event.
     */
    public static final BString MOUSE_DOWN_EVENT =  BString.make("MouseDown");

    /**
     * The baja string that represents the mouse released Event.
     */
    public static final BString MOUSE_RELEASE_EVENT =  BString.make("MouseReleased");
}
