// Stand-in for the framework's command run off the user interface thread (com.tridium.platform.ui.util):
// here its work runs when invoked, so its output follows the command in order.
package com.tridium.platform.ui.util;

import javax.baja.gx.BImage;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public abstract class AsyncCommand extends Command
{
  public AsyncCommand(BWidget owner, String label, BImage icon, Object accelerator, String description) { super(owner, label, icon); }

  public abstract void doInvokeAsync() throws Exception;

  public CommandArtifact doInvoke() throws Exception
  {
    doInvokeAsync();
    return null;
  }
}
