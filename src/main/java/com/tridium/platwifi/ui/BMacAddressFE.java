/*
 * Edits a BWifiMacAddress as text in a 17-column text field that the editor shows as its only
 * content. Loading copies getMac() into the field. Saving checks the text against six
 * colon-separated pairs of hex digits and writes it back onto the same object. While typing, the
 * inner Controller judges each partial text as a prefix of that format. The field's modified and
 * action events feed this editor's own slots. Its focus, key and mouse events go through the
 * propagate actions, which fire them again with this editor as the source.
 */
package com.tridium.platwifi.ui;

import com.tridium.platwifi.BWifiMacAddress;
import com.tridium.ui.util.ValidatingTextController;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BMouseWheelEvent;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field Editor for MAC Addresses.
 * data format expected: "00:00:00:00:00:00"
 */
public class BMacAddressFE extends BWbFieldEditor  {

  ////////////////////////////////////////////////////////////////
  // Construction/initialization
  ////////////////////////////////////////////////////////////////
  public BMacAddressFE() 
  {
    // Seventeen columns fit a full address such as "00:00:00:00:00:00": six pairs of two hex
    // digits plus five colons.
    field = new BTextField("", 17);
    // The Controller's valid method decides which partial texts count as acceptable while the user
    // types.
    field.setController(new Controller());
    // Any text change marks the editor modified, so the enclosing view knows there is something to
    // save.
    linkTo("lk0", field, BTextField.textModified, setModified);
    linkTo("lk1", field, BTextField.actionPerformed, actionPerformed);
    // Focus, key and mouse events are routed through the propagate actions, so listeners on the
    // editor receive them with the editor as source rather than the inner field.
    linkTo("lk2", field, BTextField.focusEvent, propagateFocusEvent);
    linkTo("lk3", field, BTextField.keyEvent, propagateKeyEvent);
    linkTo("lk4", field, BTextField.mouseEvent, propagateMouseEvent);
    setContent(field);
  }

  ////////////////////////////////////////////////////////////////
  // BWbFieldEditor
  ////////////////////////////////////////////////////////////////

  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception {
	  // The value must be a BWifiMacAddress; any other type fails the cast with a
	  // ClassCastException.
	  BWifiMacAddress bmac = (BWifiMacAddress) value;
	  field.setText(bmac.getMac());
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception {
 	  BWifiMacAddress mac = (BWifiMacAddress) value;
	  String text = field.getText();
	  // Blank or whitespace-only text returns the value untouched, so clearing the field keeps the
	  // MAC that was loaded.
	  if (text.trim().length() == 0)
	  {
		  return value;
	  }
	  // The match covers the whole untrimmed string, so "fa:fb:da:b0:33:33" passes, while a
	  // leading space, dashes, or a missing digit throws CannotSaveException.
	  if (!text.matches("^([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])$"))
	  {
		  throw new CannotSaveException("improper mac address format");
	  }
	  // The passed object is changed in place and then returned, not copied.
	  mac.setMac(text);
	  return value;
  }
  
  /**
   * Enabling or disabling the editor also enables or disables the inner text field.
   */
  @Override
  public void setEnabled(boolean value) 
  {
      // The inner field is updated too, so a disabled editor also stops typing in the visible text
      // box.
      super.setEnabled(value);
      field.setEnabled(value);
  }

  ////////////////////////////////////////////////////////////////
  // Proprietary
  ////////////////////////////////////////////////////////////////
	
  private class Controller
  extends ValidatingTextController
  { 
      /**  Returns true if value is a partial or complete MAC address in the format of "FA:FB:DA:B0:33:33"  */
      protected boolean valid(String address)
      { 
          // The length is taken after trimming, but each pattern is tested on the untrimmed text.
          // For example, "0A " trims to length 2, yet "^[0-9a-fA-F][0-9a-fA-F]$" fails on it, so
          // the text is rejected.
          int length = address.trim().length();
          switch (length)
          {
              // Empty or whitespace-only text is allowed, letting the user clear the field; saving
              // then keeps the old value.
              case 0: return true;

              case 1: if (address.matches("^[0-9a-fA-F]$")) { return true; } else { return false; }
              case 2: if (address.matches("^[0-9a-fA-F][0-9a-fA-F]$")) { return true; } else { return false; }
              // At length 3 the text must be a complete pair followed by its colon, e.g. "AB:".
              // Each length from 1 to 17 accepts exactly one position within the full format.
              case 3: if (address.matches("^[0-9a-fA-F][0-9a-fA-F]:$")) { return true; } else { return false; }
              case 4: if (address.matches("^[0-9a-fA-F][0-9a-fA-F]:[0-9a-fA-F]$")) { return true; } else { return false; }
              case 5: return address.matches("^[0-9a-fA-F][0-9a-fA-F]:[0-9a-fA-F][0-9a-fA-F]$");  
              
              case 6: if (address.matches("^([0-9a-fA-F][0-9a-fA-F]:){2}$")) { return true; } else { return false; } 
              case 7: if (address.matches("^([0-9a-fA-F][0-9a-fA-F]:){2}[0-9a-fA-F]$")) { return true; } else { return false; }
              case 8: return address.matches("^([0-9a-fA-F][0-9a-fA-F]:){2}[0-9a-fA-F][0-9a-fA-F]$");

              case 9:  if (address.matches("^([0-9a-fA-F][0-9a-fA-F]:){3}$")) { return true; } else { return false; }
              case 10: if (address.matches("^([0-9a-fA-F][0-9a-fA-F]:){3}[0-9a-fA-F]$")) { return true; } else { return false; }
              case 11: return address.matches("^([0-9a-fA-F][0-9a-fA-F]:){3}[0-9a-fA-F][0-9a-fA-F]$");
              
              case 12: if (address.matches("^([0-9a-fA-F][0-9a-fA-F]:){4}$")) { return true; } else { return false; }
              case 13: if (address.matches("^([0-9a-fA-F][0-9a-fA-F]:){4}[0-9a-fA-F]$")) { return true; } else { return false; }
              case 14: return address.matches("^([0-9a-fA-F][0-9a-fA-F]:){4}[0-9a-fA-F][0-9a-fA-F]$");
              
              case 15: if (address.matches("^([0-9a-fA-F][0-9a-fA-F]:){5}$")) { return true; } else { return false; }
              case 16: if (address.matches("^([0-9a-fA-F][0-9a-fA-F]:){5}[0-9a-fA-F]$")) { return true; } else { return false; }
              case 17: return address.matches("^([0-9a-fA-F][0-9a-fA-F]:){5}[0-9a-fA-F][0-9a-fA-F]$");
              
              // Anything longer than the 17 characters of a complete address is refused.
              default: return false; 
          }
      }
  }
  
  /**
   * The new focus event copies the id and the temporary flag, and takes this editor as its source.
   */
  public void doPropagateFocusEvent(BFocusEvent evt) { 
	  fireFocusEvent(new BFocusEvent(evt.getId(), this, evt.isTemporary())); }
	
  /**
   * Id, modifiers, key code and key character are copied unchanged; only the source becomes this
   * editor.
   */
  public void doPropagateKeyEvent(BKeyEvent evt) {
	    fireKeyEvent(new BKeyEvent(evt.getId(), this, evt.getModifiers(), evt.getKeyCode(), evt.getKeyChar()));
	}

  public void doPropagateMouseEvent(BMouseEvent evt)
  {
      // Wheel events are tested first because a BMouseWheelEvent is also a BMouseEvent. If it went
      // down the plain branch, the wheel rotation would be lost.
      if (evt instanceof BMouseWheelEvent) 
      {
          fireMouseEvent(
              new BMouseWheelEvent(evt.getId(), this, evt.getModifiers(), evt.getX(), 
                  evt.getY(), evt.getClickCount(), evt.isPopupTrigger(),
                  ((BMouseWheelEvent)evt).getWheelRotation()));
      }
      else
      {
          fireMouseEvent(
              new BMouseEvent(evt.getId(), this, evt.getModifiers(), evt.getX(), 
                  evt.getY(), evt.getClickCount(), evt.isPopupTrigger()));
      }
  }

	  ////////////////////////////////////////////////////////////////
  // Attributes
	  ////////////////////////////////////////////////////////////////
  
  private BTextField field;
  
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@link #propagateFocusEvent propagateFocusEvent} action.
   */
  public static final Action propagateFocusEvent = newAction(4, new BFocusEvent(), null);
  /**
   * Action to pass along a focusEvent that occurred on the child field.
   */
  public void propagateFocusEvent(BFocusEvent arg) { invoke(propagateFocusEvent, arg, null); }
  
  /**
   * Slot for the {@link #propagateKeyEvent propagateKeyEvent} action.
   */
  public static final Action propagateKeyEvent = newAction(4, new BKeyEvent(), null);
  /**
   * Action to pass along a keyEvent that occurred on the child field.
   */
  public void propagateKeyEvent(BKeyEvent arg) { invoke(propagateKeyEvent, arg, null); }
	
  /**
   * Slot for the {@link #propagateMouseEvent propagateMouseEvent} action.
   */
  public static final Action propagateMouseEvent = newAction(4, new BMouseEvent(), null);
  /**
   * Action to pass along a mouseEvent that occurred on the child field.
   */
  public void propagateMouseEvent(BMouseEvent arg) { invoke(propagateMouseEvent, arg, null); }

  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Registers the class with the type system; getType returns this value.
   */
  public static final Type TYPE = Sys.loadType(BMacAddressFE.class);  
  
}
