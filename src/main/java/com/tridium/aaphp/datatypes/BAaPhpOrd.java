package com.tridium.aaphp.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the address a proxy point reads and writes on the panel: the subclass builds the
 * aaphp ord string ("aaphp:|channel:X|attr:YY", ...) from its properties.
 */
public abstract class BAaPhpOrd
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Loaded once per class; getType returns it for every instance.
   */
  public static final Type TYPE = Sys.loadType(BAaPhpOrd.class);

  /** The aaphp ord string sent in read and write requests. */
  public abstract String getAaPhpOrd();

  /**
   * The ord string itself, whatever the context.
   */
  public String toString(Context cx) { return getAaPhpOrd(); }
  /**
   * Same as toString with no context.
   */
  public String toString() { return toString(null); }
}
