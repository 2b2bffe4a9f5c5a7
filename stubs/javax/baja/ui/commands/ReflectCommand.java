// Stand-in for the framework's command that calls a public no-argument method of its owner by name (javax.baja.ui.commands).
package javax.baja.ui.commands;

import javax.baja.gx.BImage;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class ReflectCommand extends Command
{
  public ReflectCommand(BWidget owner, String label, BImage icon, String methodName)
  {
    // Icon ignored here, unlike the framework's command.
    super(owner, label == null ? methodName : label);
    this.methodName = methodName;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    Object r = getOwner().getClass().getMethod(methodName).invoke(getOwner());
    return r instanceof CommandArtifact ? (CommandArtifact)r : null;
  }

  private final String methodName;
}
