// Stand-in for the framework's queued action invocation: runs the action's handler when run (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Invocation implements Runnable
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target; this.action = action; this.arg = arg; this.cx = cx;
  }

  public BComponent getTarget() { return target; }
  public Action getAction() { return action; }
  public BValue getArgument() { return arg; }
  public Context getContext() { return cx; }

  public void run() { result = target.doInvoke(action, arg, cx); }
  public BValue getResult() { return result; }

  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;
  private BValue result;
}
