// Stand-in for the framework's field editor that edits its value in a dialog opened by its
// edit button (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BDialogFE extends BWbFieldEditor
{
  public BButton getEditButton() { return editButton; }

  /**
   * Pressing edit does nothing in this stub; the framework's editor opens its dialog.
   */
  public void doEditPressed() {}

  private final BButton editButton = new BButton(new Command(this, "edit")
  {
    public CommandArtifact doInvoke() { doEditPressed(); return null; }
  });

  public static final Type TYPE = Sys.loadType(BDialogFE.class);
  public Type getType() { return TYPE; }
}
