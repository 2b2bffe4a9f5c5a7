package com.tridium.platwifi.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDiscoverPreferences defines preferences for discovering.
 *
 */
public class BDiscoverPreferences extends BComponent 
{
  /**
   * All three flags are set to false again here, so a new preferences object starts with hidden,
   * duplicate and unsupported points filtered out.
   */
  public BDiscoverPreferences()
  {
    setShowUnsupported(false);
    setShowDuplicate(false);
    setShowHidden(false);
  }
  
  //////////////////////////////////////////////////////////////////////////
  // showHidden
  //////////////////////////////////////////////////////////////////////////
  /**
   * Should hidden points be displayed.
   */  
  public static final Property showHidden = newProperty(2, false, null);
  /**
   * Should hidden points be displayed.
   */
  public boolean getShowHidden() { return getBoolean(showHidden); }

  /**
   * Should hidden points be displayed.
   */
  public void setShowHidden(boolean v) { setBoolean(showHidden, v, null); }
    
  //////////////////////////////////////////////////////////////////////////
  // showDuplicate
  //////////////////////////////////////////////////////////////////////////
  /**
   * Should duplicated points be displayed.
   */  
  public static final Property showDuplicate = newProperty(2, false, null);
  /**
   * Should duplicated points be displayed.
   */
  public boolean getShowDuplicate() { return getBoolean(showDuplicate); }

  /**
   * Should duplicated points be displayed.
   */
  public void setShowDuplicate(boolean v) { setBoolean(showDuplicate, v, null); }
  
  //////////////////////////////////////////////////////////////////////////
  // showUnsupported
  //////////////////////////////////////////////////////////////////////////
  /**
   * Should unsupported points be displayed.
   */  
  public static final Property showUnsupported = newProperty(2, false, null);
  /**
   * Should unsupported points be displayed.
   */
  public boolean getShowUnsupported() { return getBoolean(showUnsupported); }

  /**
   * Should unsupported points be displayed.
   */
  public void setShowUnsupported(boolean v) { setBoolean(showUnsupported, v, null); }
  
//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * TYPE is what getType returns; it is loaded once for the class and must stay registered under
   * this class.
   */
  public static final Type TYPE = Sys.loadType(BDiscoverPreferences.class);
}
