/*
 * Edits a layout-type enum value through a drop-down that shows one icon per layout. The
 * constructor fills the list from getLayoutIcons and forwards the drop-down's events to this
 * editor. Loading selects the item whose index equals the enum ordinal, and saving builds the enum
 * from the selected index, so icon position i must stand for ordinal i.
 */
package com.tridium.videoDriver.ui.multistream;

import com.tridium.videoDriver.enums.BVideoMultistreamLayoutTypesEnum;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BVideoMultistreamLayoutTypesEnumFE provides a field editor for selecting a BVideoMultistreamLayoutTypesEnum.
 *
 */
public class BVideoMultistreamLayoutTypesEnumFE
  extends BWbFieldEditor
{
////////////////////////////////////////////////////////////////
// BType
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamLayoutTypesEnumFE.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  public BVideoMultistreamLayoutTypesEnumFE()
  {
    BImage[] icons = getLayoutIcons();
    for (int i = 0; i < icons.length; i++)
    {
      // The label text is empty, so each item shows only its icon.
      listDropDown.getList().addItem(icons[i], "");
    }
    // Any change in the drop-down marks this editor modified.
    linkTo(listDropDown, BListDropDown.valueModified,   setModified);
    linkTo(listDropDown, BListDropDown.actionPerformed, actionPerformed);    
    setContent(listDropDown);
  }

  /** When loading the value, just initialize the list to the correct option. */
  protected void doLoadValue(BObject value, Context c) 
      throws Exception
  {
    BVideoMultistreamLayoutTypesEnum layoutType = (BVideoMultistreamLayoutTypesEnum)value;
    // An ordinal of 2 selects the third icon. An ordinal beyond the icon count has no matching
    // item.
    listDropDown.setSelectedIndex(layoutType.getOrdinal());
    super.doLoadValue(value, c);
  }

  /** When saving the value we save the currently selected index. */
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
  {
    // The passed-in value is not used. A selected index of 3 yields the enum made from ordinal 3.
    return BVideoMultistreamLayoutTypesEnum.make(listDropDown.getSelectedIndex());
  }

////////////////////////////////////////////////////////////////
// Subcomponents
////////////////////////////////////////////////////////////////  

  protected BImage[] getLayoutIcons()
  {
    return LIST_ICONS;
  }

  /**
   * The order matters because each image's list index is the ordinal it loads from and saves to.
   */
  public static final BImage[] LIST_ICONS = new BImage[] {
      BImage.make("module://videoDriver/icons/oneVideoPlayer.png"),
      BImage.make("module://videoDriver/icons/pictureInPictureLowerLeft.png"),
      BImage.make("module://videoDriver/icons/twoSmallOneLarge.png"),
      BImage.make("module://videoDriver/icons/grid2x2.png"),
      BImage.make("module://videoDriver/icons/grid3x3.png")
  };

  /**
   * The field initializer creates this drop-down, so it already exists when the constructor body
   * adds items to it.
   */
  protected BListDropDown listDropDown = new BListDropDown();
}
