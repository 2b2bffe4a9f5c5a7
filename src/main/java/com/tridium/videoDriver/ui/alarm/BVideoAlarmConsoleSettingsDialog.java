/*
 * A dialog that adds no behaviour of its own: both constructors just forward to BDialog, one with
 * the owner, title, modality and content.
 */
package com.tridium.videoDriver.ui.alarm;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public class BVideoAlarmConsoleSettingsDialog extends BDialog
{
  // Type //
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoAlarmConsoleSettingsDialog.class);


  public BVideoAlarmConsoleSettingsDialog ()
  {
    super();
  }

  public BVideoAlarmConsoleSettingsDialog(BWidget owner, String title, boolean modal,
      BWidget content)
  {
    super(owner, title, modal, content);
  }

}
