// Stand-in for the framework's option dialog: a message with buttons, its result the button
// answered (the next queued answer, as BDialog.open takes it) (com.tridium.ui).
package com.tridium.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public class BOptionDialog extends BDialog
{
  public BOptionDialog(BWidget owner, String title, Object message, int buttons, BImage icon, Object extra)
  {
    super(owner, title, true);
    this.message = message;
    this.buttons = buttons;
    this.icon = icon;
  }

  /** Shows it: the answer's button is the result, unless the content closed it with its own result. */
  public void open() { closedWith = 0; result = BDialog.open(getOwner(), getTitle(), message, buttons, icon); if (closedWith != 0) result = closedWith; }
  /** Closes it with the result given. */
  public void close(int result) { closedWith = result; close(); }
  private int closedWith;
  public int getResult() { return result; }
  public BButton getNoButton() { return noButton; }
  public void setDefaultButton(BButton b) {}

  private final Object message;
  private final int buttons;
  private final BImage icon;
  private final BButton noButton = new BButton("No");
  private int result;

  public static final Type TYPE = Sys.loadType(BOptionDialog.class);
  public Type getType() { return TYPE; }
}
