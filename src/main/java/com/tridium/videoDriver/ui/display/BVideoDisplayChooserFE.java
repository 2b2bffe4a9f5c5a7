/*
 * Edits a BVideoDisplayChooser by offering the displays of its video system in a text drop-down
 * that cannot be typed into. doLoadValue resolves the chooser's system and display ords and passes
 * them to loadDisplay. loadDisplay lists the displays of the system's display ext and drops those
 * whose slot is hidden. It then builds one Item per remaining display and selects the matching
 * text. The items array is shared state: saveDisplay maps the current drop-down text back to an
 * item's ord, so it relies on loadDisplay having run first. When no displays remain, the drop-down
 * is replaced by a message label.
 */
package com.tridium.videoDriver.ui.display;

import com.tridium.videoDriver.BIVideoDeviceSystem;
import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import com.tridium.videoDriver.display.BVideoDisplayChooser;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 *  Field Editor to choose a video display.
 */

public class BVideoDisplayChooserFE extends BWbFieldEditor
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BVideoDisplayChooserFE.class );

  /**
   *  Constructor
   */
  public BVideoDisplayChooserFE()
  {
    // The drop-down is the editor's content until loadDisplay swaps in a label because no displays
    // exist.
    setContent( field );

    // Text changes mark the editor modified so a save is requested, and the drop-down's action is
    // forwarded as this editor's action.
    linkTo( "la", field, BTextDropDown.valueModified, setModified );
    linkTo( "lb", field, BTextDropDown.actionPerformed, actionPerformed );
  }

////////////////////////////////////////////////////////////////
// BWbFieldEditor
////////////////////////////////////////////////////////////////
  
  /**
   *  Will be invoked by super class in response to the readonly hint.
   */
  protected void doSetReadonly( boolean readonly )
  {
    // The text part is never editable in any mode, so the value can only change by picking a list
    // entry; readonly just disables the drop-down.
    field.getEditor().setEditable( false );
    field.setDropDownEnabled( !readonly );
  } 

  /**
   *  In response to loadValue:
   */
  protected void doLoadValue( BObject bobject, Context cx )
  {
    BVideoDisplayChooser videoDisplayChooser = (BVideoDisplayChooser)bobject;

    BOrd videoDisplayOrd = videoDisplayChooser.getVideoDisplayOrd();
    BOrd videoSystemOrd = videoDisplayChooser.getVideoSystemOrd();
    // Without a video system there is nothing to list, so the field keeps whatever it showed
    // before.
    if( videoSystemOrd.isNull() )
    {
      return;
    }
    BComponent videoSystem = (BComponent)videoSystemOrd.get();

    BObject videoDisplay = null;
    // An ord that fails to resolve is treated like no display, so the list still loads and falls
    // back to its first entry.
    try { videoDisplay = videoDisplayOrd.get(); } catch( Exception exc ) { videoDisplay = null; }

    if( ( videoDisplay != null ) && ( videoDisplay instanceof BIVideoDisplay ) ) // valid
    {
      loadDisplay( videoDisplayChooser, (BIVideoDisplay)videoDisplay, videoSystem );
    }
    else
    {
      loadDisplay( videoDisplayChooser, null, videoSystem );
    }
  }

  /**
   *  Get the drop down list text for the video display.  It is basically the
   *  video displays slotpath with the slotpath of the video display ext
   *  snipped off.
   */
  public static String getDropDownText( BIVideoDisplay videoDisplay )
  {
    SlotPath videoDisplaySlotPath = videoDisplay.getSlotPath();
    SlotPath displayDeviceExtSlotPath = videoDisplay.getDisplayDeviceExt().getSlotPath();

    String videoDisplaySlotPathAsString = videoDisplaySlotPath.toDisplayString();
    String displayDeviceExtSlotPathAsString = displayDeviceExtSlotPath.toDisplayString();

    // Example: if the display path reads A/B/C and the ext's path reads A/B, the drop-down text is
    // /C.
    if( videoDisplaySlotPathAsString.startsWith( displayDeviceExtSlotPathAsString ) )
    {
      return( videoDisplaySlotPathAsString.substring( displayDeviceExtSlotPathAsString.length() ) );
    }
    else
    {
      // loadDisplay calls this outside its try block, so a display that does not sit under the ext
      // aborts the whole load.
      throw new IllegalStateException( "Video display slot path does not begin with display ext slotpath. " +
                                       videoDisplay );
    }
  }

  /**
   *  Load the video display into the drop down.
   */
  public void loadDisplay( BVideoDisplayChooser videoDisplayChooser, BIVideoDisplay display, // maybe null
                           BComponent videoSystemAsComponent )
  {
    String displayText = null;

    if( display != null )
    {
      String text = getDropDownText( display );
      // The remembered text is later compared with each item's text to find the current selection.
      field.setText( displayText = text );
    }

    field.getList().removeAllItems();
    // Items are cleared first so saveDisplay cannot match against entries from an earlier load.
    items = null;

    BIVideoDisplay[] displays = listDisplays( videoSystemAsComponent );

    try
    {
      // The filter keeps a display only if it is a BComplex and either has no parent or is not a
      // hidden property there; any other display is dropped.
      Array<BIVideoDisplay> array = new Array( displays );
      array = array.filter
      (
        new IFilter() // remove all hidden slots
        {
          public boolean accept( Object obj )
          {
            BIVideoDisplay videoDisplay = (BIVideoDisplay)obj;
            if( videoDisplay instanceof BComplex )
            {
              BComplex parent = ( (BComplex)videoDisplay ).getParent();
              return( ( parent == null ) || ( !Flags.isHidden( parent,
                                                               ((BComplex)videoDisplay).getPropertyInParent() ) ) );
            }
            return( false );
          }
        }
      );
      displays = (BIVideoDisplay[])array.trim();
    }
    catch( Exception exc )
    {
      // If filtering fails, displays still holds the unfiltered array from listDisplays.
      exc.printStackTrace();
    }

    if( displays.length > 0 )
    {
      items = new Item[ displays.length ];

      Item match = null;
      for( int i = 0; i < items.length; i++ )
      {
        // The Item constructor casts each display to BComponent and calls getDropDownText, so both
        // can throw here.
        Item item = items[ i ] = new Item( displays[ i ] );
        if( display != null )
        {
          if( item.displayText.equals( displayText ) )
          {
            match = item;
          }
        }

        field.getList().addItem( item.icon, item );
      }

      // Example: with items /Mon1 and /Mon2 and current text /Mon2, the text stays /Mon2; with no
      // match it becomes /Mon1.
      if( match != null )
      {
        field.setText( match.displayText );
      }
      else
      {
        field.setText( items[ 0 ].displayText );
      }
      videoDisplayChooser.setVideoDisplayOrd( items[ 0 ].videoDisplayOrd );
    }
    else // no displays
    {
      // Only the content changes; field and items stay set but are no longer shown.
      setContent( new BLabel( LEX.getText( CANNOT_MAKE_CAMERA_ACTIVE_BECAUSE_NO_DISPLAYS ) ) );
    }

  }// loadDisplay

  /**
   *  In response to requested save:
   */
  protected BObject doSaveValue( BObject value, Context cx )
  {
    return saveDisplay( (BVideoDisplayChooser)value );
  }

  /**
   *  Given a display chooser, configure to match the display associated
   *  with the current chooser text.  It is assumed that our items list is current.
   *  Allows us to avoid repopulating the list.
   */
  public BVideoDisplayChooser saveDisplay( BVideoDisplayChooser retVal )
  {
    // The match is an exact text comparison; with no match, or no items, retVal is returned
    // unchanged.
    String displayText = field.getText();

    if( items != null )
    {
      for( int i = 0; i < items.length; i++ )
      {
        if( items[ i ].displayText.equals( displayText ) )
        {
          retVal.setVideoDisplayOrd( items[ i ].videoDisplayOrd );
          return( retVal );
        }
      }
      return( retVal );
    }
    else
    {
      return( retVal );
    }
  }

  /**
   *  List all video displays.
   */
  protected BIVideoDisplay[] listDisplays( BComponent videoSystemComponent )
  {
    // The component must implement BIVideoDeviceSystem or this cast throws.
    BIVideoDeviceSystem videoSystem = (BIVideoDeviceSystem)videoSystemComponent;

    // Slots are loaded on the system and the ext before reading them so the ext and its displays
    // are present.
    videoSystemComponent.loadSlots();

    BIVideoDisplayDeviceExt displayDeviceExt = videoSystem.getDisplayExt();

    if( displayDeviceExt instanceof BComponent )
    {
      ( (BComponent)displayDeviceExt ).loadSlots();
    }

    return( displayDeviceExt.getAllDisplays() );
  }


////////////////////////////////////////////////////////////////
// Inner class
////////////////////////////////////////////////////////////////

  /**
   *  An item to populate our drop down list.
   */
  static class Item
  {
    /**
     * Text, slot path ord and icon are captured once, at list build time.
     */
    Item( BIVideoDisplay videoDisplay )
    {
      this.displayText = BVideoDisplayChooserFE.getDropDownText( videoDisplay );
      this.videoDisplayOrd = ( (BComponent)videoDisplay ).getSlotPathOrd();
      this.icon = BImage.make( ( (BComponent)videoDisplay ).getIcon() );
    }

    /**
     * Returns the same text that saveDisplay compares against the field.
     */
    public String toString(){ return( displayText ); }

    BOrd videoDisplayOrd;
    String displayText;
    BImage icon;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  BTextDropDown field = new BTextDropDown( "", 20, false );
  /**
   * Holds one entry per list entry, in list order; null until loadDisplay finds at least one
   * display.
   */
  Item[] items; // holds current list items

////////////////////////////////////////////////////////////////
// Statics, lexicon
////////////////////////////////////////////////////////////////
  
  public static final Lexicon LEX = Lexicon.make( BVideoDisplayChooser.class );

  /**
   * Lexicon key for the label shown when the video system has no displays.
   */
  public static final String CANNOT_MAKE_CAMERA_ACTIVE_BECAUSE_NO_DISPLAYS =
    "CannotMakeCameraActiveBecauseNoDisplays";

}
