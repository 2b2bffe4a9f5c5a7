package com.tridium.help.bajadoc.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BUserOptions;

/**
 * Bajadoc options.
 */
public class BBajadocOptions
  extends BUserOptions
{
  /*-
  class BBajadocOptions
  {
    properties
    {
      showBajaOnly:     boolean = false

      flattenInheritance: boolean = false
    }
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "showBajaOnly"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>showBajaOnly</code> property.
   * @see com.tridium.help.bajadoc.ui.BBajadocOptions#getShowBajaOnly
   * @see com.tridium.help.bajadoc.ui.BBajadocOptions#setShowBajaOnly
   */
  public static final Property showBajaOnly = newProperty(0, false);
  
  /**
   * Get the <code>showBajaOnly</code> property.
   * @see com.tridium.help.bajadoc.ui.BBajadocOptions#showBajaOnly
   */
  public boolean getShowBajaOnly() {  return getBoolean(showBajaOnly); }
  
  /**
   * Set the <code>showBajaOnly</code> property.
   * @see com.tridium.help.bajadoc.ui.BBajadocOptions#showBajaOnly
   */
  public void setShowBajaOnly(boolean v) { setBoolean(showBajaOnly, v, null); }

////////////////////////////////////////////////////////////////
// Property "flattenInheritance"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>flattenInheritance</code> property.
   * @see com.tridium.help.bajadoc.ui.BBajadocOptions#getFlattenInheritance
   * @see com.tridium.help.bajadoc.ui.BBajadocOptions#setFlattenInheritance
   */
  public static final Property flattenInheritance = newProperty(0, false);
  
  /**
   * Get the <code>flattenInheritance</code> property.
   * @see com.tridium.help.bajadoc.ui.BBajadocOptions#flattenInheritance
   */
  public boolean getFlattenInheritance() {  return getBoolean(flattenInheritance); }
  
  /**
   * Set the <code>flattenInheritance</code> property.
   * @see com.tridium.help.bajadoc.ui.BBajadocOptions#flattenInheritance
   */
  public void setFlattenInheritance(boolean v) { setBoolean(flattenInheritance, v, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Type handle that make() passes to load() to read the stored user options. Both properties
   * default to false.
   */
  public static final Type TYPE = Sys.loadType(BBajadocOptions.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static BBajadocOptions options;

  /**
   * Returns one shared instance for the whole process, loaded on the first call. The bajadoc
   * toggles write through this instance, and the viewer reads it on every compile, so a reload
   * after a toggle sees the new value.
   */
  public static BBajadocOptions make()
  {
    // Once set, the cached instance is never replaced, so stored options are read only once.
    if (options == null)
      options = (BBajadocOptions)load(TYPE);

    return options;
  }
}
