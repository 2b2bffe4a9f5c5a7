// Stand-in for the framework's row of buttons (com.tridium.platform.ui.util); a workbench view's
// buttons are its Save and Refresh.
package com.tridium.platform.ui.util;

import javax.baja.gx.BBrush;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.view.BWbView;

public class BButtonPane extends BGridPane
{
  public BButtonPane() { super(1); }

  public void setBandBrush(BBrush brush) {}
  /** Adds a button running the command. */
  public BButton add(Command command) { BButton b = new BButton(command); add(null, b); return b; }

  /** The workbench's Save button: it saves the view the shell shows (the view holding this one). */
  public void addWorkbenchButtons(final BWbView view)
  {
    add("save", new BButton(new Command(view, "Save")
    {
      public javax.baja.ui.CommandArtifact doInvoke() throws Exception
      {
        javax.baja.ui.BWidget shown = javax.baja.workbench.BWbShell.get().getContent();
        try { (shown instanceof BWbView ? (BWbView)shown : view).saveValue(); }
        catch (javax.baja.workbench.CannotSaveException e) { if (!e.isSilent()) javax.baja.ui.BDialog.error(view, "Cannot Save", e.getMessage()); }
        return null;
      }
    }));
  }

  public static final Type TYPE = Sys.loadType(BButtonPane.class);
  public Type getType() { return TYPE; }
}
