package com.tridium.rdb.hsqldb;

import javax.baja.security.BPassword;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHsqlPassword holds the old, new and confirmation HSQLDB passwords.
 */
public class BHsqlPassword extends BStruct {
//region Property "oldHsqlPassword"

  /**
   * Slot for the {@code oldHsqlPassword} property.
   * @see #getOldHsqlPassword
   * @see #setOldHsqlPassword
   */
  public static final Property oldHsqlPassword = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the {@code oldHsqlPassword} property.
   * @see #oldHsqlPassword
   */
  public BPassword getOldHsqlPassword() { return (BPassword)get(oldHsqlPassword); }

  /**
   * Set the {@code oldHsqlPassword} property.
   * @see #oldHsqlPassword
   */
  public void setOldHsqlPassword(BPassword v) { set(oldHsqlPassword, v, null); }

//endregion Property "oldHsqlPassword"

//region Property "newHsqlPassword"

  /**
   * Slot for the {@code newHsqlPassword} property.
   * @see #getNewHsqlPassword
   * @see #setNewHsqlPassword
   */
  public static final Property newHsqlPassword = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the {@code newHsqlPassword} property.
   * @see #newHsqlPassword
   */
  public BPassword getNewHsqlPassword() { return (BPassword)get(newHsqlPassword); }

  /**
   * Set the {@code newHsqlPassword} property.
   * @see #newHsqlPassword
   */
  public void setNewHsqlPassword(BPassword v) { set(newHsqlPassword, v, null); }

//endregion Property "newHsqlPassword"

//region Property "confirmHsqlPassword"

  /**
   * Slot for the {@code confirmHsqlPassword} property.
   * @see #getConfirmHsqlPassword
   * @see #setConfirmHsqlPassword
   */
  public static final Property confirmHsqlPassword = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the {@code confirmHsqlPassword} property.
   * @see #confirmHsqlPassword
   */
  public BPassword getConfirmHsqlPassword() { return (BPassword)get(confirmHsqlPassword); }

  /**
   * Set the {@code confirmHsqlPassword} property.
   * @see #confirmHsqlPassword
   */
  public void setConfirmHsqlPassword(BPassword v) { set(confirmHsqlPassword, v, null); }

//endregion Property "confirmHsqlPassword"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * The type is registered by loading this class, so the property slots declared above are what it
   * exposes; all three start as BPassword.DEFAULT with flags 0 and no facets. Renaming or
   * reordering a property changes the slots that saved values and callers look up by name. This
   * struct only carries the three values and checks nothing itself: whether the old password
   * matches, or whether the new and confirmation entries agree, is left to whatever code reads it.
   */
  public static final Type TYPE = Sys.loadType(BHsqlPassword.class);

//endregion Type


}
