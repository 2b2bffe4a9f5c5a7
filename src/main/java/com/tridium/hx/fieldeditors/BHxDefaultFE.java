package com.tridium.hx.fieldeditors;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Hx field editor used when no other editor can be made for a value: it shows the value's text
 * and saves nothing (the value stays as it is).
 */
public class BHxDefaultFE
  extends BHxFieldEditor
{
  public static final BHxDefaultFE INSTANCE = new BHxDefaultFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxDefaultFE.class);

  protected BHxDefaultFE() {}

  public void write(HxOp op) throws Exception
  {
    // Only text is written here, with no form field, so this value posts nothing.
    op.getHtmlWriter().safe(op.get().toString(op));
  }

  /**
   * Returns the value unchanged, so saving never alters it.
   */
  public BObject save(HxOp op) { return op.get(); }
}
