// Stand-in for the framework's remote calls on a component (com.tridium.fox.util): the workbench
// shares the station's process, so the component's public method of that name runs on it; a
// failed call answers nothing.
package com.tridium.fox.util;

import java.lang.reflect.Method;
import java.util.Optional;

public final class FoxRpcUtil
{
  public static Optional<Object> doSilentRpc(Object target, String method, Object... args)
  {
    for (Method m : target.getClass().getMethods())
      if (m.getName().equals(method) && m.getParameterCount() == args.length)
        try { return Optional.ofNullable(m.invoke(target, args)); }
        catch (Exception e) { return Optional.empty(); }
    // A remote method may take the caller's context last (none here).
    for (Method m : target.getClass().getMethods())
      if (m.getName().equals(method) && m.getParameterCount() == args.length + 1 && m.getParameterTypes()[args.length] == javax.baja.sys.Context.class)
        try { return Optional.ofNullable(m.invoke(target, java.util.Arrays.copyOf(args, args.length + 1))); }
        catch (Exception e) { return Optional.empty(); }
    return Optional.empty();
  }
  private FoxRpcUtil() {}
}
